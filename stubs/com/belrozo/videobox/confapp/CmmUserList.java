// Stand-in for the meeting engine's participant list (CmmUserList): who is in the meeting and who has left.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import java.util.ArrayList;
import java.util.List;

public class CmmUserList {
    @NonNull
    private final List<CmmUser> users = new ArrayList<>();
    @NonNull
    private final List<CmmUser> leftUsers = new ArrayList<>();

    /** The number of users in the meeting; without includeSilent, those on hold are not counted. */
    public int getUserCount(boolean includeSilent) {
        int count = 0;
        for (CmmUser user : users) {
            if (includeSilent || !user.inSilentMode()) {
                count++;
            }
        }
        return count;
    }

    @Nullable
    public CmmUser getUserById(long nodeId) {
        return find(users, nodeId);
    }

    @Nullable
    public CmmUser getLeftUserById(long nodeId) {
        return find(leftUsers, nodeId);
    }

    @NonNull
    public List<CmmUser> getUsers() {
        return users;
    }

    public void add(@NonNull CmmUser user) {
        leftUsers.remove(user);
        users.add(user);
    }

    public void remove(@NonNull CmmUser user) {
        if (users.remove(user)) {
            leftUsers.add(user);
        }
    }

    public void clear() {
        users.clear();
        leftUsers.clear();
    }

    @Nullable
    private static CmmUser find(@NonNull List<CmmUser> list, long nodeId) {
        for (CmmUser user : list) {
            if (user.getNodeId() == nodeId) {
                return user;
            }
        }
        return null;
    }

    /** Me, when I am in this list. */
    @Nullable
    public CmmUser getMyself() {
        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        return myself != null && users.contains(myself) ? myself : null;
    }
}
