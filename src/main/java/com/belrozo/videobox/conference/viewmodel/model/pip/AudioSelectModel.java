/*
 * Turns my audio events into values on the audio slots. handleUICommand claims the two
 * audio-change commands, and for the type change it reads the audio type again for the command's
 * instance rather than using the data. onHostAskUnmute chooses between the audio-choice dialog and
 * the allow-talk dialog by my audio type. allowTalk starts audio on the default audio object and
 * shows the cannot-unmute dialog when that fails. update posts the current instance's audio type
 * on the same slot that MY_AUDIO_TYPE_CHANGED uses.
 */
package com.belrozo.videobox.conference.viewmodel.model.pip;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.BaseConfModel;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.UICommand;
import us.zoom.proguard.UserCmdEvent;

/**
 * How I join the meeting's audio and talk in it: the audio choice offered to me, the host's request that I
 * unmute, and my answer to it. It posts my new audio type (MY_AUDIO_TYPE_CHANGED, as a Long) and the change of my
 * audio's route (MY_AUDIO_SOURCE_TYPE_CHANGED, as true) when the engine reports them.
 */
public class AudioSelectModel extends BaseConfModel {
    /** My audio type when I have joined no audio. */
    private static final long AUDIO_TYPE_NONE = 2;

    /**
     * Set by every showAudioSelectDialog call; this class never resets it or reads it.
     */
    private boolean audioSelectShown;

    public AudioSelectModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmAudioSelectModel";
    }

    @Override
    public <T> boolean handleUICommand(@NonNull UICommand<T> cmd, @Nullable T data) {
        ZmConfUICmdType type = cmd.getCmdInfo().getType();
        // The command's data is ignored; the audio type is read again, so the posted value is the
        // engine's present state.
        if (type == ZmConfUICmdType.MY_AUDIO_TYPE_CHANGED) {
            @SuppressWarnings("unchecked")
            ZmMutableLiveData<Long> liveData = getLiveData(type);
            if (liveData != null) {
                liveData.setValue(MeetingUtil.getMyAudioType(cmd.getCmdInfo().getConfInstType()));
            }
            return true;
        }
        if (type == ZmConfUICmdType.MY_AUDIO_SOURCE_TYPE_CHANGED) {
            @SuppressWarnings("unchecked")
            ZmMutableLiveData<Boolean> liveData = getLiveData(type);
            if (liveData != null) {
                // Only the fact of a change is posted, as true every time; no route value is
                // carried.
                liveData.setValue(Boolean.TRUE);
            }
            return true;
        }
        // Other commands are left unclaimed for other models.
        return false;
    }

    /** Offers me the ways to join the meeting's audio (SHOW_AUDIO_SELECT_DIALOG). */
    public void showAudioSelectDialog() {
        audioSelectShown = true;
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.SHOW_AUDIO_SELECT_DIALOG);
        if (liveData != null) {
            liveData.setValue(Boolean.TRUE);
        }
    }

    /**
     * The host asks me to unmute: with audio joined, I am asked whether to talk (the allow-talk dialog);
     * without, I am offered to join audio first.
     */
    public void onHostAskUnmute(@NonNull UserCmdEvent event) {
        // Events about another user are ignored.
        if (!MeetingUtil.isMyself(event)) {
            return;
        }
        // A type equal to AUDIO_TYPE_NONE opens the audio choice and returns; any other audio type
        // opens the allow-talk dialog.
        if (MeetingUtil.getMyAudioType(event.getInstType()) == AUDIO_TYPE_NONE) {
            showAudioSelectDialog();
            return;
        }
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<Boolean> liveData = getLiveData(ZmConfDialogLiveDataType.SHOW_CONF_ALLOW_TALK_DIALOG);
        if (liveData != null) {
            liveData.setValue(Boolean.TRUE);
        }
    }

    /** Reads my audio type again from the engine and posts it (MY_AUDIO_TYPE_CHANGED), so what shows it refreshes. */
    public void update() {
        @SuppressWarnings("unchecked")
        ZmMutableLiveData<Long> liveData = getLiveData(ZmConfUICmdType.MY_AUDIO_TYPE_CHANGED);
        if (liveData != null) {
            // Reads the current instance's type, whereas the command path uses the instance type
            // named in the command.
            liveData.setValue(MeetingUtil.getMyAudioType(ConfInstManager.getInstance().getCurrentConfInst()
                    .getConfinstType()));
        }
    }

    /** I agreed to talk: my audio is unmuted, or I am told that it cannot be. */
    public void allowTalk() {
        AudioSessionMgr audioMgr = ConfInstManager.getInstance().getDefaultAudioObj();
        boolean unmuted = audioMgr.startAudio();
        ZMLog.i(getTag(), "allowTalk unmuted=%b", unmuted);
        // A successful start posts nothing; only a failure shows the dialog.
        if (!unmuted) {
            @SuppressWarnings("unchecked")
            ZmMutableLiveData<Boolean> liveData = getLiveData(ZmConfDialogLiveDataType.SHOW_CANNOT_UNMUTE_DIALOG);
            if (liveData != null) {
                liveData.setValue(Boolean.TRUE);
            }
        }
    }
}
