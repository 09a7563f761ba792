/*
 * Builds and drives one leave panel. An init overload inflates the panel hidden into a parent and
 * wires its buttons. onClickLeave or showLeaveMeetingUI opens it, hideCancelButton changes it once
 * leaving is under way, and any button or hideLeaveMeeting closes it. setActive adds or removes
 * the container in LeaveContainerMgr's active list, where its priority decides whether it takes
 * the leave UI. Every view method checks its views for null, so calls made before init do nothing.
 */
package com.belrozo.videobox.conference.ui.container.leave;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.ConfStatusMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.view.panel.LeaveMeetingType;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.LeaveMeetingUiInfo;
import us.zoom.proguard.LeaveTipMsgInfo;
import us.zoom.videomeetings.R;

/**
 * The leave panel of the meeting screen: Leave meeting, End meeting for all (when I may end it) and Cancel. It
 * builds its own views inside the parent it is given and stays hidden until it is asked to show.
 */
public class ZmLeaveContainer {
    /** How much a leave container counts while active: the leave UI goes to the highest active one. */
    public enum Priority {
        LOW,
        HIGH
    }

    @NonNull
    private Priority priority = Priority.LOW;
    @Nullable
    private LeaveMeetingType leaveType;
    @NonNull
    private String tag = "ZmLeaveContainer";

    @Nullable
    private View panel;
    @Nullable
    private Button leaveButton;
    @Nullable
    private Button endButton;
    @Nullable
    private Button cancelButton;
    @Nullable
    private TextView tipText;

    /** Adds the (hidden) panel to the parent. */
    public void init(@NonNull ViewGroup parent) {
        // Inflated against parent so it gets that parent's layout params, then added explicitly.
        panel = LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_leave_container, parent, false);
        parent.addView(panel);
        leaveButton = panel.findViewById(R.id.btnLeaveMeeting);
        endButton = panel.findViewById(R.id.btnEndMeeting);
        cancelButton = panel.findViewById(R.id.btnCancelLeave);
        tipText = panel.findViewById(R.id.txtLeaveTip);
        // Leave and End both close the panel before acting, so it is gone whatever the leave or
        // end call then does.
        leaveButton.setOnClickListener(v -> {
            hideLeaveMeeting();
            ConfStatusMgr.getInstance().leaveConfByType(0);
        });
        endButton.setOnClickListener(v -> {
            hideLeaveMeeting();
            ConfInstManager.getInstance().getDefaultConfInst().endConference();
        });
        cancelButton.setOnClickListener(v -> hideLeaveMeeting());
        // Starts hidden; showLeaveMeetingUI is what makes it visible.
        panel.setVisibility(View.GONE);
    }

    /**
     * Adds the (hidden) panel of a screen part to its tip layer (the view tipLayerId in root; root itself when
     * there is none), with the leave it offers and how much it counts while active.
     */
    public void init(@NonNull ViewGroup root, @Nullable LeaveMeetingType type, @NonNull Priority priority,
            @NonNull String tag, int tipLayerId) {
        this.leaveType = type;
        this.priority = priority;
        this.tag = tag;
        // An id of 0 means no tip layer, and an id that is not found under root also falls back to
        // root.
        ViewGroup tipLayer = tipLayerId == 0 ? null : root.findViewById(tipLayerId);
        init(tipLayer != null ? tipLayer : root);
    }

    /** The same, with the panel added to root itself. */
    public void init(@NonNull ViewGroup root, @Nullable LeaveMeetingType type, @NonNull Priority priority,
            @NonNull String tag) {
        init(root, type, priority, tag, 0);
    }

    @NonNull
    public Priority getPriority() {
        return priority;
    }

    /**
     * An active container may take the leave UI (LeaveContainerMgr hands it to the highest active one); one
     * that goes inactive closes its panel and lets the leave UI go.
     */
    public void setActive(boolean active) {
        ZMLog.d(tag, "setActive active=%b priority=%s", active, priority);
        if (active) {
            LeaveContainerMgr.getInstance().addActiveContainer(this);
        } else {
            // The panel is closed before the container leaves the active list, so an inactive
            // container never keeps its panel up.
            hideLeaveMeeting();
            LeaveContainerMgr.getInstance().removeActiveContainer(this);
        }
    }

    /** The screen part's leave button was tapped: its panel opens, offering to end the meeting when I host it. */
    public void onClickLeave() {
        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        // End for all is offered only for a normal meeting leave when my user exists and is host;
        // a null leaveType gives false.
        boolean endAllowed = leaveType == LeaveMeetingType.NORMAL_MEETING_LEAVE && myself != null && myself.isHost();
        showLeaveMeetingUI(new LeaveMeetingUiInfo(endAllowed));
    }

    /** Opens the panel with what it offers this time; Cancel is back and any earlier note is gone. */
    public void showLeaveMeetingUI(@NonNull LeaveMeetingUiInfo info) {
        // Does nothing before init, while the views are still null.
        if (panel == null || endButton == null || cancelButton == null || tipText == null) {
            return;
        }
        endButton.setVisibility(info.isEndMeetingAllowed() ? View.VISIBLE : View.GONE);
        // Cancel and the tip are reset on every open because hideCancelButton may have hidden
        // Cancel and shown a tip during an earlier open.
        cancelButton.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
    }

    /** Leaving can no longer be called off: Cancel goes and the note says why. */
    public void hideCancelButton(@NonNull LeaveTipMsgInfo info) {
        if (cancelButton == null || tipText == null) {
            return;
        }
        cancelButton.setVisibility(View.GONE);
        String message = info.getMessage();
        tipText.setText(message);
        // The note shows only for a non-empty message; a null or empty one keeps it hidden, while
        // Cancel is hidden either way.
        tipText.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void hideLeaveMeeting() {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    /** Whether the panel is up and the point (in window coordinates) lies on it. */
    public boolean contains(float x, float y) {
        // A hidden panel never contains the point, so callers can test touches without checking
        // isShowing first.
        if (!isShowing() || panel == null) {
            return false;
        }
        int[] location = new int[2];
        panel.getLocationInWindow(location);
        // Left and top edges are inclusive and right and bottom exclusive: a panel at (100, 200)
        // that is 300 wide and 50 high contains (100, 200) but not (400, 200) or (100, 250).
        return x >= location[0] && x < location[0] + panel.getWidth()
                && y >= location[1] && y < location[1] + panel.getHeight();
    }
}
