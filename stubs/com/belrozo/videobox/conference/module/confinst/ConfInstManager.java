// Stand-in for the meeting engine's instance manager (ConfInstManager): the one conference instance of this
// process, reached under the names the program uses (default, current, by type).
package com.belrozo.videobox.conference.module.confinst;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;

public class ConfInstManager {
    private static final ConfInstManager instance = new ConfInstManager();
    @NonNull
    private final IDefaultConfInst confInst = new IDefaultConfInst(1);

    @NonNull
    public static ConfInstManager getInstance() {
        return instance;
    }

    /** The engine limits this meeting's features (its video views take no taps that change the scene). */
    private boolean restricted;

    public boolean isRestricted() {
        return restricted;
    }

    /** The engine put the meeting into restricted mode, or took it out. */
    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    /** I am in a running meeting: it was started or joined and is connected. */
    public boolean isJoinedConf() {
        return confInst.getConfContext() != null && confInst.isConfConnected();
    }

    @NonNull
    public IDefaultConfInst getDefaultConfInst() {
        return confInst;
    }

    @NonNull
    public IDefaultConfInst getCurrentConfInst() {
        return confInst;
    }

    @NonNull
    public IDefaultConfInst getConfInst() {
        return confInst;
    }

    @NonNull
    public IDefaultConfInst getConfInst(int confInstType) {
        return confInst;
    }

    @NonNull
    public IDefaultConfInst getConfInstance(int confInstType) {
        return confInst;
    }

    @NonNull
    public IDefaultConfInst getConfMgr() {
        return confInst;
    }

    @NonNull
    public IDefaultConfStatus getConfStatusProxy() {
        return confInst.getConfStatus();
    }

    @NonNull
    public ShareSessionMgr getShareObj() {
        return confInst.getShareObj();
    }

    /** Null while no meeting runs. */
    @Nullable
    public IDefaultConfContext getDefaultConfContext() {
        return confInst.getConfContext();
    }

    @Nullable
    public IDefaultConfContext getConfContext() {
        return confInst.getConfContext();
    }

    /** The context of the conference instance the user is in now; null while no meeting runs. */
    @Nullable
    public IDefaultConfContext getCurrentConfContext() {
        return confInst.getConfContext();
    }

    @Nullable
    public IDefaultConfContext getConfContext(int confInstType) {
        return confInst.getConfContext();
    }

    @NonNull
    public IDefaultConfStatus getDefaultConfStatus() {
        return confInst.getConfStatus();
    }

    @NonNull
    public IDefaultConfStatus getConfStatus() {
        return confInst.getConfStatus();
    }

    @NonNull
    public IDefaultConfStatus getConfStatus(int confInstType) {
        return confInst.getConfStatus();
    }

    @NonNull
    public IDefaultConfStatus getConfStatusObj() {
        return confInst.getConfStatus();
    }

    @NonNull
    public CmmUserList getUserList() {
        return confInst.getUserList();
    }

    @NonNull
    public CmmUserList getUserList(int confInstType) {
        return confInst.getUserList();
    }

    @NonNull
    public AudioSessionMgr getDefaultAudioObj() {
        return confInst.getAudioObj();
    }

    @NonNull
    private final com.belrozo.videobox.confapp.CmmAttendeeHandler attendeeHandler =
            new com.belrozo.videobox.confapp.CmmAttendeeHandler();

    /** The webinar's attendees, known by JID. */
    @NonNull
    public com.belrozo.videobox.confapp.CmmAttendeeHandler getAttendeeHandler() {
        return attendeeHandler;
    }
}
