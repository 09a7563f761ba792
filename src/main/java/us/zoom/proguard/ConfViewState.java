/*
 * Mutable state the meeting screen fills in through setters while it settles. It starts in
 * VERIFYING_MEETING_VIEW with every flag false, both resource ids 0 and no join info. Nothing is
 * checked, so a caller may turn on the banner and the spinner together. Only the view mode, the
 * mute state and the title resource have getters.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.belrozo.videobox.conference.model.data.ZmConfViewMode;

/**
 * What the meeting screen shows while it resolves its view mode: the mode, the progress spinner or the banner
 * (title and message resources), my audio and video state, and, for a move between rooms, the join info.
 */
public class ConfViewState {
    @NonNull
    private ZmConfViewMode viewMode = ZmConfViewMode.VERIFYING_MEETING_VIEW;
    private boolean showProgress;
    private boolean showBanner;
    private boolean muted;
    private boolean videoOff;
    /**
     * 0 means no title has been set, because Android never assigns 0 as a resource id.
     */
    @StringRes
    private int titleRes;
    @StringRes
    private int messageRes;
    @Nullable
    private JoinInfo joinInfo;

    /** Joining a room of the meeting: whether the join may go on, and the engine's reason for it. */
    public static class JoinInfo {
        /**
         * A new JoinInfo is disabled, with reason 0, until its setters are called.
         */
        private boolean enabled;
        private int reason;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public int getReason() {
            return reason;
        }

        public void setReason(int reason) {
            this.reason = reason;
        }
    }

    @NonNull
    public ZmConfViewMode getViewMode() {
        return viewMode;
    }

    public void setViewMode(@NonNull ZmConfViewMode viewMode) {
        this.viewMode = viewMode;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setVideoOff(boolean videoOff) {
        this.videoOff = videoOff;
    }

    @StringRes
    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(@StringRes int titleRes) {
        this.titleRes = titleRes;
    }

    public void setMessageRes(@StringRes int messageRes) {
        this.messageRes = messageRes;
    }

    /**
     * The object is stored as given, so later changes made through the caller's reference show up
     * here.
     */
    public void setJoinInfo(@Nullable JoinInfo joinInfo) {
        this.joinInfo = joinInfo;
    }

    @NonNull
    @Override
    public String toString() {
        // toString leaves out titleRes, messageRes and joinInfo.
        return "ConfViewState{viewMode=" + viewMode + ", showProgress=" + showProgress + ", showBanner=" + showBanner
                + ", muted=" + muted + ", videoOff=" + videoOff + '}';
    }
}
