// Stand-in for the chat engine's group (ZoomGroup): a group chat or a channel, its name, description, members, admins
// and settings.
package com.belrozo.videobox.ptapp.mm;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMProtos;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ZoomGroup {
    @NonNull
    private final String groupId;
    @NonNull
    private IMProtos.zGroupProperty property;
    private String desc;
    private boolean broadcast;
    private String classificationId;
    private boolean forceE2E;
    @NonNull
    private final List<ZoomBuddy> members = new ArrayList<>();
    @NonNull
    private final List<String> adminJids = new ArrayList<>();

    public ZoomGroup(@NonNull String groupId, String name, String desc, boolean room, boolean isPublic) {
        this.groupId = groupId;
        this.desc = desc;
        property = new IMProtos.zGroupProperty(name, isPublic, !room, false, true, false, 0, new ArrayList<>());
    }

    /** The group's settings were changed. */
    void setProperty(@NonNull IMProtos.zGroupProperty property, String desc, String classificationId) {
        this.property = property;
        this.desc = desc;
        this.classificationId = classificationId;
    }

    /** The buddy joins the group; an admin is listed among the admins too. */
    public void addMember(@NonNull ZoomBuddy buddy, boolean admin) {
        members.add(buddy);
        if (admin) {
            adminJids.add(buddy.getJid());
        }
    }

    @NonNull
    public String getGroupID() {
        return groupId;
    }

    public String getGroupName() {
        return property.getName();
    }

    public String getGroupDesc() {
        return desc;
    }

    /** A channel rather than a group chat. */
    public boolean isRoom() {
        return !property.getIsMuc();
    }


    public boolean isForceE2EGroup() {
        return forceE2E;
    }

    public boolean isBroadcast() {
        return broadcast;
    }

    public String getGroupClassificationID() {
        return classificationId;
    }

    @NonNull
    public List<ZoomBuddy> getMembers() {
        return members;
    }

    public boolean isAdmin(String jid) {
        return adminJids.contains(jid);
    }

    /** Its name, or without one the members' names joined. */
    public String getGroupDisplayName(@Nullable Context context) {
        String name = property.getName();
        if (name != null && !name.isEmpty()) {
            return name;
        }
        StringBuilder names = new StringBuilder();
        for (ZoomBuddy member : members) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(member.getScreenName());
        }
        return names.toString();
    }

    /** The jids of at most max members whose name contains the filter (any case). */
    @NonNull
    public List<String> getGroupMembersByFilter(String filter, int max) {
        String key = filter == null ? "" : filter.toLowerCase(Locale.ROOT);
        List<String> jids = new ArrayList<>();
        for (ZoomBuddy member : members) {
            if (jids.size() >= max) {
                break;
            }
            String screenName = member.getScreenName();
            if (screenName != null && screenName.toLowerCase(Locale.ROOT).contains(key)) {
                jids.add(member.getJid());
            }
        }
        return jids;
    }

    @NonNull
    public IMProtos.zGroupProperty getGroupProperty() {
        return property;
    }
}
