/*
 * Shows a cancelable live-stream dialog that refreshes its items whenever one of three
 * user-command events arrives. Observers are registered when the dialog is built, bound to the
 * fragment's view lifecycle, and all removed in onDestroyView. showIfNeeded returns null instead
 * of showing when the activity can't host the dialog or there are no live-stream items.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataHolder;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.proguard.UserCmdEvent;

public class HostChangeDialog extends ZmBaseLiveStreamDialog {
    /**
     * Owns the observer registrations, so they can all be released together in onDestroyView.
     */
    protected ConfLiveDataHolder liveData = new ConfLiveDataHolder();

    private void registerObservers() {
        SparseArray<Observer> observers = new SparseArray<>();
        // Each of the three observers reports a null event through ZmExceptionDumpUtils instead of
        // refreshing; a non-null event triggers refreshLiveStreamItems.
        observers.put(50, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent userCmdEvent) {
                if (userCmdEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_ASSIGNCOHOST");
                } else {
                    HostChangeDialog.this.refreshLiveStreamItems();
                }
            }
        });
        observers.put(51, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent userCmdEvent) {
                if (userCmdEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_REVOKECOHOST");
                } else {
                    HostChangeDialog.this.refreshLiveStreamItems();
                }
            }
        });
        observers.put(1, new Observer<UserCmdEvent>() {
            @Override
            public void onChanged(UserCmdEvent userCmdEvent) {
                if (userCmdEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_HOST_CHANGED");
                } else {
                    HostChangeDialog.this.refreshLiveStreamItems();
                }
            }
        });
        // Tied to the fragment's view lifecycle owner, so updates are delivered only while that
        // lifecycle is active.
        this.liveData.addUserCmdObservers(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), observers);
    }

    public HostChangeDialog() {
        setCancelable(true);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Registers before the base class builds the dialog, so events that arrive afterwards
        // refresh the list.
        registerObservers();
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Releases every registered observer before the base view teardown.
        this.liveData.unregisterAll();
        super.onDestroyView();
    }

    @Nullable
    public static HostChangeDialog showIfNeeded(ZMActivity activity) {
        // Returns null for a null or inactive activity, or when shouldShow rejects this class-name
        // tag.
        if (activity == null || !activity.isActive() || !ZMDialogFragment.shouldShow(activity.getSupportFragmentManager(), HostChangeDialog.class.getName(), null)) {
            return null;
        }
        HostChangeDialog dialog = new HostChangeDialog();
        // A fresh instance with no live-stream items is never shown; the caller gets null, as with
        // the earlier checks.
        if (ZmCollectionsUtils.isCollectionEmpty(dialog.getLiveStreamItems())) {
            return null;
        }
        dialog.show(activity.getSupportFragmentManager(), HostChangeDialog.class.getName());
        return dialog;
    }
}
