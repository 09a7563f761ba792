/*
 * Builds the list of action rows for one participant from the state of the conference instance and
 * from my role. The recording row is added first, followed by pin, spotlight, lower hand and the
 * webinar role change, each only when its conditions hold. Each row pairs an action constant with
 * a localized label. At the end every row is disabled or enabled together from one flag, so the
 * order and the set of rows never depend on that flag. Callers match a tapped row by its action
 * constant.
 */
package us.zoom.proguard;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import java.util.ArrayList;

import us.zoom.videomeetings.R;

/**
 * The rows of a participant's action sheet, from the meeting's state and my role: pin or unpin the user's video
 * (another user's), spotlight it or remove the spotlight (host and co-hosts), lower the user's raised hand (host
 * and co-hosts, or my own), and in a webinar promote an attendee to panelist or make a panelist an attendee
 * (host and co-hosts, for another user who is not the host). On my own video, while the meeting is recorded and I
 * host or co-host it, a recording row (ZmBaseActionSheetAdapter's row for ACTION_RECORDING) pauses, resumes or
 * stops the recording.
 */
public class PlistActionHelper {
    public static final int ACTION_PIN_VIDEO = 1;
    public static final int ACTION_UNPIN_VIDEO = 2;
    public static final int ACTION_SPOTLIGHT_VIDEO = 3;
    public static final int ACTION_REMOVE_SPOTLIGHT = 4;
    public static final int ACTION_LOWER_HAND = 5;
    public static final int ACTION_PROMOTE_TO_PANELIST = 6;
    public static final int ACTION_DOWNGRADE_TO_ATTENDEE = 7;
    /** The recording row: the action sheet adapter binds it to the recording's state, not to its label. */
    public static final int ACTION_RECORDING = 36;

    /**
     * The rows for the user with this node id in that conference instance; extraId is the same user in the
     * webinar (another id for a user in the backstage), whose role a promotion changes. Rows not enabled are
     * shown but cannot be tapped. No rows for a user who is not in the meeting.
     */
    @NonNull
    public static ArrayList<ActionSheetItem> getActionItems(int instType, long userId, long extraId, boolean enabled) {
        // A new list is built on every call, so callers may change it freely.
        ArrayList<ActionSheetItem> items = new ArrayList<>();
        IDefaultConfInst confInst = ConfInstManager.getInstance().getConfInst(instType);
        CmmUser user = confInst.getUserById(userId);
        // A user missing from this instance gives an empty list before the video object or roles
        // are read.
        if (user == null) {
            return items;
        }
        Context context = VideoBoxApplication.getNonNullInstance();
        VideoSessionMgr videoObj = confInst.getVideoObj();
        // isMyself is checked against the same instance and id as the listed user.
        boolean isMyself = MeetingUtil.isMyself(instType, userId);
        // This is my own role, asked without the instance type; it is not the role of the listed
        // user.
        boolean hostCoHost = MeetingUtil.isHostCoHost();
        RecordMgr recordMgr = confInst.getRecordMgr();
        // Added first so the recording row heads the sheet; it needs me, host rights and a
        // recording in progress all at once.
        if (isMyself && hostCoHost && recordMgr != null && recordMgr.isRecordingInProgress()) {
            items.add(new ActionSheetItem(ACTION_RECORDING, context.getString(R.string.zm_record_status_recording)));
        }
        // Pinning is offered only for other users, with the label chosen by whether that video is
        // already pinned.
        if (!isMyself) {
            items.add(videoObj.isVideoPinned(userId)
                    ? new ActionSheetItem(ACTION_UNPIN_VIDEO, context.getString(R.string.zm_mi_unpin_video))
                    : new ActionSheetItem(ACTION_PIN_VIDEO, context.getString(R.string.zm_mi_pin_video)));
        }
        // Spotlight is not limited to other users, so a host can also spotlight their own video.
        if (hostCoHost) {
            items.add(videoObj.isLeaderofLeadMode(userId)
                    ? new ActionSheetItem(ACTION_REMOVE_SPOTLIGHT, context.getString(R.string.zm_mi_remove_spotlight))
                    : new ActionSheetItem(ACTION_SPOTLIGHT_VIDEO, context.getString(R.string.zm_mi_spotlight_video)));
        }
        // Example: a co-host looking at another user with a raised hand, who is not pinned or
        // spotlighted, in a meeting that is not a webinar, gets pin, spotlight and lower hand in
        // that order.
        if (user.getRaiseHandState() && (hostCoHost || isMyself)) {
            items.add(new ActionSheetItem(ACTION_LOWER_HAND, context.getString(R.string.zm_mi_lower_hand)));
        }
        // extraId is looked up in the default conference instance rather than the instType
        // instance, because the webinar role lives there.
        CmmUser webinarUser = ConfInstManager.getInstance().getDefaultConfInst().getUserById(extraId);
        // Besides the webinar and my role, the target must be someone else, must exist in the
        // default instance and must not be its host.
        if (MeetingUtil.isWebinar() && hostCoHost && !isMyself && webinarUser != null && !webinarUser.isHost()) {
            // A view-only user is offered promotion; anyone else is offered the move down to
            // attendee.
            items.add(webinarUser.isViewOnlyUser()
                    ? new ActionSheetItem(ACTION_PROMOTE_TO_PANELIST, context.getString(R.string.zm_mi_promote_to_panelist))
                    : new ActionSheetItem(ACTION_DOWNGRADE_TO_ATTENDEE, context.getString(R.string.zm_mi_downgrade_to_attendee)));
        }
        // Done after building, so every row shares one state; when enabled is false, all rows, the
        // recording row included, show but cannot be tapped.
        for (ActionSheetItem item : items) {
            item.setDisable(!enabled);
        }
        return items;
    }
}
