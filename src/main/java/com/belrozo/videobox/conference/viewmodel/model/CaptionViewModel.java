/*
 * Keeps the meeting's caption state for the caption panel, fed only by the engine's UI commands
 * through handleUICommand. A caption message is appended to a bounded history and becomes the
 * panel's current message, and any plain text set in its place is cleared; the message is then
 * posted. Status and speaking-language commands update fields and post a bare change signal. The
 * current message and the plain text are never both non-null, because each setter nulls the other.
 * The screen reads the state back through the getters after each post.
 */
package com.belrozo.videobox.conference.viewmodel.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.CaptionMessageInfo;
import us.zoom.proguard.LTTMessageInfo;
import us.zoom.proguard.LiveTranscriptionRequest;
import us.zoom.proguard.UICommand;

/**
 * The meeting's captions (live transcription and translation): the caption messages the engine sends (kept,
 * the latest last, and posted for the caption panel on CLOSED_CAPTION_MESSAGE_RECEIVED), what the caption panel
 * shows (the last message, or a plain text in its place), the transcription's status and speaking language
 * (a change is posted on CAPTION_STATE_CHANGED), and the participants' requests that transcription be started,
 * which wait here until the screen shows them.
 */
public class CaptionViewModel extends BaseConfModel {
    /** How many caption messages are kept. */
    private static final int MAX_MESSAGES = 100;
    /** The engine's transcription status when transcription runs. */
    private static final int STATUS_TRANSCRIBING = 1;

    @NonNull
    private final LinkedList<LTTMessageInfo> messages = new LinkedList<>();
    @NonNull
    private final List<LiveTranscriptionRequest> pendingRequests = new ArrayList<>();
    private int transcriptionStatus;
    private int speakingLanguageUpdates;
    @Nullable
    private CaptionMessageInfo captionMessage;
    @Nullable
    private String captionText;

    public CaptionViewModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmCaptionViewModel";
    }

    @Override
    public <T> boolean handleUICommand(@NonNull UICommand<T> cmd, @Nullable T data) {
        // Each of the three command types returns true even when its data has the wrong type, so
        // such a command is consumed with no effect; any other command returns false and is left
        // for other models.
        ZmConfUICmdType type = cmd.getCmdInfo().getType();
        if (type == ZmConfUICmdType.CC_MULTIPLE_LANGUAGE_MESSAGE_RECEIVED) {
            if (data instanceof LTTMessageInfo) {
                onCaptionMessage((LTTMessageInfo) data);
            }
            return true;
        } else if (type == ZmConfUICmdType.CC_MULTIPLE_LANGUAGE_TRANSCRIPTION_STATUS_UPDATED) {
            if (data instanceof Integer) {
                // The raw status is stored as-is; the post that follows carries only TRUE, not the
                // status itself.
                transcriptionStatus = (Integer) data;
                postStateChanged();
            }
            return true;
        } else if (type == ZmConfUICmdType.CC_MULTIPLE_LANGUAGE_TRANSCRIPTION_MEETING_SPEAKING_LANGUAGE_UPDATED) {
            // The command's data is ignored; only the fact of an update counts, and the change
            // signal follows.
            speakingLanguageUpdates++;
            postStateChanged();
            return true;
        }
        return false;
    }

    /** The caption messages received, the latest last. */
    @NonNull
    public List<LTTMessageInfo> getMessages() {
        // A read-only view over the live list, not a copy: it reflects later additions and
        // evictions, and trying to modify it throws UnsupportedOperationException.
        return Collections.unmodifiableList(messages);
    }

    /** The requests not shown yet; the screen empties the list once it shows them. */
    @NonNull
    public List<LiveTranscriptionRequest> getPendingRequests() {
        // Returns the backing list itself rather than a view, so the screen can clear it in place.
        return pendingRequests;
    }

    /** The caption message the caption panel shows; null when it shows a plain text or nothing. */
    @Nullable
    public CaptionMessageInfo getCaptionMessage() {
        return captionMessage;
    }

    @Nullable
    public String getCaptionText() {
        return captionText;
    }

    /** The caption panel shows this text in place of the last caption message; null: it shows nothing. */
    public void setCaptionText(@Nullable String text) {
        captionText = text;
        captionMessage = null;
    }

    private void onCaptionMessage(@NonNull LTTMessageInfo info) {
        ZMLog.d(getTag(), "caption op=%d", info.getOp());
        // Appending and then trimming from the head keeps at most MAX_MESSAGES entries: the 101st
        // arrival makes the size 101, and one removeFirst brings it back to 100 by dropping the
        // oldest.
        messages.addLast(info);
        while (messages.size() > MAX_MESSAGES) {
            messages.removeFirst();
        }
        // A new wrapper is built for each message, so observers get a distinct object every time;
        // the plain text is cleared because a real caption now takes its place.
        captionMessage = new CaptionMessageInfo(info);
        captionText = null;
        // The live data is looked up on every post and may be absent; the history and the current
        // message are still updated, but nobody is notified.
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<CaptionMessageInfo> liveData = getLiveData(ZmConfLiveDataType.CLOSED_CAPTION_MESSAGE_RECEIVED);
        if (liveData != null) {
            liveData.setValue(captionMessage);
        }
    }

    private void postStateChanged() {
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.CAPTION_STATE_CHANGED);
        if (liveData != null) {
            // TRUE is only a change signal and carries no state.
            liveData.setValue(Boolean.TRUE);
        }
    }
}
