/*
 * Shows a modal prompt asking an attendee to join as a panelist or stay an attendee, with a
 * 25-second limit. All state is static, so it outlives any one dialog instance: the running timer,
 * a timed-out flag and the last fragment manager. When the timer ends it sets timedOut and
 * dismisses the dialog through the remembered manager. timedOut then blocks show() and makes
 * onCreateDialog return an empty dialog until stopCountDownTimer clears it. Either button reports
 * the choice to the conference status and stops the timer.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class PromptToPanelistDialog extends ZMDialogFragment {
    private static final String TAG = "ZmPromptToPanelistDialog";

    /**
     * Static so that one timer spans dialog instances; startCountDownTimer stops any earlier one,
     * so at most one runs at a time.
     */
    private static CountDownTimer countDownTimer = null;
    /**
     * Set only when the timer finishes; cleared by stopCountDownTimer, which startCountDownTimer
     * also calls.
     */
    private static boolean timedOut = false;
    /**
     * The manager dismissMyself searches by TAG; null until show() or onResume sets it.
     */
    private static FragmentManager fragmentManager = null;

    /**
     * Dismissal is queued as an EventAction on the event task manager instead of calling dismiss()
     * directly. The action checks that the receiving element is this dialog type before
     * dismissing. Without a task manager nothing is queued.
     */
    private void dismissDialog() {
        if (getEventTaskManager() == null) {
            return;
        }

        getEventTaskManager().push(
                new EventAction("sinkStopChangeWebinarRole") {
                    @Override
                    public void run(IUIElement listener) {
                        if (listener instanceof PromptToPanelistDialog) {
                            ((PromptToPanelistDialog) listener).dismiss();
                        }
                    }
                });
    }

    public static void startCountDownTimer() {
        // Stopping first cancels any running timer and resets timedOut, so a restart always begins
        // a fresh 25-second window.
        stopCountDownTimer();
        ZMLog.d(TAG, "startCountDownTimerForChangeWebinarRole, timer = " + countDownTimer);
        // 25000 ms total in 1000 ms steps: ticks only log, and onFinish fires about 25 seconds
        // after start.
        countDownTimer = new CountDownTimer(25000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                ZMLog.i(TAG, "mCountDownTimer onTick");
            }

            @Override
            public void onFinish() {
                ZMLog.i(TAG, "mCountDownTimer onFinish");
                // The reference is cleared before marking the timeout, so a later
                // stopCountDownTimer does not cancel a timer that has already finished.
                countDownTimer = null;
                timedOut = true;
                // Uses the static manager because this callback has no dialog instance to act on.
                dismissMyself();
            }
        };
        countDownTimer.start();
    }

    public static void stopCountDownTimer() {
        ZMLog.i(TAG, "stopCountDownTimerForChangeWebinarRole");
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Resetting here lets the prompt be shown again after either an explicit stop or a
        // restart.
        timedOut = false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // After a timeout, for example when the fragment is recreated, an empty dialog is returned
        // instead of the prompt.
        if (activity == null || timedOut) {
            return createEmptyDialog();
        }
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(activity)
                .setTitle(R.string.zm_alert_remind_promote_title_267230)
                .setMessage(R.string.zm_alert_remind_promote_content_267230)
                .setCancelable(false)
                .setVerticalOptionStyle(true)
                .setPositiveButton(R.string.zm_btn_join_as_panelist_267230, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // True means join as panelist; stopping the timer afterward keeps it from
                        // later dismissing the dialog or marking a timeout.
                        ConfInstManager.getInstance().getConfStatus().confirmChangeWebinarRole(true);
                        stopCountDownTimer();
                    }
                })
                .setNegativeButton(R.string.zm_btn_stay_as_attendee_267230, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // False means stay as an attendee.
                        ConfInstManager.getInstance().getConfStatus().confirmChangeWebinarRole(false);
                        stopCountDownTimer();
                    }
                });
        ZMAlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            // Refreshed on every resume, so dismissMyself still finds the dialog after the
            // activity, and so its fragment manager, is recreated.
            fragmentManager = getActivity().getSupportFragmentManager();
        }
    }

    public static void show(@NonNull FragmentManager fragmentManager) {
        // Once timed out, no prompt is shown until the timer is stopped or restarted.
        if (timedOut) {
            return;
        }
        // Recorded even if shouldShow declines, so dismissMyself can still reach a dialog that is
        // already showing.
        PromptToPanelistDialog.fragmentManager = fragmentManager;
        if (shouldShow(fragmentManager, TAG, null)) {
            PromptToPanelistDialog dialog = new PromptToPanelistDialog();
            dialog.showNow(fragmentManager, TAG);
        }
    }

    public static void dismissMyself() {
        ZMLog.d(TAG, "dismissMyself: ");
        if (fragmentManager == null) {
            return;
        }
        // When nothing is registered under TAG, or the fragment is another type, this does
        // nothing.
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment instanceof PromptToPanelistDialog) {
            PromptToPanelistDialog dialog = (PromptToPanelistDialog) fragment;
            dialog.dismissDialog();
        }
    }
}
