package com.belrozo.videobox.conference.ui.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.state.ConfStateManager;
import com.belrozo.videobox.conference.ui.ZmBaseConfPermissionActivity;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataHolder;
import com.belrozo.videobox.conference.viewmodel.model.CoHostModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipCoHostModel;
import com.belrozo.videobox.share.ShareManager;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.proguard.UICommand;
import us.zoom.proguard.ZmConfNativeMsg;
import us.zoom.proguard.ZmConfNativeMsgKey;
import us.zoom.proguard.ZmConfUICmdKey;
import us.zoom.proguard.ShareUserMessage;

/**
 * Shows the prompt to save annotations and drives state that lives in static fields of
 * BaseSaveAnnotationsDialog. show() starts the countdown, adds the dialog, enables role-stop and
 * clears the webinar-role flag; notifyDismissed() reverses this by cancelling the timer and
 * resetting the flags. While the dialog exists, three observers react to commands: a dismiss
 * command saves or skips and then closes, an update command refreshes the title with the remaining
 * milliseconds, and a share-user change with instance type other than 2 tears everything down.
 * onConfirmSave does the saving, asking for storage permission first if needed, and then tells the
 * co-host model that saving is done.
 */
public class SaveAnnotationsDialog extends BaseSaveAnnotationsDialog {

    
    private static final String TAG4 = "ZmNewSaveAnnotationsDialog";
    
    private ConfLiveDataHolder liveData = new ConfLiveDataHolder();
    
     public static void show(FragmentManager fragmentManager) {
         // Returns when shouldShow rejects the tag; the countdown then never starts.
         if (!ZMDialogFragment.shouldShow(fragmentManager, SaveAnnotationsDialog.class.getName(), null)) {
             return;
         }

        SaveAnnotationsDialog dlg = new SaveAnnotationsDialog();
        // The timer starts before the dialog is added, and the flags below are set only after
        // showNow has committed.
        startCountDownTimer();
        dlg.showNow(fragmentManager, SaveAnnotationsDialog.class.getName());
         stopRoleEnabled = true;
         needStopChangeWebinarRole = false;
     }

     /**
      * Returns the shared static state to its idle values and cancels any running timer; it
      * touches no dialog instance.
      */
     public static void notifyDismissed() {
         // reset the state
         timerFinished = false;

        // Dispatches the dismiss message with a false value, so any
        // DISMISS_SAVE_ANNOTATIONS_DIALOG observer still registered runs onConfirmSave without
        // saving.
        ConfStateManager.getInstance().getMessageDispatcher().dispatchNativeMsg(new ZmConfNativeMsg(new ZmConfNativeMsgKey(0, ZmConfNativeMsgType.DISMISS_SAVE_ANNOTATIONS_DIALOG), false));
         needStopChangeWebinarRole = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        remainingMillis = 0;
        saveEnabled = true;
        stopRoleEnabled = false;
     }
    
    
     private void observeUiCmds () {
         HashMap<ZmConfUICmdType, Observer> liveDataMap = new HashMap<>();

         liveDataMap.put(ZmConfUICmdType.DISMISS_SAVE_ANNOTATIONS_DIALOG, new Observer<Boolean>() {
             @Override
             public void onChanged(Boolean enabled ) {

                 if (enabled == null)  {
                     ZmExceptionDumpUtils.throwNullPointException("DISMISS_SAVE_ANNOTATIONS_DIALOG");
                     return;
                 }
                 // shouldRequestPermission is false here, so a missing storage permission skips
                 // the save and does not prompt.
                 onConfirmSave(enabled, false);
                 dismiss();
             }
         });

        liveDataMap.put(ZmConfUICmdType.UPDATE_SAVE_ANNOTATIONS_DIALOG, new Observer<Long>() {
            @Override
            public void onChanged(Long millis) {
                if (millis == null) {
                    ZmExceptionDumpUtils.throwNullPointException("UPDATE_SAVE_ANNOTATIONS_DIALOG");
                    return;
                }
                refreshTitle(millis);
            }
        });

        liveDataMap.put(ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED, new Observer<ShareUserMessage>() {
            @Override
            public void onChanged(ShareUserMessage shareUserMessage) {
                if (shareUserMessage == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SHARE_ACTIVE_USER_CHANGED");
                    return;
                }
                // Any instance type other than 2 closes the dialog, stops the countdown and
                // disables role-stop; type 2 is ignored.
                if (shareUserMessage.getInstType() != 2) {
                    dismiss();
                    stopCountDownTimer();
                    stopRoleEnabled = false;
                }
            }
        });

         liveData.addConfUICmdObservers(this.getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), liveDataMap);
     }
    
    //////////////////////////////////////////////////////////////////////
    //// Override ZMDialogFragment Class
    //////////////////////////////////////////////////////////////////////
     @Override
     public Dialog onCreateDialog(Bundle savedInstanceState) {
         // Observers are registered when the dialog is created, before the base dialog is built.
         observeUiCmds();
         return super.onCreateDialog(savedInstanceState);
     }

     @Override
    public void onDestroyView() {
         ZMLog.i(TAG4, "onDestroyView, sNeedCloseDialog");
        super.onDestroyView();

        // Unlike the other dialogs, the holder is released after super.onDestroyView().
        liveData.unregisterAll();
    }

    //////////////////////////////////////////////////////////////////////
    //// Public Methods
    //////////////////////////////////////////////////////////////////////

    public static boolean showIfNeeded(ZMActivity zmActivity) {
        // While role-stop is enabled the prompt counts as already active, so this returns true
        // without showing anything.
        if (getStopRoleEnabled()) return true;
        ShareSessionMgr shareSessionMgr = ConfInstManager.getInstance().getCurrentConfInst().getShareObj();
        if (ShareManager.getInstance().isSharing()
                || zmActivity == null
                || shareSessionMgr == null
                || !shareSessionMgr
                .needPromptSaveAnnotationInBOWhenRecvShareFromMasterRoom()
                || !getSaveEnabled()) {
            // Each refusal path also sets saveEnabled back to true, so a refusal that came from
            // saveEnabled being false leaves it true for the next call.
            setSaveEnabled(true);
            return false;
        }

        FragmentManager fragmentManager = zmActivity.getSupportFragmentManager();
        show(fragmentManager);
        
        return true;
    }

    //////////////////////////////////////////////////////////////////////
    //// Override Methods
    //////////////////////////////////////////////////////////////////////
     
     @Override
     protected void onConfirmSave(boolean shouldSave, boolean shouldRequestPermission) {

         // The cast requires the host activity to be a ZmBaseConfPermissionActivity.
         ZmBaseConfPermissionActivity  zmActivity = (ZmBaseConfPermissionActivity) getActivity();
         if (zmActivity == null) {
             return;
         }

        if (shouldSave) {
            // There are three outcomes: with permission granted a save command is sent; without
            // it, a permission request returns early and leaves all flags unchanged; without it
            // and with no request, the method goes on without saving.
            if (zmActivity.zm_checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // no permission, request it
                if (shouldRequestPermission) {
                    zmActivity.requestPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            1026,
                            0);
                    return;
                }
            } else {
                // The save command is sent for the current conference instance type, with no
                // payload.
                ZmConfUICmdKey cmd = new ZmConfUICmdKey(
                        ConfInstManager.getInstance().getCurrentConfInst().getConfinstType(),
                        ZmConfUICmdType.ANNOTATE_SAVE_ANNOTATION);
                ConfStateManager.getInstance().getMessageDispatcher().dispatchUICmd(new UICommand<>(cmd, null));
            }
        }

        // Clearing both flags makes the next showIfNeeded call refuse, then reset saveEnabled to
        // true.
        stopRoleEnabled = false;
        saveEnabled = false;

        // The cast assumes the model stored under the CoHostModel name is a PipCoHostModel; a null
        // model is skipped.
        PipCoHostModel inst = (PipCoHostModel) ConfViewModelProvider.getInstance().getViewModel(zmActivity, CoHostModel.class.getName());
        if (inst != null) {
            inst.onSaveAnnotationsFinished();
        }
    }
}
