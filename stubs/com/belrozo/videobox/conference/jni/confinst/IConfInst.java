// Stand-in for the meeting engine's conference instance (IConfInst): me, my audio and video in one meeting.
package com.belrozo.videobox.conference.jni.confinst;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;

import java.util.ArrayList;
import java.util.List;

public class IConfInst {
    private final int confInstType;
    @NonNull
    protected final CmmUserList userList = new CmmUserList();
    @NonNull
    protected final AudioSessionMgr audioObj = new AudioSessionMgr();
    @NonNull
    protected final VideoSessionMgr videoObj = new VideoSessionMgr();
    @NonNull
    protected final ShareSessionMgr shareObj = new ShareSessionMgr();
    @Nullable
    protected CmmUser myself;

    public IConfInst(int confInstType) {
        this.confInstType = confInstType;
    }

    public int getConfinstType() {
        return confInstType;
    }

    @Nullable
    public CmmUser getMyself() {
        return myself;
    }

    @NonNull
    public AudioSessionMgr getAudioObj() {
        return audioObj;
    }

    @NonNull
    public VideoSessionMgr getVideoObj() {
        return videoObj;
    }

    @NonNull
    public ShareSessionMgr getShareObj() {
        return shareObj;
    }

    @NonNull
    public CmmUserList getUserList() {
        return userList;
    }

    @Nullable
    public CmmUser getUserById(long nodeId) {
        return userList.getUserById(nodeId);
    }

    /** The user commands the program asked for, oldest first: each a {command, user id or value} pair. */
    @NonNull
    private final List<long[]> handledUserCmds = new ArrayList<>();

    /** User command 41: raise the user's hand; 42: lower it. */
    private static final int CMD_USER_RAISE_HAND = 41;
    private static final int CMD_USER_LOWER_HAND = 42;

    /** Asks the engine to do a user command (e.g. 76: tell the host I start my video later). */
    public boolean handleUserCmd(int cmd, long userId) {
        handledUserCmds.add(new long[] {cmd, userId});
        if (cmd == CMD_USER_RAISE_HAND || cmd == CMD_USER_LOWER_HAND) {
            CmmUser user = userList.getUserById(userId);
            if (user != null) {
                user.setRaiseHandState(cmd == CMD_USER_RAISE_HAND);
            }
        }
        return true;
    }

    @NonNull
    public List<long[]> getHandledUserCmds() {
        return handledUserCmds;
    }
}
