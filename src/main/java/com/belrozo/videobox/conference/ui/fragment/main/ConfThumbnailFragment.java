/*
 * Subclass of ThumbnailFragment for the meeting screen's small video view. initLiveData watches
 * user-count and active-share changes. On each change it calls showMyVideo, which points
 * thumbnailProxyListener at the presenter's share or at my own video, or stops rendering. Taps go
 * to switchToolbar, and updateLayout sizes the thumbnail for the current orientation from two
 * dimension resources. mAddOrRemoveConfLiveDataImpl and thumbnailProxyListener are inherited from
 * the base class.
 */
package com.belrozo.videobox.conference.ui.fragment.main;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;

import java.util.HashMap;

import us.zoom.proguard.ShareUserMessage;
import us.zoom.videomeetings.R;

/**
 * The meeting screen's floating thumbnail: the presenter's share while someone shares, else my own video while
 * others are in the meeting with me (alone, the main view shows me). A tap on it that reaches this fragment shows
 * or hides the toolbar, as a tap on the meeting's video does; the main thumbnail session, which finds the same view
 * in the meeting screen, takes its taps over once the screen started.
 */
public class ConfThumbnailFragment extends ThumbnailFragment {
    private static final String TAG = "ConfThumbnailFragment";

    @Override
    protected String getTAG() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_conf_thumbnail_fragment, container, false);
    }

    /** The thumbnail is kept for reuse when it stops. */
    @Override
    protected boolean shouldSkipClick() {
        return false;
    }

    @Override
    protected void onThumbnailClick() {
        switchToolbar();
    }

    /** The thumbnail takes the screen's orientation: tall on a tall screen, wide on a wide one. */
    @Override
    protected void updateLayout() {
        // Example: with a short side of 90 and a long side of 160, landscape calls
        // setThumbnailSize(160, 90) and portrait calls setThumbnailSize(90, 160).
        int shortSide = getResources().getDimensionPixelSize(R.dimen.zm_thumbnail_short_side);
        int longSide = getResources().getDimensionPixelSize(R.dimen.zm_thumbnail_long_side);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setThumbnailSize(longSide, shortSide);
        } else {
            setThumbnailSize(shortSide, longSide);
        }
    }

    @Override
    protected void initLiveData() {
        // Raw Observer values because the helper takes maps keyed by type; the Integer observer
        // ignores a null count.
        HashMap<ZmConfLiveDataType, Observer> map = new HashMap<>();
        map.put(ZmConfLiveDataType.USER_COUNT_CHANGED, new Observer<Integer>() {
            @Override
            public void onChanged(Integer userCount) {
                if (userCount != null) {
                    showMyVideo(userCount, false);
                }
            }
        });
        // Passing the view lifecycle owner ties these observers to the fragment's view rather than
        // to the fragment itself.
        mAddOrRemoveConfLiveDataImpl.addConfLiveDataObservers(getActivity(), getViewLifecycleOwner(), map);
        HashMap<ZmConfUICmdType, Observer> shareMap = new HashMap<>();
        shareMap.put(ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED, new Observer<ShareUserMessage>() {
            @Override
            public void onChanged(ShareUserMessage message) {
                // A share change carries no user count, so the current one is read with
                // getUserCount(false).
                showMyVideo(ConfInstManager.getInstance().getDefaultConfInst().getUserList().getUserCount(false), false);
            }
        });
        mAddOrRemoveConfLiveDataImpl.addConfUICmdObservers(getActivity(), getViewLifecycleOwner(), shareMap);
        // Run once with resumed true, so rendering restarts for the current state before any
        // change arrives.
        showMyVideo(ConfInstManager.getInstance().getDefaultConfInst().getUserList().getUserCount(false), true);
    }

    /**
     * Shows the presenter's share while someone shares, else my video while others are in the meeting, else stops
     * the thumbnail. Resumed, what the thumbnail showed before its pause runs again first.
     */
    private void showMyVideo(int userCount, boolean resumed) {
        IDefaultConfInst confInst = ConfInstManager.getInstance().getDefaultConfInst();
        CmmUser myself = confInst.getMyself();
        long presenterId = confInst.getShareObj().getPresenterUserId();
        // A share always wins; otherwise my video needs me present and at least two users. For
        // example, no share and 1 user stops rendering, no share and 3 users shows my node, and
        // presenter 42 shows user 42's share whatever the count. A presenter id of 0 is taken as
        // no one sharing.
        if (presenterId != 0 || myself != null && userCount > 1) {
            if (resumed) {
                thumbnailProxyListener.restartRender();
            }
            // The last argument is true only for the share case. myself is non-null whenever
            // presenterId is 0 here, because the test above required it.
            thumbnailProxyListener.setUserId(confInst.getConfinstType(),
                    presenterId != 0 ? presenterId : myself.getNodeId(), presenterId != 0);
        } else {
            thumbnailProxyListener.stopRender(true);
        }
    }
}
