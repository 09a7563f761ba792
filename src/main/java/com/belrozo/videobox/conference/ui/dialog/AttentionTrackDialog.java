/*
 * Holds a target user id and dismisses the dialog when an event involves that user, for subclasses
 * that show one meeting participant. While the dialog is resumed, a listener on the shared
 * attention event sink compares each changed user with the target and dismisses on a match.
 * Subclasses set the protected target id and call the list helpers or the status-change handler
 * from their own event callbacks. User matching goes through a conference status object looked up
 * by instance type, and each helper returns quietly when that object is null.
 */
package com.belrozo.videobox.conference.ui.dialog;

import com.belrozo.videobox.confapp.AttentionTrackEventSinkUI;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.proguard.ConfUserItem;

/**
 * attention track的基类
 */
public abstract class AttentionTrackDialog extends ZMDialogFragment {

	protected static final String USER_ID_KEY = "userId";
	private static final int DEFAULT_CODE = 100;

	/**
	 * Minus one means no target, and the three boolean dismiss helpers then report false without
	 * comparing anything.
	 */
	protected long targetUserId = -1;
	
	/**
	 * The callback's int user id is widened to long and matched against the target on instance
	 * type 1, whether attention turned on or off.
	 */
	private AttentionTrackEventSinkUI.SimpleAttentionTrackEventSinkUIListener attentionListener = new AttentionTrackEventSinkUI.SimpleAttentionTrackEventSinkUIListener() {
		@Override
		public void OnUserAttentionStatusChanged(final int userId, final boolean isAttentionOn) {
			checkSameUserAndDismiss(userId);
		}
	};
	
	/**
	 * Returns true only after calling dismiss(), so a caller can stop its own handling; both sides
	 * of the comparison use instance type 1.
	 */
	protected boolean dismissIfSameUser(long userId) {
		if (targetUserId != -1
				&& MeetingUtil.isSameUser(1, targetUserId, 1, userId)) {
			dismiss();
			return true;
		}
		return false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Removing here, paired with the add in onResume, limits reactions to the resumed dialog
		// and keeps the sink from holding a paused one.
		AttentionTrackEventSinkUI.getInstance().removeListener(attentionListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		AttentionTrackEventSinkUI.getInstance().addListener(attentionListener);
	}

	/*
	 * 配合SimpleAttentionTrackEventSinkUIListener使用
	 */
	public void dismissIfNeeded(boolean needDismiss) {
		if (needDismiss) {
			dismiss();
		}
	}

	
	public void close() {
		dismiss();
	}
	
	/*
	 * 列表中任意一人与当前dialog的用户相同时关闭
	 */
	protected boolean dismissIfInList(int confInstType, List<ConfUserItem> userList) {
		IDefaultConfStatus userStatus = ConfInstManager.getInstance().getConfStatus(confInstType);
		if (targetUserId != -1
				&& userStatus != null) {
			for (ConfUserItem user : userList) {
				if(userStatus.isSameUser(1, targetUserId, confInstType, user.getUserId())){
					dismiss();
					return true;
				}
			}
			return false;
		}
		return false;
	}
	
	
	/**
	 * The own-user check runs first, so a change to the local user always closes the dialog even
	 * when the target is also that user; both branches end in dismiss().
	 */
	protected void onAttentionStatusChanged(final int confInstType, final long userId) {
		CmmUser myself = ConfInstManager.getInstance().getUserList(confInstType).getMyself();

		if (myself != null) {
			IDefaultConfStatus status = ConfInstManager.getInstance().getConfStatus(confInstType);
			if (status != null) {
				// 专注模式下 如果自己的身份发生变化自动关闭当前dialog
				// 如果专注模式下 当前dialog显示的人的身份发生发生则dialog自动关闭
				if (status.isSameUser(confInstType, myself.getNodeId(), confInstType, userId)) {
					close();
				} else if (status.isSameUser(confInstType, targetUserId, confInstType, userId)) {
					dismissIfNeeded(true);
				}
			}
		}
	}

	private void checkSameUserAndDismiss(long userId) {
		// Unlike the list helpers, this does not check for a target id of minus one before
		// comparing.
		IDefaultConfStatus myStatus = ConfInstManager.getInstance().getConfStatus(1);
		if (myStatus != null && myStatus.isSameUser(1, userId, 1, targetUserId)) {
			dismissIfNeeded(true);
		}
	}
	
	/**
	 * Works like dismissIfInList but takes raw user ids rather than user items.
	 */
	protected boolean dismissIfInIdList(int confInstType, List<Long> userIdList) {
		IDefaultConfStatus userStatus = ConfInstManager.getInstance().getConfStatus(confInstType);
		if (targetUserId != -1
				&& userStatus != null) {
			for (Long userId : userIdList) {
				if (userStatus.isSameUser(1, targetUserId, confInstType, userId)) {
					dismiss();
					return true;
				}
			}
		}
		return false;
	}
	
}
