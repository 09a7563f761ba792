/*
 * A share alert whose performShareAction turns the alertType, actionType, message and intent held
 * by the base alert into one concrete step. That step is to start a file, web-view or screen share
 * through the co-host view model, to request a permission, or to stop presenting to a room.
 * newInstance stores the alert type and a view-audio flag as arguments, and showDialog shows the
 * alert at once under a fixed tag. Static helpers dismiss it either unconditionally or only when
 * its alert type matches.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.ui.bottomsheet.BottomSheetHelper;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.model.CoHostModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipCoHostModel;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.proguard.PermissionHelper;

public class SharePermissionAlertDialog extends BaseShareAlertDialog {

    private static final String TAG = "ZmNewSharePermissionAlertDialog";

    public static SharePermissionAlertDialog newInstance(final int shareAlertType,
            boolean isViewAudio) {
        ZMLog.i(TAG, "SharePermissionAlertDialog shareAlertType = " + shareAlertType);
        SharePermissionAlertDialog fragment = new SharePermissionAlertDialog();
        Bundle args = new Bundle();
        // Argument keys for the alert type and the view-audio flag; anything reading them must use
        // the same strings.
        args.putInt("share_alert_msg", shareAlertType);
        args.putBoolean("share_alert_view_audio", isViewAudio);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An instance method, unlike the static helpers: call newInstance first so the arguments are
     * set, then showDialog.
     */
    public void showDialog(@NonNull FragmentManager fragmentManager) {
        if (!ZMDialogFragment.shouldShow(fragmentManager, TAG, null)) {
            return;
        }
        showNow(fragmentManager, TAG);
    }

    @Override
    protected void performShareAction() {
        ZMActivity activity = (ZMActivity) getActivity();
        if (activity == null) {
            return;
        }
        // Type 3 is the only branch that dispatches on actionType; the other handled types either
        // stop presenting to a room or start a file share, and unlisted types do nothing.
        if (alertType == 3) {
            PipCoHostModel coHostModel = (PipCoHostModel) ConfViewModelProvider.getInstance()
                    .getViewModel(activity, CoHostModel.class.getName());
            // actionType 0 requests a permission, 1 and 2 share the file named by message, 3
            // shares message as a web-view URL, and 4 shares the screen using the stored intent;
            // any other value does nothing.
            switch (actionType) {
                case 0:
                    PermissionHelper.requestPermission(activity);
                    break;
                case 1:
                case 2:
                    if (coHostModel != null && !ZmStringUtils.isEmptyOrNull(message)) {
                        coHostModel.startShareFile(message, false);
                    }
                    break;
                case 3:
                    if (coHostModel != null && !ZmStringUtils.isEmptyOrNull(message)) {
                        coHostModel.startShareWebview(message);
                    }
                    break;
                case 4:
                    if (coHostModel != null && intent != null) {
                        coHostModel.startShareScreen(intent);
                    }
                    break;
            }
        } else if (alertType == 2
                || alertType == 1
                || alertType == 4
                || alertType == 7) {
            // For types 1, 2, 4 and 7, the only step is to stop presenting to a room, and only
            // while presenting.
            if (MeetingUtil.isPresentingToRoom()) {
                PTAppDelegation.getInstance().stopPresentToRoom(false);
            }
        } else if (alertType == 5) {
            PipCoHostModel coHostModel = (PipCoHostModel) ConfViewModelProvider.getInstance()
                    .getViewModel(activity, CoHostModel.class.getName());
            // Type 5 shares the file in message, like actionType 1 or 2 under type 3; a null or
            // empty message, or a missing model, skips it.
            if (coHostModel != null && !ZmStringUtils.isEmptyOrNull(message)) {
                coHostModel.startShareFile(message, false);
            }
        }
    }

    public static boolean dismissDialog(@NonNull FragmentManager fragmentManager) {
        return ZMDialogFragment.dismiss(fragmentManager, TAG);
    }

    /**
     * Returns true only when a dialog of this class is found under the tag and its alertType
     * equals type; e.g. a shown alert of type 3 stays open after dismissByType(fm, 5). Any
     * exception, such as a failed cast, is swallowed and yields false.
     */
    public static boolean dismissByType(FragmentManager fragmentManager, final int type) {
        ZMLog.i(TAG, "SharePermissionAlertDialog type = " + type);
        if (fragmentManager == null) {
            return false;
        }
        try {
            final SharePermissionAlertDialog zmDialogFragment =
                    (SharePermissionAlertDialog) fragmentManager.findFragmentByTag(TAG);
            if (zmDialogFragment != null) {
                ZMLog.i(TAG, "SharePermissionAlertDialog zmDialogFragment.alertType = " + zmDialogFragment.alertType);
                if (zmDialogFragment.alertType == type) {
                    zmDialogFragment.dismiss();
                    return true;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    @Override
    protected void dismissBottomSheet() {
        ZMActivity activity = (ZMActivity) getActivity();
        if (activity == null) {
            return;
        }
        // Closes any bottom sheet in the activity's support fragment manager; does nothing once
        // the dialog has no activity.
        BottomSheetHelper.dismiss(activity.getSupportFragmentManager());
    }

}
