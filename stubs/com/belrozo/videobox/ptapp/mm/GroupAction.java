// Stand-in for the chat engine's report of a change made to a group (GroupAction): which group it was.
package com.belrozo.videobox.ptapp.mm;

public class GroupAction {
    private final String groupId;

    public GroupAction(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
