package us.zoom.proguard;

import com.belrozo.videobox.confapp.bo.ZmBOMgr;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.model.BOViewModel;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

/**
 * The breakout rooms as the toolbar sees them: whether they are open, whether I may join mine or ask the host
 * for help, and joining from the toolbar's breakout button.
 */
public class BreakoutHelper {
    public static boolean isBOStarted() {
        return ZmBOMgr.getInstance().isBOStarted();
    }

    /** I am in my breakout room and not a host there, so I may call the host for help. */
    public static boolean canAskForHelp() {
        return ZmBOMgr.getInstance().isInBOMeeting() && !MeetingUtil.isHostCoHost();
    }

    /** The rooms are open, I am assigned to one and not yet in it. */
    public static boolean canJoinBO() {
        ZmBOMgr mgr = ZmBOMgr.getInstance();
        return mgr.isBOStarted() && mgr.getAssignedRoom() != null && !mgr.isInBOMeeting();
    }

    /** The breakout button: I join my room; the request to join is answered, so the meeting screens drop it. */
    public static void onClickBreakout() {
        if (!canJoinBO() || !ZmBOMgr.getInstance().joinBO()) {
            return;
        }
        for (ZmBaseConfViewModel viewModel : ConfViewModelProvider.getInstance().getConfViewModels()) {
            BOViewModel model = (BOViewModel) viewModel.getModel(BOViewModel.class.getName());
            if (model != null) {
                model.onPendingBOStartRequest(false);
            }
        }
    }
}
