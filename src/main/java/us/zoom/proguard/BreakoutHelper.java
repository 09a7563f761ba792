/*
 * Static bridge between the meeting screens and the breakout module. On every call it looks up
 * IZmBOService and treats a missing service as no rooms. It reads the live conference activity
 * from the lifecycle manager to get the ZmBOViewModel, and it passes events to the BOViewModel of
 * every conference view model. Each missing service, activity or model is skipped, so calls do
 * nothing before the conference screen exists or after it finishes.
 */
package us.zoom.proguard;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.confapp.bo.ZmBOViewModel;
import com.belrozo.videobox.confapp.bo.view.ZmBORoomSelectFragment;
import com.belrozo.videobox.confapp.bo.view.ZmTabletBORoomSelectFragment;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.model.BOViewModel;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import java.util.List;
import java.util.function.Consumer;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.app.model.ZmActivityLifecycleMgr;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.bridge.template.ModuleMessage;
import us.zoom.module.ZmModules;
import us.zoom.module.api.bo.IZmBOService;
import us.zoom.module.data.model.MeetingUserInfo;
import us.zoom.module.data.types.ZmMeetingExternalMsgType;

/**
 * The breakout rooms as the meeting screen sees them, through the breakout module's service: whether they are open,
 * whether I may join mine or ask the host for help, the breakout button, the room list on the meeting screen, and
 * the meeting's and the rooms' changes passed on to the breakout side.
 */
public class BreakoutHelper {
    /** User commands about a user: made co-host (50), a room's moderator changed (27). */
    private static final int CMD_USER_ASSIGNCOHOST = 50;
    private static final int CMD_BO_MODERATOR_CHANGED = 27;

    public static boolean isBOStarted() {
        IZmBOService service = getService();
        // A missing module reads as rooms not started.
        return service != null && service.isBOStarted();
    }

    /** I am in my breakout room and not a host there, so I may call the host for help. */
    public static boolean canAskForHelp() {
        IZmBOService service = getService();
        // Host or co-host status, from MeetingUtil, rules the caller out even inside a room.
        return service != null && service.isInBOMeeting() && !MeetingUtil.isHostCoHost();
    }

    /** The breakout button shows: I may pick a room, or go into the one I am assigned to. */
    public static boolean canJoinBO() {
        IZmBOService service = getService();
        return service != null && service.isBOJoinButtonNeedShow();
    }

    /** The breakout button: the room list, or my own room; the request to join is answered, so the screens drop it. */
    public static void onClickBreakout() {
        IZmBOService service = getService();
        // canJoinBO fetches the service again; both checks must hold, so a click while the button
        // should be hidden does nothing.
        if (service == null || !canJoinBO()) {
            return;
        }
        service.onClickJoinBO();
        // Called with false only after the service has handled the click, so a click that returns
        // early leaves the pending request on screen.
        onPendingBOStartRequest(false);
    }

    /**
     * The rooms opened and the host asks me to join mine (pending), or no request is pending (the rooms closed, I
     * answered it): the meeting screens show the breakout button as it is now, with the join tip while pending.
     */
    public static void onPendingBOStartRequest(boolean pending) {
        forEachBOModel(model -> model.onPendingBOStartRequest(pending));
    }

    /** The host ends the rooms: they close in waitSeconds, counted down on the meeting screens. */
    public static void onBOStopRequest(int waitSeconds) {
        forEachBOModel(model -> model.onBOStopRequest(waitSeconds));
    }

    /** Rooms were renamed or I moved (the new titles): the room list and the title of the room I am in follow. */
    public static void onBORoomTitleUpdate(@NonNull List<String> titles) {
        // The titles go to two places, either of which may be missing: the conference activity's
        // breakout view model and every BOViewModel. setValue requires the main thread, so this
        // and the other LiveData updates here must be called on it.
        ZmBOViewModel viewModel = getBOViewModel();
        if (viewModel != null) {
            viewModel.getBoRoomTitleUpdate().setValue(titles);
        }
        forEachBOModel(model -> model.onBORoomTitleUpdate(titles));
    }

    /** The room list on the meeting screen: a dialog on tablets, a full screen on phones. */
    public static void showBORoomSelect() {
        // No live conference activity, or only one that is finishing, means there is nowhere to
        // show the list.
        FragmentActivity activity = getConfActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (ZmDeviceUtils.isTabletNew(activity)) {
            ZmTabletBORoomSelectFragment.showTabletDialog(fm);
        } else {
            ZmBORoomSelectFragment.showNow(fm);
        }
    }

    public static void closeBORoomSelect() {
        FragmentActivity activity = getConfActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // Both forms are dismissed because either may be open: the phone form by its simple class
        // name, the tablet form by its own tag.
        ZMDialogFragment.dismiss(fm, ZmBORoomSelectFragment.class.getSimpleName());
        ZMDialogFragment.dismiss(fm, ZmTabletBORoomSelectFragment.getFragmentTag());
    }

    /** The rooms opened or closed, or the main session's host changed. */
    public static void onBOStateChanged() {
        ZmBOViewModel viewModel = getBOViewModel();
        if (viewModel != null) {
            // Always sets true: the value only signals, and LiveData notifies observers on each
            // setValue even when the value repeats.
            viewModel.getMasterConfHostOrBocontrolChanged().setValue(true);
        }
    }

    /** Rooms were added or ended (the ids of the rooms there are now). */
    public static void onBORoomsChanged(@NonNull List<String> roomIds) {
        ZmBOViewModel viewModel = getBOViewModel();
        if (viewModel != null) {
            viewModel.getBoRoomChange().setValue(roomIds);
        }
    }

    /** A user command about this user: a new co-host or room moderator is told to the breakout module. */
    public static void onUserStatusChanged(int cmd, long userId) {
        // Any other command, e.g. cmd 3, returns at once; only 50 and 27 go on.
        if (cmd != CMD_USER_ASSIGNCOHOST && cmd != CMD_BO_MODERATOR_CHANGED) {
            return;
        }
        // Past the check exactly one command remains, so coHost alone picks the message type and
        // the LiveData to signal; cmd 27 gives false.
        boolean coHost = cmd == CMD_USER_ASSIGNCOHOST;
        IZmBOService service = getService();
        if (service != null) {
            ZmMeetingExternalMsgType type = coHost ? ZmMeetingExternalMsgType.EXT_MSG_USER_CMD_USER_ASSIGNCOHOST
                    : ZmMeetingExternalMsgType.EXT_MSG_USER_CMD_BO_MODERATOR_CHANGED;
            // Sender and type travel as ordinals, so the breakout module reads them with the same
            // enum order; the user id is wrapped in MeetingUserInfo.
            service.onMessageReceived(new ModuleMessage<>(ZmModules.MODULE_MEETING.ordinal(), type.ordinal(),
                    new MeetingUserInfo(userId)));
        }
        // Runs even when the service is missing: the screen's view model is signalled
        // independently of the module.
        ZmBOViewModel viewModel = getBOViewModel();
        if (viewModel != null) {
            (coHost ? viewModel.getAssignCoHost() : viewModel.getModeratorChanged()).setValue(true);
        }
    }

    private static void forEachBOModel(@NonNull Consumer<BOViewModel> action) {
        for (ZmBaseConfViewModel viewModel : ConfViewModelProvider.getInstance().getConfViewModels()) {
            // The class name is the key the model is stored under; a view model without one
            // returns null and is skipped.
            BOViewModel model = (BOViewModel) viewModel.getModel(BOViewModel.class.getName());
            if (model != null) {
                action.accept(model);
            }
        }
    }

    @Nullable
    private static IZmBOService getService() {
        // Fetched on every call rather than cached, and may be null; every caller checks before
        // use.
        return in.a().a(IZmBOService.class);
    }

    @Nullable
    private static FragmentActivity getConfActivity() {
        // The conference activity is found by class name among those the lifecycle manager tracks;
        // a finishing one is treated as gone, so no fragment is added to it.
        Activity activity = ZmActivityLifecycleMgr.getInstance().getActivity(ConfHelper.getConfActivityClass().getName());
        return activity instanceof FragmentActivity && !activity.isFinishing() ? (FragmentActivity) activity : null;
    }

    @Nullable
    private static ZmBOViewModel getBOViewModel() {
        FragmentActivity activity = getConfActivity();
        // NewInstanceFactory creates ZmBOViewModel on first use; later calls in the same activity
        // return that same instance, so all these methods share its LiveData.
        return activity == null ? null
                : new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory()).get(ZmBOViewModel.class);
    }
}
