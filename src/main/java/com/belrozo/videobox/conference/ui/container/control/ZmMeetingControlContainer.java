/*
 * Wires the phone toolbar's buttons in init, each through setOnClick so that a fast repeated tap
 * is ignored, and posts a session-ready event once the meeting is ready. refreshVideoButtons and
 * refreshOtherButtons rewrite the buttons' labels and visibility from the meeting instance, the
 * view models and the user list. onTouch follows each gesture from down to up in the down fields.
 * When the gesture ends as a short, still tap outside every control, it asks ConfParamsModel to
 * switch the toolbar. After the audio and video buttons act, the toolbar is refreshed and
 * hideToolbarDelayed is called.
 */
package com.belrozo.videobox.conference.ui.container.control;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.module.ConfStatusMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.dialog.DashboardFragment;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.model.ConfAudioModel;
import com.belrozo.videobox.conference.viewmodel.model.ConfParamsModel;
import com.belrozo.videobox.conference.viewmodel.model.DisplayModel;
import com.belrozo.videobox.conference.viewmodel.model.PipVideoStateModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.AudioSelectModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.PipVideoModel;
import com.belrozo.videobox.utils.meeting.MeetingUtil;
import com.belrozo.videobox.utils.meeting.ZmVideoUtils;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.proguard.ConfSessionReadyEvent;
import us.zoom.proguard.ConfUiHelper;
import us.zoom.videomeetings.R;

/**
 * The meeting screen's toolbar on phones. Its bottom bar's buttons: my audio (join, mute, unmute), my video
 * (start, stop), switch camera (while my video sends and the device has another camera), the participant list
 * (with how many are in the meeting), the cloud whiteboards and the meeting's details. The toolbar shows when the
 * meeting's session is ready on the screen, and a tap on the meeting (not on a control) shows or hides it.
 */
public class ZmMeetingControlContainer extends ZmBaseMeetingControlContainer {
    /** My audio type when I have joined no audio (0 computer, 1 phone). */
    private static final long AUDIO_TYPE_NONE = 2;

    /** Where and when the touch now going on began, and whether it began on a control or was taken. */
    private float downX;
    private float downY;
    private long downTime;
    /**
     * These are set at ACTION_DOWN and read at ACTION_UP. A down that the superclass took, that
     * met a shown tip or that landed on a control keeps the whole gesture from toggling the
     * toolbar.
     */
    private boolean downTaken;

    @Override
    public void init(@NonNull ViewGroup rootView) {
        super.init(rootView);
        // setOnClick skips ids missing from the layout, so the same init serves layouts that lack
        // some of the buttons.
        setOnClick(rootView, R.id.btnAudio, v -> onClickAudio());
        setOnClick(rootView, R.id.btnVideo, v -> onClickVideo());
        setOnClick(rootView, R.id.btnSwitchCamera, this::onClickSwitchCameraButton);
        setOnClick(rootView, R.id.btnPList, v -> onClickPList());
        setOnClick(rootView, R.id.btnMore, v -> onClickMore());
        setOnClick(rootView, R.id.btnWhiteboard, v -> onClickWhiteboard());
        ZMActivity activity = getActivity();
        if (activity != null) {
            // Whether the call is still pending join is read when the callback runs, not at init.
            // If no activity is bound at init, nothing is posted.
            ConfHelper.postOnConfReady(activity, () -> handleConfSessionReady(new ConfSessionReadyEvent(true,
                    ConfStatusMgr.getInstance().isCallPendingJoin(), null)));
        }
    }

    /** The video button says what a tap does to my video; switch camera shows while I may switch. */
    @Override
    protected void refreshVideoButtons() {
        if (bottomControlPanel == null) {
            return;
        }
        IDefaultConfInst confInst = ConfInstManager.getInstance().getDefaultConfInst();
        Button videoButton = bottomControlPanel.findViewById(R.id.btnVideo);
        if (videoButton != null) {
            // In a view-only meeting the button is hidden, but its label is still updated.
            videoButton.setVisibility(confInst.isViewOnlyMeeting() ? View.GONE : View.VISIBLE);
            videoButton.setText(confInst.getVideoObj().isVideoStarted() ? R.string.zm_btn_stop_video
                    : R.string.zm_btn_start_video);
        }
        View switchCameraButton = bottomControlPanel.findViewById(R.id.btnSwitchCamera);
        // Without a display model, the switch camera button is hidden.
        DisplayModel displayModel = (DisplayModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), DisplayModel.class.getName());
        if (switchCameraButton != null) {
            switchCameraButton.setVisibility(displayModel != null && displayModel.canSwitchCamera()
                    ? View.VISIBLE : View.GONE);
        }
    }

    /** The participants button says how many are in the meeting (those on hold not counted). */
    @Override
    protected void refreshOtherButtons() {
        if (bottomControlPanel == null) {
            return;
        }
        Button plistButton = bottomControlPanel.findViewById(R.id.btnPList);
        if (plistButton != null) {
            // The count is read on every refresh, so the label follows joins and leaves only when
            // this method runs again.
            int count = ConfInstManager.getInstance().getUserList().getUserCount(false);
            plistButton.setText(plistButton.getContext().getString(R.string.zm_btn_participants_count, count));
        }
    }

    /**
     * Besides what the toolbar does with the touch, a tap on the meeting that lands on no control and dismisses
     * no tip shows or hides the toolbar.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        // Asked before the toolbar dismisses the tips: within the bars it does not take the touch that does so.
        boolean tipShown = action == MotionEvent.ACTION_DOWN && hasTipShown();
        // The superclass sees every event first. Its answer is what this method returns, so a tap
        // that toggles the toolbar is not reported as consumed here.
        boolean taken = super.onTouch(v, event);
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            downTime = event.getEventTime();
            // Example: a down at (40, 900) on the bottom control panel sets downTaken, so the up
            // that follows leaves the toolbar as it is, however short the tap.
            downTaken = taken || tipShown || isOnControl(event.getX(), event.getY());
        } else if (action == MotionEvent.ACTION_UP && !downTaken && !taken && isTap(event)
                && !ConfUiHelper.isInSilentView()) {
            // A tap in silent view never gets here. The view model does the switching, and with no
            // model nothing happens.
            ConfParamsModel model = (ConfParamsModel) ConfViewModelProvider.getInstance()
                    .getViewModel(getActivity(), ConfParamsModel.class.getName());
            if (model != null) {
                model.switchToolbar();
            }
        }
        return taken;
    }

    private boolean isTap(@NonNull MotionEvent up) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            // Without a bound activity there is no touch slop to compare against, so nothing
            // counts as a tap.
            return false;
        }
        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // Example: with a touch slop of 8 px, a down at (100, 200) and a quick up at (106, 195) is
        // a tap. An up at (110, 200), or one that comes at or after the long-press timeout, is
        // not.
        return Math.abs(up.getX() - downX) <= slop && Math.abs(up.getY() - downY) <= slop
                && up.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout();
    }

    /** Whether the point (window coordinates) lies on a shown control of the toolbar. */
    private boolean isOnControl(float x, float y) {
        if (rootView == null) {
            return false;
        }
        // The top bar, the bottom panel and the floating buttons. A hidden or missing view never
        // counts, so a touch where a hidden bar would sit can toggle the toolbar.
        int[] ids = {R.id.topbar, R.id.bottomControlPanel, R.id.btnStopCameraControl, R.id.btnKubi,
                R.id.btnBreakout, R.id.btnBOHelp};
        for (int id : ids) {
            View view = rootView.findViewById(id);
            // isShown also requires every ancestor to be visible.
            if (view != null && view.isShown() && contains(view, x, y)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(@NonNull View view, float x, float y) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The left and top edges are inside and the right and bottom edges outside: a view at x 0
        // with width 100 contains x 99.5 but not x 100.
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }

    /** Joins the meeting's audio (I am offered the ways) when I have none, else mutes or unmutes me. */
    private void onClickAudio() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        if (myself == null) {
            return;
        }
        // With no audio joined, a tap offers the ways to join instead of muting, and the toolbar
        // is neither refreshed nor scheduled to hide.
        if (myself.getAudioStatusObj().getAudiotype() == AUDIO_TYPE_NONE) {
            AudioSelectModel audioModel = (AudioSelectModel) ConfViewModelProvider.getInstance()
                    .getViewModel(activity, ConfAudioModel.class.getName());
            if (audioModel != null) {
                audioModel.showAudioSelectDialog();
            }
            return;
        }
        AudioSessionMgr audioMgr = ConfInstManager.getInstance().getDefaultAudioObj();
        // The mute state is read before the call, so each tap asks for the opposite of the current
        // state.
        if (myself.getAudioStatusObj().getIsMuted()) {
            audioMgr.startAudio();
        } else {
            audioMgr.stopAudio();
        }
        refreshToolbar();
        // After a change, the toolbar is asked to hide after 5000 ms, the same delay the video
        // button uses.
        hideToolbarDelayed(5000);
    }

    /** Starts or stops my video. */
    private void onClickVideo() {
        PipVideoModel videoModel = (PipVideoModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), PipVideoStateModel.class.getName());
        if (videoModel == null) {
            return;
        }
        VideoSessionMgr videoMgr = ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
        // The started state is passed in, so a started video is asked to mute and a stopped one to
        // unmute.
        videoModel.muteVideo(videoMgr.isVideoStarted());
        refreshVideoButtons();
        hideToolbarDelayed(5000);
    }

    /** With two cameras, my video goes to the other one; with more, the toolbar offers the choice. */
    private void onClickSwitchCameraButton(@NonNull View v) {
        DisplayModel displayModel = (DisplayModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), DisplayModel.class.getName());
        // Only with exactly two cameras does the tap switch directly. With any other camera count,
        // or when no switch is allowed, onClickSwitchCamera alone handles the tap.
        if (ZmVideoUtils.getCameraCount() == 2 && displayModel != null && displayModel.canSwitchCamera()) {
            ZmVideoUtils.switchToNextCamera();
        }
        // Runs for every tap after any direct switch, so the superclass handling also happens with
        // two cameras.
        onClickSwitchCamera(v);
    }

    private void onClickPList() {
        ConfParamsModel model = (ConfParamsModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), ConfParamsModel.class.getName());
        if (model != null) {
            model.showPList();
        }
    }

    /** The cloud whiteboards: browse, search, and share one or a new one. */
    private void onClickWhiteboard() {
        ZMActivity activity = getActivity();
        if (activity != null) {
            // Shown in the activity's own fragment manager; without a bound activity the tap does
            // nothing.
            DashboardFragment.showDialog(activity.getSupportFragmentManager());
        }
    }

    /** The meeting's details: its topic, number and host. */
    private void onClickMore() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // With no conference context the number is 0, and the dialog still shows it, unlike the
        // title block.
        long number = ConfInstManager.getInstance().getDefaultConfContext() == null ? 0
                : ConfInstManager.getInstance().getDefaultConfContext().getConfNumber();
        // The message has two lines: the formatted meeting number, then the formatted host name.
        String message = activity.getString(R.string.zm_lbl_meeting_number, String.valueOf(number)) + "\n"
                + activity.getString(R.string.zm_lbl_meeting_host, MeetingUtil.getHostName());
        new ZMAlertDialog.Builder(activity)
                .setTitle(MeetingUtil.getMeetingTopic())
                .setMessage(message)
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create()
                .show();
    }

    private void setOnClick(@NonNull ViewGroup root, int id, @NonNull View.OnClickListener listener) {
        View view = root.findViewById(id);
        if (view != null) {
            // A second tap right after the first is the same tap (one list opened, my video not toggled back).
            view.setOnClickListener(clicked -> {
                if (!ZmUIUtils.isFastClick(clicked)) {
                    listener.onClick(clicked);
                }
            });
        }
    }

    @NonNull
    @Override
    protected String getTag() {
        return "ZmMeetingControlContainer";
    }
}
