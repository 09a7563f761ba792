/*
 * Base for conference view-pager fragments that ties live-data observers and UI registration to
 * the view and to the real pause/resume cycle. On view creation it observes the silent-mode scene,
 * pausing on true and resuming on false, and then calls registerUIs. Each real resume calls
 * initLiveData, and each real pause clears the per-resume observer holder. On view destruction,
 * unRegisterUIs runs and the base holder is cleared before the superclass tears down.
 */
package com.belrozo.videobox.conference.ui.fragment.main;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataHolder;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.ConfParamsModel;

import java.util.HashMap;

import us.zoom.androidlib.app.ZmMvvmViewPageFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmUIUtils;

public abstract class BaseConfFragment extends ZmMvvmViewPageFragment {


    /**
     * Holds observers added in initLiveData; it is cleared on every real pause, so initLiveData
     * must add them again on each resume.
     */
    protected ConfLiveDataHolder mAddOrRemoveConfLiveDataImpl = new ConfLiveDataHolder();

    /**
     * Holds only this class's silent-mode observer, bound to the view lifecycle and cleared in
     * onDestroyView.
     */
    protected ConfLiveDataHolder mBaseAddOrRemoveConfLiveDataImpl = new ConfLiveDataHolder();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initBaseConfLiveLiveData() {
        HashMap<ZmConfLiveDataType, Observer> map = new HashMap<>();
        map.put(ZmConfLiveDataType.CONF_SILENT_MODE_SCENE_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean silent) {
                // A null value is reported as a null-pointer dump and otherwise ignored.
                if (silent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CONF_SILENT_MODE_SCENE_CHANGED");
                    return;
                }
                // Silent mode drives the same real pause/resume path, so subclass live data is
                // dropped while silent and rebuilt when silence ends.
                if (silent) {
                    onRealPause();
                } else {
                    onRealResume();
                }
            }
        });

        mBaseAddOrRemoveConfLiveDataImpl.addConfLiveDataObservers(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), map);
    }

    @Override
    public void onDestroyView() {
        // Subclass teardown runs before the base observers are removed and before
        // super.onDestroyView.
        unRegisterUIs();
        mBaseAddOrRemoveConfLiveDataImpl.unregisterAll();
        super.onDestroyView();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        ZMLog.d(getTAG(), "onPictureInPictureModeChanged isInPictureInPictureMode=%b", isInPictureInPictureMode);
    }

    @Override
    protected void onRealPause() {
        super.onRealPause();
        mAddOrRemoveConfLiveDataImpl.unregisterAll();
    }

    @Override
    protected void onRealResume() {
        super.onRealResume();
        initLiveData();
    }

    @Override
    public void onViewCreated(final @NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initBaseConfLiveLiveData();
        registerUIs();
    }

    protected abstract void unRegisterUIs();

    protected abstract void registerUIs();

    protected abstract void initLiveData();

    public boolean recreateOnConfigChange() {
        return false;
    }

    @Override
    protected abstract String getTAG();

    protected void switchToolbar() {
        ConfParamsModel confParamsModel = (ConfParamsModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), ConfParamsModel.class.getName());
        // Does nothing when the activity has no ConfParamsModel.
        if (null != confParamsModel) {
            confParamsModel.switchToolbar();
        }
    }

}
