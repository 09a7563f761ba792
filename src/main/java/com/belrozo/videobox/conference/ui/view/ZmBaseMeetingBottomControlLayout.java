package com.belrozo.videobox.conference.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.meeting.ConfParams;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.proguard.ToolbarState;
import us.zoom.videomeetings.R;

/**
 * The meeting toolbar's bottom bar: audio (join, mute, unmute), video, switch camera, participants and more. It
 * shows my audio as it is; an attendee of a view-only meeting, who may not talk, has neither audio nor video here.
 * The up and down keys move the focus along its buttons.
 */
public class ZmBaseMeetingBottomControlLayout extends LinearLayout {
    /** My audio type when I have joined no audio (0 computer, 1 phone). */
    private static final long AUDIO_TYPE_NONE = 2;

    public ZmBaseMeetingBottomControlLayout(@NonNull Context context) {
        super(context);
    }

    public ZmBaseMeetingBottomControlLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Up and down move the focus to the previous or next button (into the bar when it has none). */
    public boolean onKeyDown(int keyCode, @Nullable KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
            return false;
        }
        List<View> buttons = getShownButtons();
        if (buttons.isEmpty()) {
            return false;
        }
        int index = buttons.indexOf(findFocus());
        if (index < 0) {
            index = 0;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            index = Math.min(index + 1, buttons.size() - 1);
        } else {
            index = Math.max(index - 1, 0);
        }
        return buttons.get(index).requestFocus();
    }

    /** The bar was just shown: a screen reader starts on its first button. */
    public void onShown() {
        if (!ZmAccessibilityUtils.isSpokenFeedbackEnabled(getContext())) {
            return;
        }
        List<View> buttons = getShownButtons();
        if (!buttons.isEmpty()) {
            buttons.get(0).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    /**
     * Shows my audio as it is now (Join Audio, Mute or Unmute); in a view-only meeting (viewOnly) I have audio here
     * only when I may talk, and no video.
     */
    public void refresh(@NonNull ZMActivity activity, @Nullable CmmUser myself, boolean viewOnly,
            @NonNull ConfParams confParams) {
        Button audioButton = findViewById(R.id.btnAudio);
        View videoButton = findViewById(R.id.btnVideo);
        boolean canTalk = !viewOnly || (myself != null && myself.isViewOnlyUserCanTalk());
        if (audioButton != null) {
            audioButton.setVisibility(canTalk ? View.VISIBLE : View.GONE);
            ConfAppProtos.CmmAudioStatus audioStatus = myself == null ? null : myself.getAudioStatusObj();
            int text;
            if (audioStatus == null || audioStatus.getAudiotype() == AUDIO_TYPE_NONE) {
                text = R.string.zm_btn_join_audio;
            } else if (audioStatus.getIsMuted()) {
                text = R.string.zm_btn_unmute;
            } else {
                text = R.string.zm_btn_mute;
            }
            audioButton.setText(text);
        }
        if (videoButton != null && viewOnly) {
            videoButton.setVisibility(View.GONE);
        }
    }

    /** The bar was shown or hidden: hidden, it keeps no focus. */
    public void onVisibilityChanged() {
        if (getVisibility() != View.VISIBLE) {
            View focused = findFocus();
            if (focused != null) {
                focused.clearFocus();
            }
        }
    }

    /** The bar offers the buttons the state has. */
    public void onToolbarStateChanged(@NonNull Context context, @NonNull ToolbarState toolbarState) {
        setButtonShown(R.id.btnAudio, toolbarState.hasButton(ToolbarState.BUTTON_AUDIO));
        setButtonShown(R.id.btnVideo, toolbarState.hasButton(ToolbarState.BUTTON_VIDEO));
        setButtonShown(R.id.btnSwitchCamera, toolbarState.hasButton(ToolbarState.BUTTON_SWITCH_CAMERA));
        setButtonShown(R.id.btnPList, toolbarState.hasButton(ToolbarState.BUTTON_PLIST));
        setButtonShown(R.id.btnMore, toolbarState.hasButton(ToolbarState.BUTTON_MORE));
    }

    private void setButtonShown(int id, boolean shown) {
        View button = findViewById(id);
        if (button != null) {
            button.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    @NonNull
    private List<View> getShownButtons() {
        List<View> buttons = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.isFocusable()) {
                buttons.add(child);
            }
        }
        return buttons;
    }
}
