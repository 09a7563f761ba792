/*
 * Shows meeting disclaimer and reminder dialogs in response to SDK events, holding them back until
 * a UI context is available. register adds three listeners, for custom SDK events, webinar events
 * and in-meeting events, and each one routes to a prompt method. Each prompt shows its dialog
 * through DisclaimerDialogHelper when the weakly held context is live; otherwise it sets its own
 * pending flag. setContext stores the context and replays every pending prompt. unregister removes
 * the listeners and clears the context and all flags. Because the context is held weakly, a prompt
 * that arrives after the context has been collected waits for the next setContext.
 */
package us.zoom.internal;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;

import us.zoom.internal.event.SDKCustomEventHandler;
import us.zoom.internal.helper.DisclaimerDialogHelper;
import us.zoom.proguard.MeetingStateHelper;
import us.zoom.proguard.SimpleInMeetingServiceListener;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.InMeetingWebinarController;
import us.zoom.sdk.ZoomSDK;

public class MeetingDisclaimerManager {
    /**
     * Each of the seven pending flags marks one dialog that was requested while no live context
     * was held. The flag is set by its prompt method and cleared when that dialog is shown or when
     * unregister runs.
     */
    private boolean pendingLiveStream;
    private boolean pendingRecordingDisclaimer;
    private boolean pendingArchive;
    private boolean pendingRecordingReminder;
    private boolean pendingAttendeePromote;
    private boolean pendingJoinAsPanelist;
    private boolean pendingAllowTalk;
    /**
     * Held weakly so the manager does not keep an Activity alive; it is null before the first
     * setContext and after unregister.
     */
    private WeakReference<Context> contextRef;
    /**
     * The suppression and reminder checks run when the event arrives. A join-as-panelist or
     * attendee-promote event that is filtered out here is dropped, not kept pending.
     */
    private SDKCustomEventHandler.ISDKCustomEventHandlerListener customEventListener = new SDKCustomEventHandler.SimpleSDKCustomEventHandlerListener() {
        @Override
        public void onRecordingReminder() {
            MeetingDisclaimerManager.this.promptRecordingReminder();
        }

        @Override
        public void onRecordingDisclaimer() {
            MeetingDisclaimerManager.this.promptRecordingDisclaimer();
        }

        @Override
        public void onArchiveDisclaimer() {
            MeetingDisclaimerManager.this.promptArchive();
        }

        @Override
        public void onJoinWebinarAsPanelistDisclaimer() {
            if (!MeetingStateHelper.isPromptSuppressed()) {
                MeetingDisclaimerManager.this.promptJoinAsPanelist();
            }
        }

        @Override
        public void onAttendeePromoteReminder() {
            if (!MeetingStateHelper.isPromptSuppressed() && MeetingStateHelper.isPromoteReminderEnabled()) {
                MeetingDisclaimerManager.this.promptAttendeePromote();
            }
        }

        @Override
        public void onLiveStreamDisclaimer() {
            MeetingDisclaimerManager.this.promptLiveStream();
        }
    };
    /**
     * Of the webinar callbacks, only onSelfAllowTalkNotification leads to a dialog; the other
     * callbacks do nothing.
     */
    private InMeetingWebinarController.InMeetingWebinarListener webinarListener = new InMeetingWebinarController.InMeetingWebinarListener() {
        @Override
        public void onSelfAllowTalkNotification() {
            MeetingDisclaimerManager.this.promptAllowTalk();
        }

        @Override
        public void onSelfDisallowTalkNotification() {
        }

        @Override
        public void onAllowAttendeeChatResult() {
        }

        @Override
        public void onDisallowAttendeeChatResult() {
        }

        @Override
        public void onAttendeeAudioStatusNotification(long userId, boolean canUnmute, boolean audioMuted) {
        }

        @Override
        public void onAllowPanelistStartVideoNotification() {
        }

        @Override
        public void onDisallowPanelistStartVideoNotification() {
        }

        @Override
        public void onAttendeePromoteConfirmResult(boolean agreed, long userId) {
        }

        @Override
        public void onDepromptPanelist2AttendeeResult(long result) {
        }

        @Override
        public void onPromptAttendee2PanelistResult(long result) {
        }
    };
    private InMeetingServiceListener meetingServiceListener = new SimpleInMeetingServiceListener() {
        @Override
        public void onHostAskUnMute(long userId) {
            // A host unmute request shows the allow-talk dialog only in webinars. The dialog can
            // therefore come from this path and from the webinar listener.
            if (ZoomSDK.getInstance().getInMeetingService().isWebinarMeeting()) {
                MeetingDisclaimerManager.this.promptAllowTalk();
            }
        }
    };
    /**
     * Declared volatile so the double-checked lock in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile MeetingDisclaimerManager instance;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private MeetingDisclaimerManager() {
    }

    public static MeetingDisclaimerManager getInstance() {
        if (instance == null) {
            synchronized (MeetingDisclaimerManager.class) {
                if (instance == null) {
                    instance = new MeetingDisclaimerManager();
                }
            }
        }
        return instance;
    }

    // Each prompt is shown right away when a context is available, otherwise kept pending until setContext.
    private void promptAllowTalk() {
        if (this.contextRef == null || this.contextRef.get() == null) {
            this.pendingAllowTalk = true;
            return;
        }
        DisclaimerDialogHelper.showAllowTalkDialog((Context) this.contextRef.get());
        // The flag is cleared only after the dialog call returns, so a replay from setContext
        // shows each pending dialog at most once.
        this.pendingAllowTalk = false;
    }

    private void promptJoinAsPanelist() {
        if (this.contextRef == null || this.contextRef.get() == null) {
            this.pendingJoinAsPanelist = true;
            return;
        }
        DisclaimerDialogHelper.showJoinAsPanelistDisclaimer((Context) this.contextRef.get());
        this.pendingJoinAsPanelist = false;
    }

    private void promptArchive() {
        if (this.contextRef == null || this.contextRef.get() == null) {
            this.pendingArchive = true;
            return;
        }
        DisclaimerDialogHelper.showArchiveDisclaimer((Context) this.contextRef.get());
        this.pendingArchive = false;
    }

    private void promptAttendeePromote() {
        if (this.contextRef == null || this.contextRef.get() == null) {
            this.pendingAttendeePromote = true;
            return;
        }
        DisclaimerDialogHelper.showAttendeePromoteReminder((Context) this.contextRef.get());
        this.pendingAttendeePromote = false;
    }

    private void promptLiveStream() {
        if (this.contextRef == null || this.contextRef.get() == null) {
            this.pendingLiveStream = true;
            return;
        }
        DisclaimerDialogHelper.showLiveStreamDisclaimer((Context) this.contextRef.get());
        this.pendingLiveStream = false;
    }

    private void promptRecordingDisclaimer() {
        if (this.contextRef == null || this.contextRef.get() == null) {
            this.pendingRecordingDisclaimer = true;
            return;
        }
        DisclaimerDialogHelper.showRecordingDisclaimer((Context) this.contextRef.get());
        this.pendingRecordingDisclaimer = false;
    }

    private void promptRecordingReminder() {
        if (this.contextRef == null || this.contextRef.get() == null) {
            this.pendingRecordingReminder = true;
            return;
        }
        DisclaimerDialogHelper.showRecordingReminder((Context) this.contextRef.get());
        this.pendingRecordingReminder = false;
    }

    /**
     * Unlike unregister, nothing here catches an exception, so a failing SDK lookup propagates to
     * the caller.
     */
    public void register() {
        SDKCustomEventHandler.getInstance().addListener(this.customEventListener);
        ZoomSDK.getInstance().getInMeetingService().getInMeetingWebinarController().addListener(this.webinarListener);
        ZoomSDK.getInstance().getInMeetingService().addListener(this.meetingServiceListener);
    }

    public void unregister() {
        // The try block ensures that the context and flag reset below still runs when an SDK
        // lookup throws.
        try {
            SDKCustomEventHandler.getInstance().removeListener(this.customEventListener);
            ZoomSDK.getInstance().getInMeetingService().getInMeetingWebinarController().removeListener(this.webinarListener);
            ZoomSDK.getInstance().getInMeetingService().removeListener(this.meetingServiceListener);
        } catch (Exception ignored) {
        }
        // Clearing the flags drops any prompts still waiting, so they are not replayed by a later
        // setContext.
        this.contextRef = null;
        this.pendingRecordingReminder = false;
        this.pendingRecordingDisclaimer = false;
        this.pendingArchive = false;
        this.pendingLiveStream = false;
        this.pendingAttendeePromote = false;
        this.pendingJoinAsPanelist = false;
        this.pendingAllowTalk = false;
    }

    public void setContext(Context context) {
        // The context is stored again when there is no live one or a different one is passed.
        // Because a plain wrapper is stored as its base context, passing the same wrapper twice
        // rebinds each time, still to that base.
        if (this.contextRef == null || this.contextRef.get() == null || this.contextRef.get() != context) {
            // Activities and contexts that are not wrappers are stored as given. Any other
            // ContextWrapper is replaced by its base context, so a wrapper whose base is an
            // Activity stores that Activity.
            if ((context instanceof Activity) || !(context instanceof ContextWrapper)) {
                this.contextRef = new WeakReference<>(context);
            } else {
                this.contextRef = new WeakReference<>(((ContextWrapper) context).getBaseContext());
            }
        }
        // Pending prompts replay in this fixed order: recording reminder, recording disclaimer,
        // archive, live stream, attendee promote, join as panelist, allow talk. Each prompt
        // rechecks the context, so if setContext is called with null, every flag stays set.
        if (this.pendingRecordingReminder) {
            promptRecordingReminder();
        }
        if (this.pendingRecordingDisclaimer) {
            promptRecordingDisclaimer();
        }
        if (this.pendingArchive) {
            promptArchive();
        }
        if (this.pendingLiveStream) {
            promptLiveStream();
        }
        if (this.pendingAttendeePromote) {
            promptAttendeePromote();
        }
        if (this.pendingJoinAsPanelist) {
            promptJoinAsPanelist();
        }
        if (this.pendingAllowTalk) {
            promptAllowTalk();
        }
    }
}
