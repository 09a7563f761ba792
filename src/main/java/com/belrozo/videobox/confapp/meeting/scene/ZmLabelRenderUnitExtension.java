/*
 * Builds one text for the running user from the flags given at construction and shows it in a
 * single-line view at the cover's bottom left. While the user's audio connects, an animation plays
 * just right of it. Start, update, name and audio-status events call refresh. Refresh creates the
 * view once, sets its text and visibility, and starts or stops the animation. Stop removes both,
 * and the next start rebuilds them.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;

import us.zoom.proguard.UserCmdEvent;
import us.zoom.proguard.UserInstTypeListEvent;
import us.zoom.videomeetings.R;

/**
 * The unit user's label in the bottom left corner: the name, and as asked whether they are muted (with the "audio
 * connecting" animation right of the label while their audio connects), their role (host or co-host) and a raised
 * hand.
 */
public class ZmLabelRenderUnitExtension extends ZmBaseRenderUnitExtension {
    /** The renderer's picture slot of the "audio connecting" animation. */
    static final int MEDIA_ID_AUDIO_CONNECTING = 19;

    /**
     * These are fixed at construction; they decide which parts buildLabel adds and whether the
     * connecting animation may run.
     */
    private final boolean mShowName;
    private final boolean mShowAudioStatus;
    private final boolean mShowRole;
    private final boolean mShowRaisedHand;
    @Nullable
    private TextView mLabelView;
    @Nullable
    private ZmRenderUnitAnimation mConnectingAnimation;

    public ZmLabelRenderUnitExtension(boolean showName, boolean showAudioStatus, boolean showRole, boolean showRaisedHand) {
        super(1);
        mShowName = showName;
        mShowAudioStatus = showAudioStatus;
        mShowRole = showRole;
        mShowRaisedHand = showRaisedHand;
    }

    @Override
    public void checkStartExtension() {
        super.checkStartExtension();
        refresh();
    }

    @Override
    public void checkStopExtension() {
        super.checkStopExtension();
        removeExtensionView(mLabelView);
        mLabelView = null;
        stopConnectingAnimation();
    }

    @Override
    public void checkUpdateExtension() {
        super.checkUpdateExtension();
        refresh();
    }

    @Override
    public void onNameChanged(UserCmdEvent event) {
        refresh();
    }

    @Override
    public void onAudioStatusChanged() {
        refresh();
    }

    @Override
    public void onAudioStatusChanged(UserInstTypeListEvent event) {
        refresh();
    }

    @NonNull
    private String buildLabel(@NonNull CmmUser user) {
        FrameLayout cover = getUnitCover();
        // With the name off, the label starts empty and the formats below wrap whatever is there.
        String label = mShowName ? user.getScreenName() : "";
        // Without a cover there is no context to load the formats, so only the name part is
        // returned.
        if (cover == null) {
            return label;
        }
        // Each format takes the label built so far as its argument, so the parts nest in this
        // order: role, then muted, then raised hand. Host takes precedence over co-host.
        if (mShowRole && user.isHost()) {
            label = cover.getContext().getString(R.string.zm_video_label_host, label);
        } else if (mShowRole && user.isCoHost()) {
            label = cover.getContext().getString(R.string.zm_video_label_cohost, label);
        }
        if (mShowAudioStatus && user.getAudioStatusObj().getIsMuted()) {
            label = cover.getContext().getString(R.string.zm_video_label_muted, label);
        }
        if (mShowRaisedHand && user.getRaiseHandState()) {
            label = cover.getContext().getString(R.string.zm_video_label_hand_raised, label);
        }
        // Leading and trailing spaces are removed, so a label of only whitespace becomes empty and
        // refresh hides the view.
        return label.trim();
    }

    private void refresh() {
        FrameLayout cover = getUnitCover();
        CmmUser user = ZmUserSubscribingRenderUnit.getRunningUser(mHostUnit);
        if (cover == null || user == null) {
            return;
        }
        String label = buildLabel(user);
        // An empty label hides the view but leaves it in the cover, with its text set.
        boolean show = allowShowExtension() && !label.isEmpty();
        if (mLabelView == null) {
            mLabelView = new TextView(cover.getContext());
            mLabelView.setTextColor(cover.getResources().getColor(R.color.zm_video_label_text));
            mLabelView.setBackgroundResource(R.color.zm_video_label_bg);
            int padding = cover.getResources().getDimensionPixelSize(R.dimen.zm_video_label_padding);
            mLabelView.setPadding(padding, padding, padding, padding);
            mLabelView.setSingleLine(true);
            cover.addView(mLabelView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
            // This is done once, when the view is added; the group's onChildSizeChange uses the
            // label's height to place the name tag.
            observeExtensionSize(mLabelView);
        }
        mLabelView.setText(label);
        mLabelView.setVisibility(show ? View.VISIBLE : View.GONE);
        // The animation starts only when none is running, so refreshes during connecting don't
        // restart it.
        boolean connecting = allowShowExtension() && mShowAudioStatus && user.getAudioStatusObj().isConnecting();
        if (connecting && mConnectingAnimation == null) {
            mConnectingAnimation = new ZmRenderUnitAnimation((ZmBaseRenderUnit) mHostUnit, MEDIA_ID_AUDIO_CONNECTING,
                    ZmRenderAnimationDataCache.Anim.audio_connecting) {
                @NonNull
                @Override
                protected Rect getFrameArea(@NonNull ZmRenderUnitArea unitArea, int width, int height) {
                    // The animation sits right of the label with bottoms aligned. With extension
                    // width 120, a unit 300 high and a 24x24 frame, the rect is (120, 276, 144,
                    // 300). The width is read at each drawn frame, so the animation follows the
                    // label as it grows.
                    return new Rect(getExtensionWidth(), unitArea.getHeight() - height, getExtensionWidth() + width,
                            unitArea.getHeight());
                }
            };
            mConnectingAnimation.start();
        } else if (!connecting) {
            stopConnectingAnimation();
        }
    }

    private void stopConnectingAnimation() {
        if (mConnectingAnimation != null) {
            mConnectingAnimation.stop();
        }
        mConnectingAnimation = null;
    }

    @Override
    public void appendAccText(StringBuilder sb) {
        // Only a visible label is read out, so an empty or disallowed label adds nothing.
        if (mLabelView != null && mLabelView.getVisibility() == View.VISIBLE) {
            sb.append(' ').append(mLabelView.getText());
        }
    }
}
