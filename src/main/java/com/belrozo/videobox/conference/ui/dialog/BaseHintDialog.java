/*
 * Two separate paths close the hint, both through dismissAllowingStateLoss. One is a main-looper
 * Handler posting dismissRunnable, armed in onStart. The other is an observer on
 * DISMISS_TEMP_TIPS, registered in onCreate through liveDataRegistry. onDestroy cancels the
 * pending runnable and unregisters the observer, so neither fires after the fragment is destroyed.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataHolder;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * A hint over the meeting that goes by itself: after a while (its own timer, which a subclass may replace), or
 * when the meeting screen's temporary tips are dismissed (DISMISS_TEMP_TIPS). Its text is the argument "message",
 * by default the hint for connecting a Kubi stand; OK closes it at once.
 */
public abstract class BaseHintDialog extends ZMDialogFragment {
    public static final String ARG_MESSAGE = "message";
    /** How long the hint stays by default, in milliseconds. */
    private static final long DEFAULT_DURATION_MS = 5000L;

    @NonNull
    private final ConfLiveDataHolder liveDataRegistry = new ConfLiveDataHolder();
    /**
     * Bound to the main looper, so the dismiss always runs on the UI thread.
     */
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance, so removeCallbacks can find and cancel exactly this post.
     */
    @NonNull
    private final Runnable dismissRunnable = this::dismissAllowingStateLoss;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<ZmConfLiveDataType, Observer> map = new HashMap<>();
        map.put(ZmConfLiveDataType.DISMISS_TEMP_TIPS, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean dismiss) {
                // Only a true value dismisses; false or null leaves the hint up.
                if (Boolean.TRUE.equals(dismiss)) {
                    dismissAllowingStateLoss();
                }
            }
        });
        liveDataRegistry.addConfLiveDataObservers(getActivity(), this, map);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        String message = args == null ? null : args.getString(ARG_MESSAGE);
        // A null OK listener means the tap only closes the alert, without any other action.
        return new ZMAlertDialog.Builder(requireActivity())
                .setMessage(message != null ? message : getString(R.string.zm_msg_kubi_connect_hint))
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the fragment comes back to the front, and each time the
        // timer restarts with the full 5000 ms.
        startAutoDismissTimer();
    }

    /** Starts the timer that dismisses the hint. */
    protected void startAutoDismissTimer() {
        // Removing first keeps at most one dismiss pending, so a restart replaces the timer
        // instead of adding a second one.
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, DEFAULT_DURATION_MS);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(dismissRunnable);
        liveDataRegistry.unregisterAll();
        super.onDestroy();
    }
}
