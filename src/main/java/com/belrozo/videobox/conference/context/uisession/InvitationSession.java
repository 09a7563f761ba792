/*
 * Conference session that handles a successful activity result for request code 3001 by reading
 * the invitation count from the returned intent and showing a short tip with a tick icon. When
 * spoken feedback is on, the tip is posted to a Handler one second later. Unregistering clears
 * that Handler's pending callbacks so a delayed tip does not run after the session detaches.
 */
package com.belrozo.videobox.conference.context.uisession;

import android.content.Intent;
import android.os.Handler;

import com.belrozo.videobox.conference.context.ZmConfSession;
import com.belrozo.videobox.view.ConfTipHelper;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.proguard.ConfInnerMsgManager;
import us.zoom.proguard.ConfUICmdManager;
import us.zoom.videomeetings.R;

public class InvitationSession extends ZmConfSession {
    private Handler handler;

    public InvitationSession(ConfUICmdManager uiCmdManager, ConfInnerMsgManager innerMsgManager) {
        super(uiCmdManager, innerMsgManager);
        // The no-argument Handler binds to the looper of the thread that builds the session, so
        // construction must happen on a thread that has a looper.
        this.handler = new Handler();
    }

    @Override
    public void unregisterListeners(ZMActivity activity) {
        this.handler.removeCallbacksAndMessages(null);
        super.unregisterListeners(activity);
    }

    @Override
    public boolean handleActivityResult(ZMActivity activity, int requestCode, int resultCode, Intent intent) {
        // With no attached activity the result is reported as unhandled and the superclass is not
        // asked.
        if (this.mActivity == null) {
            return false;
        }
        // -1 is Activity.RESULT_OK; any other result or request code falls through to the
        // superclass.
        if (resultCode == -1 && requestCode == 3001) {
            handleInvitationsResult(intent);
            return true;
        }
        return super.handleActivityResult(activity, requestCode, resultCode, intent);
    }

    private void handleInvitationsResult(Intent intent) {
        ZMActivity activity = this.mActivity;
        if (activity != null && intent != null) {
            // A missing extra gives 0, which still shows the tip, using the plural form for zero.
            final int invitationsCount = intent.getIntExtra("invitations_count", 0);
            // Give the screen reader time before showing the tip
            if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InvitationSession.this.showInvitationsSentTip(invitationsCount);
                    }
                }, 1000L);
            } else {
                showInvitationsSentTip(invitationsCount);
            }
        }
    }

    private void showInvitationsSentTip(int count) {
        if (this.mActivity != null) {
            // The count is passed twice: once to pick the plural form and once as the format
            // argument. The tip stays for 3000 ms.
            ConfTipHelper.showTipWithIcon(this.mActivity.getSupportFragmentManager(), "tip_invitations_sent", null, this.mActivity.getResources().getQuantityString(R.plurals.zm_msg_invitations_sent, count, count), R.drawable.zm_ic_tick, 0, 0, 3000L);
        }
    }
}
