/*
 * Answers other modules' questions about the meeting. It reads the default conference instance,
 * the user list, the breakout-room manager, the share manager and MeetingUtil at call time, and
 * keeps no state of its own. The breakout waiting-list checks compare two lists of user strings
 * with equals.
 */
package com.belrozo.videobox.conference.service;

import androidx.annotation.NonNull;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.bo.ZmBOMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.share.ShareManager;
import com.belrozo.videobox.util.NotificationMgr;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import java.util.List;

import us.zoom.module.api.meeting.IZmMeetingService;

/**
 * The meeting module's service: my role in the meeting and the meeting's state, for the other modules.
 */
public class ZmMeetingServiceImpl implements IZmMeetingService {
    /** I lead the breakout room I am in: I am there as host or co-host. */
    @Override
    public boolean isBOModerator() {
        return ZmBOMgr.getInstance().isInBOMeeting() && MeetingUtil.isHostCoHost();
    }

    @Override
    public boolean isHost() {
        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        return myself != null && myself.isHost();
    }

    @Override
    public boolean isHostCohost() {
        return MeetingUtil.isHostCoHost();
    }

    @Override
    public boolean isDisplayAsHostCoHost() {
        return MeetingUtil.isHostCoHost();
    }

    @Override
    public String getHostScreenName() {
        return MeetingUtil.getHostName();
    }

    @Override
    public boolean isInSilentMode() {
        return MeetingUtil.isSilentMode();
    }

    /** The name of this user of the main session; empty when nobody has this id. */
    @Override
    public String getMasterScreenName(long nodeId) {
        // Looked up in ConfInstManager's user list; returning the empty string instead of null
        // lets callers show or compare the result directly.
        CmmUser user = ConfInstManager.getInstance().getUserList().getUserById(nodeId);
        return user == null ? "" : user.getScreenName();
    }

    /** Someone in the new list of users waiting for a room was not in the old one. */
    @Override
    public boolean isBOWaitUserAdded(List<String> oldList, List<String> newList) {
        // Costs time in proportion to both list sizes multiplied, since contains scans oldList for
        // each new entry.
        for (String user : newList) {
            if (!oldList.contains(user)) {
                return true;
            }
        }
        return false;
    }

    /** Puts the newly waiting users into addList; true when who waits changed at all. */
    @Override
    public boolean isBOWaitUserCountChanged(List<String> oldList, List<String> newList, @NonNull List<String> addList) {
        for (String user : newList) {
            if (!oldList.contains(user)) {
                addList.add(user);
            }
        }
        // Also true when users only left: old [a,b] and new [a] add nothing, but the sizes differ.
        // Old [a,b] and new [a,c] add c. The same users in another order give false. addList is
        // appended to, not cleared, so entries already in it also make the result true.
        return !addList.isEmpty() || oldList.size() != newList.size();
    }

    /** I share my screen, and a share stops when I move to another room. */
    @Override
    public boolean needPromptStopShareWhenSwitchRoom() {
        return ShareManager.getInstance().isSharing();
    }

    /** Someone waits in the waiting room and I may let them in. */
    @Override
    public boolean isWaitingNFNeedShow() {
        // The role is checked first, so the on-hold list is read only for hosts and co-hosts.
        return MeetingUtil.isHostCoHost()
                && !ConfInstManager.getInstance().getDefaultConfInst().getClientOnHoldUserList().isEmpty();
    }

    @Override
    public void showWaitingRoomNotification() {
        NotificationMgr.showWaitingRoomNotification(VideoBoxApplication.getGlobalContext());
    }
}
