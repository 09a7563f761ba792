/*
 * Copies a ZoomGroup's id, display name, encryption, channel and public flags into a plain object
 * when initWithZoomGroup builds it. Later changes to the group show only in a newly built object.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;

/**
 * A chat group (a channel or a group chat) as the chat's lists show it: its id, name and kind.
 */
public class MMZoomGroup {
    private String groupId;
    private String groupName;
    private boolean e2e;
    private boolean room;
    private boolean isPublic;

    @NonNull
    public static MMZoomGroup initWithZoomGroup(@NonNull ZoomGroup group) {
        MMZoomGroup item = new MMZoomGroup();
        item.groupId = group.getGroupID();
        item.groupName = group.getGroupDisplayName(null);
        item.e2e = group.isForceE2EGroup();
        item.room = group.isRoom();
        IMProtos.zGroupProperty property = group.getGroupProperty();
        // A group without a property object counts as not public.
        item.isPublic = property != null && property.getIsPublic();
        return item;
    }

    public String getGroupId() {
        return groupId;
    }

    @Nullable
    public String getGroupName() {
        return groupName;
    }

    /** Its messages are end-to-end encrypted. */
    public boolean isE2E() {
        return e2e;
    }

    /** A channel, not a group chat. */
    public boolean isRoom() {
        return room;
    }

    public boolean isPublic() {
        return isPublic;
    }
}
