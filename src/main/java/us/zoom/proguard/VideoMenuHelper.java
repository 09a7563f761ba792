/*
 * Builds a user's video menu from the participant-list actions and carries out the action of a
 * tapped row. handleClick looks up the conference instance by its type and sends the row's action
 * to that instance's video session or its user-command handler, or back to the menu fragment for
 * role changes. Its boolean tells the caller whether an action was sent.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.PromoteOrDowngradeItem;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.dialog.VideoMenuFragment;

import java.util.ArrayList;

/**
 * The rows of a user's video menu and what a tap on one does. The menu offers the participant's actions
 * (PlistActionHelper), so that a refresh of the menu (PlistActionRecyclerViewHandler) shows the same rows.
 */
public class VideoMenuHelper {
    /** User command: lower the user's raised hand. */
    private static final int CMD_USER_LOWER_HAND = 42;

    /**
     * The rows for the user shown (node id in that conference instance); webinarUserId is the same user in the
     * webinar.
     */
    @NonNull
    public static ArrayList<ActionSheetItem> buildMenuItems(int instType, long userId, long webinarUserId, boolean enabled) {
        // All rows come from PlistActionHelper; this class adds none of its own.
        return PlistActionHelper.getActionItems(instType, userId, webinarUserId, enabled);
    }

    /**
     * Asks the engine for the row's action: on the video shown (paramUserId) or, for a role change, on the user in
     * the webinar (userId). True when it was asked, so the menu closes; a disabled row does nothing.
     */
    public static boolean handleClick(@NonNull ActionSheetItem item, @NonNull VideoMenuFragment fragment, int instType,
            long userId, long paramUserId) {
        // A disabled row sends nothing and returns false, which leaves the menu open.
        if (item.isDisable()) {
            return false;
        }
        IDefaultConfInst confInst = ConfInstManager.getInstance().getConfInst(instType);
        VideoSessionMgr videoObj = confInst.getVideoObj();
        switch (item.getAction()) {
            case PlistActionHelper.ACTION_PIN_VIDEO:
                // Pinning uses the id of the video shown; unpin and remove-spotlight pass 0 to
                // clear.
                videoObj.setPinnedUser(paramUserId);
                return true;
            case PlistActionHelper.ACTION_UNPIN_VIDEO:
                videoObj.setPinnedUser(0);
                return true;
            case PlistActionHelper.ACTION_SPOTLIGHT_VIDEO:
                // Spotlight goes through the lead-ship mode, keyed by the shown video's user id.
                videoObj.setLeadShipMode(paramUserId);
                return true;
            case PlistActionHelper.ACTION_REMOVE_SPOTLIGHT:
                videoObj.setLeadShipMode(0);
                return true;
            case PlistActionHelper.ACTION_LOWER_HAND:
                // Only this case passes the engine's own answer back, so a refused lower-hand
                // keeps the menu open.
                return confInst.handleUserCmd(CMD_USER_LOWER_HAND, paramUserId);
            case PlistActionHelper.ACTION_PROMOTE_TO_PANELIST:
                // Role changes use the webinar user id and go to the fragment rather than straight
                // to the engine.
                fragment.applyPromoteOrDowngrade(new PromoteOrDowngradeItem(userId, true));
                return true;
            case PlistActionHelper.ACTION_DOWNGRADE_TO_ATTENDEE:
                fragment.applyPromoteOrDowngrade(new PromoteOrDowngradeItem(userId, false));
                return true;
            // Actions this switch does not handle return false.
            default:
                return false;
        }
    }
}
