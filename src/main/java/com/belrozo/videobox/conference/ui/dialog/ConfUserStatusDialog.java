/*
 * A RaiseHandDialog shown for one user that also follows three conference event streams. The
 * raise-hand command (code 41) goes to handleRaiseHandEvent. A change in my audio type triggers
 * refreshMyself, and a silent-mode change runs dismissIfMeetingEnded. Observers are registered in
 * onCreateDialog before the superclass builds the dialog and are removed together in
 * onDestroyView.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataHolder;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.proguard.UserCmdEvent;

public class ConfUserStatusDialog extends RaiseHandDialog {

    private ConfLiveDataHolder liveDataRegistry = new ConfLiveDataHolder();

    /**
     * Stores the node id under arg_user_id and shows the dialog tagged with this class name; with
     * a null activity nothing is shown.
     */
    public static void showForUser(ZMActivity activity, long nodeId) {
        if (activity == null) {
            return;
        }
        ConfUserStatusDialog dlg = new ConfUserStatusDialog();
        Bundle b = new Bundle();
        b.putLong("arg_user_id", nodeId);
        dlg.setArguments(b);
        dlg.show(activity.getSupportFragmentManager(), ConfUserStatusDialog.class.getName());
    }

    private void observeSilentMode() {
        HashMap<ZmConfLiveDataType, Observer> liveDataMap = new HashMap<>();

        // Runs on any silent-mode value, including null, because the Boolean itself is never read.
        Observer<Boolean> onSilentModeChangedObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean event) {
                dismissIfMeetingEnded();
            }
        };
        liveDataMap.put(ZmConfLiveDataType.CONF_SILENT_MODE_CHANGED, onSilentModeChangedObserver);

        liveDataRegistry
                .addConfLiveDataObservers(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), liveDataMap);
    }

    private void observeAudioType() {
        HashMap<ZmConfUICmdType, Observer> liveDataMap = new HashMap<>();
        Observer<Long> onMyAudioTypeChangedObserver = new Observer<Long>() {
            @Override
            public void onChanged(Long event) {
                // A null audio type is reported instead of triggering a refresh.
                if (event == null) {
                    ZmExceptionDumpUtils.throwNullPointException("MY_AUDIO_TYPE_CHANGED");
                } else {
                    refreshMyself();
                }
            }
        };
        liveDataMap.put(ZmConfUICmdType.MY_AUDIO_TYPE_CHANGED, onMyAudioTypeChangedObserver);
        liveDataRegistry.addConfUICmdObservers(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), liveDataMap);
    }

    private void observeRaiseHand() {
        SparseArray<Observer> liveData = new SparseArray<>();
        Observer<UserCmdEvent> observer = new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent event) {
                if (event == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_RAISE_HAND");
                } else {
                    handleRaiseHandEvent(event);
                }
            }
        };
        // CMD_USER_RAISE_HAND
        liveData.put(41, observer);
        liveDataRegistry.addUserCmdObservers(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), liveData);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        observeRaiseHand();
        observeAudioType();
        observeSilentMode();
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Unregisters only this class's own holder, before the superclass's teardown.
        liveDataRegistry.unregisterAll();
        super.onDestroyView();
    }
}
