/*
 * Opens a rename dialog for a conference participant and closes it when the conference reports a
 * change in rename permission. The static show methods pack the target user into the arguments
 * Bundle. The observer is registered while the dialog is built and removed when the view is
 * destroyed.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataHolder;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmUIUtils;

public class ChangeScreenNameDialog extends BaseNameDialog {
    private static final String TAG = "ZmNewChangeScreenNameDialog";

    @Nullable
    private ConfLiveDataHolder liveDataBinder = new ConfLiveDataHolder();

    /**
     * Type 1 identifies the user by numeric id and also records whether they are in the waiting
     * room; a null manager shows nothing.
     */
    public static void show(@Nullable FragmentManager manager, long userId, String screenName, boolean isInWaitingRoom) {
        if (manager == null) {
            return;
        }
        ZMDialogFragment dialog = new ChangeScreenNameDialog();
        Bundle args = new Bundle();
        args.putLong("userId", userId);
        args.putInt("type", 1);
        args.putString("userName", screenName);
        args.putBoolean("isUserInWaitingRoom", isInWaitingRoom);
        dialog.setArguments(args);
        dialog.show(manager, TAG);
    }

    /**
     * Type 2 identifies the user by JID instead of numeric id and stores no waiting-room flag.
     */
    public static void show(@Nullable FragmentManager manager, String userJid, String screenName) {
        if (manager == null) {
            return;
        }
        ZMDialogFragment dialog = new ChangeScreenNameDialog();
        Bundle args = new Bundle();
        args.putString("userJid", userJid);
        args.putInt("type", 2);
        args.putString("userName", screenName);
        dialog.setArguments(args);
        dialog.show(manager, TAG);
    }

    private void observeLiveData() {
        SparseArray<Observer> map = new SparseArray<>();
        // 158: participant rename permission changed
        map.put(158, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean o) {
                // A null value is reported as a null-pointer dump and leaves the dialog open; any
                // non-null value, true or false, dismisses it.
                if (o == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_ALLOW_PARTICIPANT_RENAME_STATUS_CHANGED");
                    return;
                }
                dismiss();
            }
        });
        liveDataBinder.addConfCmdObservers(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), map);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Observers are registered before the base class builds the dialog and are bound to the
        // fragment's view lifecycle owner.
        observeLiveData();
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Removes every observer added in observeLiveData before the base view teardown runs.
        liveDataBinder.unregisterAll();
        super.onDestroyView();
    }
}
