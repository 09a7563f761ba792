/*
 * Implemented by the meeting module for other modules. Most methods answer questions about my role
 * or the meeting's state; the two list methods compare an old and a new waiting-user list, and one
 * of them also takes the added entries.
 */
package us.zoom.module.api.meeting;

import java.util.List;

/**
 * What other modules ask the meeting module: my role and the meeting's state.
 */
public interface IZmMeetingService {
    boolean isBOModerator();

    boolean isHost();

    boolean isHostCohost();

    boolean isDisplayAsHostCoHost();

    String getHostScreenName();

    boolean isInSilentMode();

    String getMasterScreenName(long nodeId);

    boolean isBOWaitUserAdded(List<String> oldList, List<String> newList);

    boolean isBOWaitUserCountChanged(List<String> oldList, List<String> newList, List<String> addList);

    boolean needPromptStopShareWhenSwitchRoom();

    boolean isWaitingNFNeedShow();

    void showWaitingRoomNotification();
}
