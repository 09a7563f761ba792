package com.belrozo.videobox.conference.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import java.util.List;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.proguard.ConfFeatureHelper;
import us.zoom.videomeetings.R;

/**
 * Builds a waiting-room tip panel with a title, a left button handled by the subclass, and a right
 * button that admits a user. onCreateTip inflates the layout, keeps its views, wires both buttons
 * and wraps the layout in a white ZMTip. Subclasses call updateTip to set the title and choose
 * whether the admit button appears. A tip rebuilt from saved instance state dismisses itself when
 * it resumes.
 */
public abstract class WaitingRoomTipFragment extends ZMTipFragment {

	private TextView titleView;
	private Button leftButton;
	private Button rightButton;
	private View layoutView;
	/**
	 * Stays null unless the fragment was rebuilt from state containing a "tipState" entry; a
	 * non-null value makes onResume dismiss the tip.
	 */
	private SparseArray<Parcelable> savedTipState = null;

	/**
	 * updateTip shows the admit button only when the status it is given equals this value.
	 */
	private int admitStatus = 1;

	@Override
	public ZMTip onCreateTip(Context context, LayoutInflater inflater, Bundle savedInstanceState) {

		// Inflated without a parent because the view is added to the ZMTip below.
		View view = inflater.inflate(R.layout.zm_join_waiting_layout, null);
		if (savedInstanceState != null) {
			savedTipState = savedInstanceState.getSparseParcelableArray("tipState");
		}
		titleView = (TextView) view.findViewById(R.id.joinTitle);
		leftButton = (Button) view.findViewById(R.id.joinLeftBtn);
		rightButton = (Button) view.findViewById(R.id.joinRightBtn);
		layoutView = view.findViewById(R.id.zmJoinLayout);
		// Each button is wired only if the layout contains it; updateTip does nothing unless all
		// four views were found.
		if (leftButton != null) {
			leftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onLeftButtonClicked();
				}
			});
		}
		if (rightButton != null) {
			rightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					admitUser();
				}
			});
		}

		ZMTip tip = new ZMTip(context);
		tip.setBackgroundColor(getResources().getColor(R.color.zm_white));
		tip.setBorderColor(android.R.color.transparent);
		tip.addView(view);
		tip.setOverlyingType(0);
		// The shadow colour is transparent, so the 4.0 radius leaves no visible shadow.
		tip.setShadow(4.0f, 0, 0, context.getResources().getColor(R.color.zm_transparent));
		return tip;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A restored tip is closed rather than shown again.
		if (savedTipState != null) {
			dismiss();
			return;
		}
		// With spoken feedback on, focus moves to the title's LinearLayout parent and a focused
		// event is sent to it.
		if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(getActivity())) {
			if (titleView != null && titleView.getParent() instanceof LinearLayout) {
				LinearLayout parent = (LinearLayout) titleView.getParent();
				parent.requestFocus();
				parent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
			}
		}
	}

	private void admitUser() {
		// Only the first on-hold user is admitted, with command 49 when the new admit feature is
		// enabled and 48 otherwise.
		List<CmmUser> userList = ConfInstManager.getInstance().getDefaultConfInst().getClientOnHoldUserList();
		if (!userList.isEmpty()) {
			CmmUser user = userList.get(0);
			if (user != null) {
				if (ConfFeatureHelper.isNewAdmitEnabled()) {
					ConfInstManager.getInstance().getDefaultConfInst().handleUserCmd(49, user.getNodeId());
				} else {
					ConfInstManager.getInstance().getDefaultConfInst().handleUserCmd(48, user.getNodeId());
				}
			}
		}
		// The tip is dismissed even when the on-hold list is empty or its first entry is null.
		dismiss();
	}

	protected void updateTip(String title, int status) {
		// Calls made before onCreateTip, or after the fragment is detached, return without
		// changing anything.
		if (titleView == null || leftButton == null || rightButton == null || layoutView == null) {
			return;
		}
		if (getContext() == null || !isAdded()) {
			return;
		}
		titleView.setText(title);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setText(R.string.zm_waiting_room_entered_btn_153844);
		// With the default admitStatus of 1, a status of 1 shows the right button with its admit
		// label and any other status hides it; the left button is always shown.
		if (status == admitStatus) {
			rightButton.setVisibility(View.VISIBLE);
			if (ConfFeatureHelper.isNewAdmitEnabled()) {
				rightButton.setText(R.string.zm_btn_admit_224697);
			} else {
				rightButton.setText(R.string.zm_btn_admit);
			}
		} else {
			rightButton.setVisibility(View.GONE);
		}
	}

	protected abstract void onLeftButtonClicked();
}
