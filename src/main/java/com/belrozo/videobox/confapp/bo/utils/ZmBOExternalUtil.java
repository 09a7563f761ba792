/*
 * Static facade that forwards BO-room and host-role queries to an IZmMeetingService, which is
 * looked up on first use and then cached. Each public method first calls isInitialized, which both
 * runs the lookup and reports whether a service exists, so callers need no setup step. While no
 * service can be obtained, the boolean methods return false, the name getters return an empty
 * string, and showWaitingRoomNotification does nothing.
 */
package com.belrozo.videobox.confapp.bo.utils;

import java.util.List;

import us.zoom.module.api.meeting.IZmMeetingService;
import us.zoom.proguard.in;

public class ZmBOExternalUtil {
    /**
     * Cached service. It stays null until a lookup succeeds, and nothing in this class clears it
     * afterwards.
     */
    private static IZmMeetingService mMeetingService = null;

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private ZmBOExternalUtil() {
    }

    /**
     * While the cache is null, the lookup is retried on every call, so a service that becomes
     * available later is still picked up. Once it is found, no further lookup happens.
     */
    public static boolean isInitialized() {
        if (mMeetingService == null) {
            mMeetingService = in.a().a(IZmMeetingService.class);
        }
        return mMeetingService != null;
    }

    public static boolean isBOModerator() {
        if (isInitialized()) {
            return mMeetingService.isBOModerator();
        }
        return false;
    }

    public static boolean isHost() {
        if (isInitialized()) {
            return mMeetingService.isHost();
        }
        return false;
    }

    public static boolean isHostCoHost() {
        if (isInitialized()) {
            return mMeetingService.isHostCohost();
        }
        return false;
    }

    public static boolean isDisplayAsHostCoHost() {
        if (isInitialized()) {
            return mMeetingService.isDisplayAsHostCoHost();
        }
        return false;
    }

    public static String getHostScreenName() {
        if (isInitialized()) {
            return mMeetingService.getHostScreenName();
        }
        // Returns an empty string, not null, when no service is available.
        return "";
    }

    public static boolean isInSilentMode() {
        if (isInitialized()) {
            return mMeetingService.isInSilentMode();
        }
        return false;
    }

    public static String getMasterScreenName(long nodeId) {
        if (isInitialized()) {
            return mMeetingService.getMasterScreenName(nodeId);
        }
        return "";
    }

    /**
     * Both lists are passed through unchanged and the service does the comparison. Without a
     * service the result is false.
     */
    public static boolean isBOWaitUserAdded(List<String> oldList, List<String> newList) {
        if (isInitialized()) {
            return mMeetingService.isBOWaitUserAdded(oldList, newList);
        }
        return false;
    }

    public static boolean isBOWaitUserCountChanged(List<String> oldList, List<String> newList, List<String> addList) {
        if (isInitialized()) {
            return mMeetingService.isBOWaitUserCountChanged(oldList, newList, addList);
        }
        return false;
    }

    public static boolean needPromptStopShareWhenSwitchRoom() {
        if (isInitialized()) {
            return mMeetingService.needPromptStopShareWhenSwitchRoom();
        }
        return false;
    }

    public static boolean isWaitingNFNeedShow() {
        if (isInitialized()) {
            return mMeetingService.isWaitingNFNeedShow();
        }
        return false;
    }

    /**
     * Silently does nothing when the service cannot be obtained.
     */
    public static void showWaitingRoomNotification() {
        if (isInitialized()) {
            mMeetingService.showWaitingRoomNotification();
        }
    }

}
