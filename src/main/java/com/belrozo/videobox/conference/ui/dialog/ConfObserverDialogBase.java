/*
 * Base for dialogs that react to conference events while they are open: observers are registered
 * when the dialog is created and all dropped when its view is destroyed. User UI events of type 1
 * go to dismissIfInIdList with the instance type and user ids. Four user command codes, for host,
 * co-host and moderator changes, all go to onAttentionStatusChanged. Both handlers are inherited,
 * not defined here. A null event from either source is reported through ZmExceptionDumpUtils and
 * is not handled.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataHolder;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.ui.UserUiEvent;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.proguard.UserCmdEvent;

public abstract class ConfObserverDialogBase extends AttentionTrackDialog {

    /**
     * One holder per dialog gathers every observer added below, so a single unregisterAll call in
     * onDestroyView removes them all.
     */
    private ConfLiveDataHolder liveDataRegistry = new ConfLiveDataHolder();

    /**
     * Only event type 1 (users left) is handled: the dialog closes when its user is among them; other
     * event types are ignored.
     */
    private void observeUserUiEvents() {
        HashMap<ZmConfLiveDataType, Observer> liveDataMap = new HashMap<>();

        Observer<UserUiEvent> onUserUiEventsObserver = new Observer<UserUiEvent>() {
            @Override
            public void onChanged(UserUiEvent event) {
                if (event == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_USER_UI_EVENTS");
                } else {
                    // The names cross over: action holds the event type switched on below, while
                    // eventType holds the instance type that is passed on.
                    final int action = event.getEventType();
                    final int eventType = event.getInstType();
                    List<Long> idList = event.getUserIds();
                    switch (action) {
                        case 1:
                            dismissIfInIdList(eventType, idList);
                            break;
                    }
                }
            }
        };
        liveDataMap.put(ZmConfLiveDataType.ON_USER_UI_EVENTS, onUserUiEventsObserver);

        liveDataRegistry.addConfLiveDataObservers(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), liveDataMap);
    }

    private void observeCmdEvents() {
        // Maps command codes to observers; the four codes registered here each call
        // onAttentionStatusChanged with the event's instance type and user id, so host, co-host
        // and moderator changes all take the same path.
        SparseArray<Observer> liveData = new SparseArray<>();
        {
            Observer<UserCmdEvent> observer = new Observer<UserCmdEvent>() {
                @Override
                public void onChanged(UserCmdEvent event) {
                    if (event == null) {
                        ZmExceptionDumpUtils.throwNullPointException("CMD_HOST_CHANGED");
                    } else {
                        onAttentionStatusChanged(event.getInstType(), event.getUserId());
                    }
                }
            };
            // CMD_HOST_CHANGED
            liveData.put(1, observer);
        }
        {
            Observer<UserCmdEvent> observer = new Observer<UserCmdEvent>() {
                @Override
                public void onChanged(UserCmdEvent event) {
                    if (event == null) {
                        ZmExceptionDumpUtils.throwNullPointException("CMD_USER_ASSIGNCOHOST");
                    } else {
                        onAttentionStatusChanged(event.getInstType(), event.getUserId());
                    }
                }
            };
            // CMD_USER_ASSIGNCOHOST
            liveData.put(50, observer);
        }
        {
            Observer<UserCmdEvent> observer = new Observer<UserCmdEvent>() {
                @Override
                public void onChanged(UserCmdEvent event) {
                    if (event == null) {
                        ZmExceptionDumpUtils.throwNullPointException("CMD_USER_REVOKECOHOST");
                    } else {
                        onAttentionStatusChanged(event.getInstType(), event.getUserId());
                    }
                }
            };
            // CMD_USER_REVOKECOHOST
            liveData.put(51, observer);
        }
        {
            Observer<UserCmdEvent> observer = new Observer<UserCmdEvent>() {
                @Override
                public void onChanged(UserCmdEvent event) {
                    if (event == null) {
                        ZmExceptionDumpUtils.throwNullPointException("CMD_BO_MODERATOR_CHANGED");
                    } else {
                        onAttentionStatusChanged(event.getInstType(), event.getUserId());
                    }
                }
            };
            // CMD_BO_MODERATOR_CHANGED
            liveData.put(27, observer);
        }
        liveDataRegistry.addUserCmdObservers(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), liveData);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Observers are added before the superclass builds the dialog; the matching removal is in
        // onDestroyView.
        observeCmdEvents();
        observeUserUiEvents();
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Observers are removed before the superclass tears down the view.
        liveDataRegistry.unregisterAll();
        super.onDestroyView();
    }
}
