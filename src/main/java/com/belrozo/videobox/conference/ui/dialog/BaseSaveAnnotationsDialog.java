/*
 * Shows a non-cancelable dialog asking whether to save annotations, with a title showing how many
 * seconds are left, driven by one static 30-second countdown shared by every instance.
 * startCountDownTimer resets any earlier timer, then dispatches an update message each second with
 * the remaining milliseconds and a dismiss message when time runs out. Subclasses handle the
 * buttons through onConfirmSave and can redraw the countdown with refreshTitle. onResume re-sends
 * the dismiss message if the timer finished while the dialog was not resumed.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;

import com.belrozo.annotate.AnnoUtil;
import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.jni.annotation.AnnotationSession;
import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;
import com.belrozo.videobox.conference.state.ConfStateManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.proguard.ZmConfNativeMsg;
import us.zoom.proguard.ZmConfNativeMsgKey;
import us.zoom.videomeetings.R;

public abstract class BaseSaveAnnotationsDialog extends ZMDialogFragment {
    private static final String TAG = "ZmBaseSaveAnnotationsDialog";
    /**
     * Countdown length in milliseconds (30 s); also the starting value of remainingMillis.
     */
    private static final long WAITING_MILLIS = 30000;
    /**
     * All countdown state is static, so it is shared by every dialog instance and outlives any
     * single one.
     */
    protected static CountDownTimer countDownTimer = null;
    /**
     * Set when the timer finishes and read by onResume, which re-sends the dismiss message and
     * clears it; stopCountDownTimer also clears it.
     */
    protected static boolean needStopChangeWebinarRole = false;
    protected static boolean saveEnabled = true;
    protected static long remainingMillis = 0;
    protected static boolean stopRoleEnabled;
    protected static boolean timerFinished;
    protected int titleResId = R.string.zm_bo_msg_stop_share_by_main_session_title_222609;

    public static boolean getSaveEnabled() {
        return saveEnabled;
    }

    public static boolean getStopRoleEnabled() {
        return stopRoleEnabled;
    }

    /**
     * Stops any running timer first, so at most one countdown exists, which also resets
     * needStopChangeWebinarRole.
     */
    public static void startCountDownTimer() {
        stopCountDownTimer();
        ZMLog.d(TAG, "startCountDownTimer, timer = " + countDownTimer);
        remainingMillis = WAITING_MILLIS;
        // Ticks every 1000 ms; a tick at 12400 ms remaining logs "wait 12s" because of integer
        // division.
        CountDownTimer countDownTimer2 = new CountDownTimer(WAITING_MILLIS, 1000) {
            @Override
            public void onFinish() {
                ZMLog.i(BaseSaveAnnotationsDialog.TAG, "mCountDownTimer onFinish");
                BaseSaveAnnotationsDialog.timerFinished = true;
                // The dismiss message always carries Boolean.TRUE here, while onResume sends the
                // current timerFinished value.
                ConfStateManager.getInstance().getMessageDispatcher().dispatchNativeMsg(new ZmConfNativeMsg(new ZmConfNativeMsgKey(0, ZmConfNativeMsgType.DISMISS_SAVE_ANNOTATIONS_DIALOG), Boolean.TRUE));
                BaseSaveAnnotationsDialog.needStopChangeWebinarRole = true;
                // Drops the finished timer so a later stopCountDownTimer has nothing to cancel.
                BaseSaveAnnotationsDialog.countDownTimer = null;
                BaseSaveAnnotationsDialog.remainingMillis = 0;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                ZMLog.i(BaseSaveAnnotationsDialog.TAG, "mCountDownTimer onTick wait " + millisUntilFinished / 1000 + "s");
                ConfStateManager.getInstance().getMessageDispatcher().dispatchNativeMsg(new ZmConfNativeMsg(new ZmConfNativeMsgKey(0, ZmConfNativeMsgType.UPDATE_SAVE_ANNOTATIONS_DIALOG), millisUntilFinished));
                // Stored so a dialog created mid-countdown starts with the current seconds in its
                // title.
                BaseSaveAnnotationsDialog.remainingMillis = millisUntilFinished;
            }
        };
        countDownTimer = countDownTimer2;
        countDownTimer2.start();
    }

    public static void stopCountDownTimer() {
        ZMLog.i(TAG, "stopCountDownTimer");
        CountDownTimer countDownTimer2 = countDownTimer;
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
            countDownTimer = null;
        }
        // Cleared even when no timer was running.
        needStopChangeWebinarRole = false;
    }

    public static void setSaveEnabled(boolean enabled) {
        saveEnabled = enabled;
    }

    public static void setStopRoleEnabled(boolean enabled) {
        stopRoleEnabled = enabled;
    }

    /**
     * The negative button passes (false, false) and the positive button passes (true, true).
     */
    protected abstract void onConfirmSave(boolean saveAnnotations, boolean confirmed);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AnnotationSession currentSession = AnnoUtil.getAnnoSession();
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        // The whiteboard title is used only when an annotation session exists, the manager is
        // available and a whiteboard is being shared.
        if (currentSession != null && annotationMgr != null && annotationMgr.getAnnoDataMgr().isSharingWhiteboard()) {
            this.titleResId = R.string.zm_bo_msg_stop_whiteboard_share_by_main_session_title_222609;
        }
        // The title shows whole seconds, e.g. 30000 ms becomes 30; it is 0 if no countdown has
        // started.
        String title = getString(this.titleResId, remainingMillis / 1000);
        ZMAlertDialog dialog = new ZMAlertDialog.Builder(getActivity()).setCancelable(false).setTitle(title).setMessage(R.string.zm_bo_msg_stop_share_by_main_session_desc_222609).setNegativeButton(R.string.zm_btn_do_not_save_222609, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseSaveAnnotationsDialog.this.onConfirmSave(false, false);
            }
        }).setPositiveButton(R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseSaveAnnotationsDialog.this.onConfirmSave(true, true);
            }
        }).create();
        dialog.setCanceledOnTouchOutside(false);
        // Swallow the back key so the dialog can only be closed by its buttons
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes only this key code; every other key is passed on.
                return keyCode == 4;
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ZMLog.i(TAG, "onDismiss, mNeedStopChangeWebinarRole = " + needStopChangeWebinarRole);
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        ZMLog.i(TAG, "onResume, mNeedStopChangeWebinarRole = " + needStopChangeWebinarRole);
        // Runs at most once per finished countdown, because the flag is cleared right after
        // dispatching.
        if (needStopChangeWebinarRole) {
            ConfStateManager.getInstance().getMessageDispatcher().dispatchNativeMsg(new ZmConfNativeMsg(new ZmConfNativeMsgKey(0, ZmConfNativeMsgType.DISMISS_SAVE_ANNOTATIONS_DIALOG), timerFinished));
            needStopChangeWebinarRole = false;
        }
    }

    /**
     * Does nothing when the dialog does not exist yet or is not a ZMAlertDialog; it reuses
     * titleResId, so a whiteboard title chosen at creation is kept.
     */
    protected void refreshTitle(long millis) {
        Dialog dialog = getDialog();
        if (dialog instanceof ZMAlertDialog) {
            ((ZMAlertDialog) dialog).updateTitle(VideoBoxApplication.getNonNullInstance().getString(this.titleResId, millis / 1000));
        }
    }
}
