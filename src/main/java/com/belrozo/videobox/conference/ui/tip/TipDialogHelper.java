package com.belrozo.videobox.conference.ui.tip;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.videomeetings.R;

/**
 * The switch-audio tip, pointing at the audio button: it tells which audio I am on (computer, phone or none)
 * and, where the meeting takes computer audio and I am not on it, lets me join with it. It follows my audio
 * while it is up.
 */
public class TipDialogHelper {
    public static final String TAG = "SwitchAudioTip";
    private static final String ARG_ANCHOR = "anchorId";

    /** Shows the tip pointing at the view anchorId (0: none), replacing the one up. */
    public static void show(@NonNull FragmentManager fm, int anchorId) {
        dismiss(fm);
        Bundle args = new Bundle();
        args.putInt(ARG_ANCHOR, anchorId);
        SwitchAudioTip tip = new SwitchAudioTip();
        tip.setArguments(args);
        fm.beginTransaction().add(tip, TAG).commitAllowingStateLoss();
    }

    public static boolean isShown(@NonNull FragmentManager fm) {
        Fragment tip = fm.findFragmentByTag(TAG);
        return tip instanceof SwitchAudioTip && tip.isAdded() && !tip.isRemoving();
    }

    /** Shows my audio again, when the tip is up. */
    public static void refresh(@NonNull FragmentManager fm) {
        Fragment tip = fm.findFragmentByTag(TAG);
        if (tip instanceof SwitchAudioTip) {
            ((SwitchAudioTip) tip).refresh();
        }
    }

    /** Takes the tip away; false when it was not up. */
    public static boolean dismiss(@NonNull FragmentManager fm) {
        Fragment tip = fm.findFragmentByTag(TAG);
        if (!(tip instanceof SwitchAudioTip)) {
            return false;
        }
        ((SwitchAudioTip) tip).dismissAllowingStateLoss();
        return true;
    }

    /** The tip's window. */
    public static class SwitchAudioTip extends ZMTipFragment {
        @Nullable
        private TextView statusText;
        @Nullable
        private Button joinVoipButton;

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Context context = requireContext();
            Dialog dialog = new Dialog(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            content.setPadding(padding, padding, padding, padding);
            TextView title = new TextView(context);
            title.setText(R.string.zm_title_switch_audio_tip);
            content.addView(title);
            statusText = new TextView(context);
            content.addView(statusText);
            joinVoipButton = new Button(context);
            joinVoipButton.setText(R.string.zm_btn_join_computer_audio);
            joinVoipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfInstManager.getInstance().getDefaultConfInst().getAudioObj().startAudio();
                    dismissAllowingStateLoss();
                }
            });
            content.addView(joinVoipButton);
            dialog.setContentView(content);
            Window window = dialog.getWindow();
            if (window != null) {
                // The meeting screen stays usable beside the tip; a touch there takes it away.
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
                dialog.setCanceledOnTouchOutside(true);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            refresh();
            return dialog;
        }

        /** Shows my audio now, and the computer-audio choice when the meeting takes it and I am not on it. */
        void refresh() {
            if (statusText == null || joinVoipButton == null) {
                return;
            }
            IDefaultConfInst confInst = ConfInstManager.getInstance().getDefaultConfInst();
            long audioType = MeetingUtil.getMyAudioType(confInst.getConfinstType());
            int statusRes;
            if (audioType == 0) {
                statusRes = R.string.zm_msg_my_audio_computer;
            } else if (audioType == 1) {
                statusRes = R.string.zm_msg_my_audio_phone;
            } else {
                statusRes = R.string.zm_msg_my_audio_none;
            }
            statusText.setText(statusRes);
            IDefaultConfContext context = confInst.getConfContext();
            boolean voipSupported = context != null && !context.notSupportVoIP();
            joinVoipButton.setVisibility(voipSupported && audioType != 0 ? View.VISIBLE : View.GONE);
        }
    }
}
