/*
 * Shows the cloud document fragment in the cloudDocumentScene view while the attendee video model
 * reports a visible main scene of the cloud document type. bindViews keeps the activity, observes
 * scene-changing events and the cloud document UI command through the live data holder, and then
 * syncs once. Every sync adds or removes the fragment by its tag and sets the scene view's
 * visibility. onDestroy unregisters the observers and drops the activity, after which syncs do
 * nothing.
 */
package com.belrozo.videobox.conference.ui.container.scene;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.ZmCloudDocumentFragment;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataHolder;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.AttendeeVideoModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;

import java.util.HashMap;
import java.util.Map;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.SceneUIState;
import us.zoom.videomeetings.R;

/**
 * The meeting screen's cloud document scene: while the main scene is the shared cloud whiteboard, the whiteboard
 * (ZmCloudDocumentFragment) covers the videos; it is opened anew when the document UI is asked for again while
 * no document is open (a retry after a failure).
 */
public class ZmCloudDocumentSceneContainer {
    /**
     * The tag the fragment is added under; findFragment relies on it to tell whether one is shown.
     */
    private static final String TAG_FRAGMENT = "ZmCloudDocumentFragment";

    @NonNull
    private final ConfLiveDataHolder liveDataHolder = new ConfLiveDataHolder();
    @Nullable
    private ZMActivity activity;
    @Nullable
    private View sceneView;

    public void bindViews(@NonNull ZMActivity activity) {
        this.activity = activity;
        sceneView = activity.findViewById(R.id.cloudDocumentScene);
        Map<ZmSceneLiveDataType, Observer> sceneObservers = new HashMap<>();
        // The flag's value is ignored; any scene change leads to a full recheck of the model's
        // state.
        sceneObservers.put(ZmSceneLiveDataType.ON_SCENE_CHANGING, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean changing) {
                refreshScene();
            }
        });
        liveDataHolder.addSceneObservers(activity, activity, sceneObservers);
        Map<ZmConfUICmdType, Observer> cmdObservers = new HashMap<>();
        cmdObservers.put(ZmConfUICmdType.CLOUD_DOCUMENT_UI_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                // A true command replaces the fragment with a new one only when a fragment is
                // already shown and no ZmAnnotationMgr instance exists; false, null or no fragment
                // changes nothing here.
                if (Boolean.TRUE.equals(show) && ZmAnnotationMgr.getInstance() == null && findFragment() != null) {
                    showFragment();
                }
            }
        });
        liveDataHolder.addConfUICmdObservers(activity, activity, cmdObservers);
        // Syncs once at bind, so a screen that starts on the document scene shows it without
        // waiting for an event.
        refreshScene();
    }

    /** Shows the whiteboard while the main scene is the cloud document, and takes it away after. */
    private void refreshScene() {
        boolean documentScene = isDocumentScene();
        // The fragment is added only when missing and removed only when present, so repeated scene
        // events do not recreate it.
        if (documentScene && findFragment() == null) {
            showFragment();
        } else if (!documentScene && findFragment() != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // Committed immediately and allowing state loss, so findFragment sees the change at
            // once and the removal still goes through after the activity has saved its state.
            fm.beginTransaction().remove(findFragment()).commitNowAllowingStateLoss();
        }
        if (sceneView != null) {
            // The container view is hidden outside the document scene even when no fragment was
            // ever added.
            sceneView.setVisibility(documentScene ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isDocumentScene() {
        // Without an activity or model the scene counts as not the document; since findFragment is
        // then also null, nothing is removed.
        AttendeeVideoModel model = activity == null ? null : (AttendeeVideoModel) ConfViewModelProvider.getInstance()
                .getViewModel(activity, AttendeeVideoModel.class.getName());
        if (model == null) {
            return false;
        }
        SceneUIState state = model.getSceneState();
        ZmSceneUIInfo info = state.getSceneInfo();
        // All of these must hold: the scene state is visible, scene info and main scene info are
        // present, and the main scene type is the cloud document.
        return state.isVisible() && info != null && info.getMainSceneInfo() != null
                && info.getMainSceneInfo().getMainSceneType() == ZmMainSceneUIInfo.MAIN_SCENE_CLOUD_DOCUMENT;
    }

    /** A new whiteboard fragment, in place of the one shown if any. */
    private void showFragment() {
        if (activity == null || sceneView == null) {
            return;
        }
        // replace removes whatever fragment the container holds before adding a fresh instance
        // under the tag.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.cloudDocumentScene, ZmCloudDocumentFragment.newInstance(), TAG_FRAGMENT)
                .commitNowAllowingStateLoss();
    }

    @Nullable
    private Fragment findFragment() {
        return activity == null ? null : activity.getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
    }

    public void onDestroy() {
        liveDataHolder.unregisterAll();
        // With activity cleared, findFragment returns null and showFragment returns early, so any
        // late refreshScene call changes nothing.
        activity = null;
        sceneView = null;
    }
}
