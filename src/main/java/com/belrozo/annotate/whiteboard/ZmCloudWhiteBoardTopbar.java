/*
 * Drives the whiteboard's top bar: document title, a state line, an avatar strip of current users,
 * a more menu that exports, and a hidden share button. A single list, mData, holds the user items;
 * join, leave, role-change and full-refresh calls edit it, and notifyDataChange then pushes it to
 * the avatar view and, when showing, the user-list popup. Engine answers arriving through the
 * onAsyncRespond methods are passed to whichever share or access dialog is on screen in the
 * activity's fragment manager. updateTitle stores the document name that refreshState formats into
 * the phone state text, and setLoadingState decides which header views are visible.
 */
package com.belrozo.annotate.whiteboard;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.annotate.AnnoUtil;
import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.popup.PopupShowUtils;
import com.belrozo.annotate.popup.topbar.ZmWhiteboardMorePopup;
import com.belrozo.annotate.protos.AnnotationProtos;
import com.belrozo.annotate.share.ZmWhiteboardAccessAndPermissionDialog;
import com.belrozo.annotate.share.ZmWhiteboardAvatarView;
import com.belrozo.annotate.share.ZmWhiteboardShareDCSPopup;
import com.belrozo.annotate.share.ZmWhiteboardShareDialog;
import com.belrozo.annotate.share.ZmWhiteboardShareUserItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

public class ZmCloudWhiteBoardTopbar extends ConstraintLayout implements View.OnClickListener {

    /**
     * Request code sent with the storage permission request in savePhoto, so the activity's
     * permission result can be matched to this export.
     */
    public static final int REQUEST_ANNO_NEW_SAVE_PHOTO = 1031;
    private static final String TAG = "ZmCloudWhiteBoardTopbar";
    private TextView mTitle;
    private View moreBtn;
    @Nullable
    private ZmWhiteboardAvatarView avatarView;
    private ZmWhiteboardMorePopup mMorePopup;
    private ZmWhiteboardShareDCSPopup mDCSListPopup;
    @Nullable
    private TextView tvState;
    private String docName;
    /**
     * Users shown in the avatar view and user-list popup; it is the only copy this bar keeps and
     * is edited in place by the user event methods.
     */
    private final List<ZmWhiteboardShareUserItem> mData = new ArrayList<>();
    private ZmWhiteboardShareDialog mShareDialog;

    public ZmCloudWhiteBoardTopbar(Context context) {
        this(context, null);
    }

    /**
     * Returns false whenever the context is not a ZMActivity; savePhoto then falls through to
     * requestWriteStoragePermission, which also returns without asking, so no export happens.
     */
    private boolean hasWriteStoragePermission() {
        Context context = getContext();
        if (!(context instanceof ZMActivity)) {
            return false;
        }

        ZMActivity activity = (ZMActivity)context;
        return activity.zm_checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public ZmCloudWhiteBoardTopbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZmCloudWhiteBoardTopbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ZmCloudWhiteBoardTopbar(Context context, AttributeSet attrs,
                                   int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        if (context == null) {
            return;
        }
        inflate(context, R.layout.zm_whiteboard_topbar, this);
        setBackgroundColor(context.getResources().getColor(R.color.zm_white));

        mTitle = findViewById(R.id.title);
        View shareBtn = findViewById(R.id.shareBtn);
        if (shareBtn != null) {
            shareBtn.setVisibility(GONE);
            shareBtn.setOnClickListener(this);
        }
        moreBtn = findViewById(R.id.moreBtn);
        if (moreBtn != null) {
            moreBtn.setOnClickListener(this);
        }

        avatarView = findViewById(R.id.avatarView);
        if (avatarView != null) {
            avatarView.setOnClickListener(this);
        }

        tvState = findViewById(R.id.tvState);
    }

    /**
     * Both consumers get the same mData list; the popup is updated only while showing, and
     * showDCSListPopup sends the list again whenever it opens.
     */
    private void notifyDataChange() {
        if (avatarView != null) {
            avatarView.showList(mData);
        }
        if (mDCSListPopup != null && mDCSListPopup.isShowing()) {
            mDCSListPopup.showList(mData);
        }
    }

    @Nullable
    private ZmWhiteboardShareUserItem requestSingleUser(long iUserIndex) {
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        if (annotationMgr == null) {
            return null;
        }
        AnnotationProtos.AnnoUserInfo userInfo = annotationMgr.getAnnoUIControllerMgr().getDCSUser(iUserIndex);
        if (userInfo == null) {
            return null;
        }
        return new ZmWhiteboardShareUserItem(userInfo);
    }

    private void requestWriteStoragePermission(int requestCode) {
        Context context = getContext();
        if (!(context instanceof ZMActivity)) {
            return;
        }
        ZMActivity activity = (ZMActivity)context;
        activity.zm_requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                requestCode);
    }

    private void showDCSListPopup() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // With no users the popup is never created or shown, so tapping the avatar view does
        // nothing.
        if (mData.isEmpty()) {
            return;
        }
        // The popup is created once and reused, and it gets the list before it is positioned under
        // the avatar view.
        if (mDCSListPopup == null) {
            mDCSListPopup = new ZmWhiteboardShareDCSPopup(context);
        }
        mDCSListPopup.showList(mData);

        if (avatarView != null) {
            PopupShowUtils.showBottomPopup(mDCSListPopup, context,
                    avatarView, avatarView.getTop());
        }
    }

    private void showMorePopup() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (mMorePopup == null) {
            mMorePopup = new ZmWhiteboardMorePopup(context);
        }
        // The listener is set again on every open; choosing export in the popup runs savePhoto,
        // which may ask for permission instead of exporting.
        mMorePopup.setListener(new ZmWhiteboardMorePopup.OnMoreListener() {
            @Override
            public void onExport() {
                savePhoto();
            }
        });

        if (moreBtn != null) {
            PopupShowUtils.showBottomPopup(mMorePopup, context, moreBtn, moreBtn.getTop());
        }
    }

    private void showShareDialog() {
        FragmentActivity activity = ZmUIUtils.getActivityFromView(this);
        if (activity == null) {
            return;
        }
        // The first call creates and shows the dialog through its static show; later calls reuse
        // that instance and show it again only if ZMDialogFragment.shouldShow allows it for the
        // tag.
        if (mShareDialog == null) {
            mShareDialog = ZmWhiteboardShareDialog.show(activity.getSupportFragmentManager());
        } else {
            if (ZMDialogFragment.shouldShow(activity.getSupportFragmentManager(),
                    "ZmWhiteboardShareDialog", new Bundle())) {
                mShareDialog.showNow(activity.getSupportFragmentManager(), "ZmWhiteboardShareDialog");
            }
        }
    }

    /** The dialog on screen under this tag, wherever it was opened from: the engine's answers go there. */
    @Nullable
    private Fragment findShownDialog(String tag) {
        FragmentActivity activity = ZmUIUtils.getActivityFromView(this);
        return activity == null ? null : activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The share dialog on screen may have been opened by ZmWhiteboardShareDialog.show itself. */
    private void findShareDialog() {
        Fragment shown = findShownDialog(ZmWhiteboardShareDialog.TAG);
        if (shown instanceof ZmWhiteboardShareDialog) {
            mShareDialog = (ZmWhiteboardShareDialog) shown;
        }
    }

    /**
     * Each response handler first refreshes mShareDialog from the fragment manager; if no share
     * dialog is found, the previously held instance, if any, still receives the call.
     */
    public void onAsyncRespondChangingDASUserRole(int result, int iUserIndex) {
        findShareDialog();
        if (mShareDialog != null) {
            mShareDialog.onRespondChangingDASUserRole(result, iUserIndex);
        }
    }

    public void onAsyncRespondDASUserList(int result, int nListType, List<AnnotationProtos.AnnoUserInfo> dasUserList) {
        findShareDialog();
        if (mShareDialog != null) {
            mShareDialog.onRespondDASUserList(result, nListType, dasUserList);
        }
    }

    public void onAsyncRespondDASUserRemove(int result, int iUserIndex) {
        findShareDialog();
        if (mShareDialog != null) {
            mShareDialog.onRespondDASUserRemove(result, iUserIndex);
        }
    }

    public void onAsyncRespondShareLink(int result, int iLinkStatus, String shareLink,
                                        int spdErrorCode, int linkshareRes) {
        findShareDialog();
        if (mShareDialog != null) {
            mShareDialog.onRespondShareLink(result, iLinkStatus, shareLink, spdErrorCode, linkshareRes);
        }
        // The share-link answer also goes to the access and permission dialog when that one is on
        // screen, independently of the share dialog.
        Fragment access = findShownDialog(ZmWhiteboardAccessAndPermissionDialog.TAG);
        if (access instanceof ZmWhiteboardAccessAndPermissionDialog) {
            ((ZmWhiteboardAccessAndPermissionDialog) access).onRespondShareLink(result, iLinkStatus, shareLink, spdErrorCode, linkshareRes);
        }
    }

    public void onAsyncRespondSharing(int result, int bSharing) {
        findShareDialog();
        if (mShareDialog != null) {
            mShareDialog.onRespondSharing(result, bSharing);
        }
    }

    public void onAsyncRespondUserAvatar(int result, int transId, String strUserId, String avatarPath) {
    }

    @Override
    public void onClick(View v) {

        if (null == v) {
            return;
        }
        int id = v.getId();

        if (id == R.id.shareBtn) {
            // the share button is hidden and has no action
        } else if (id == R.id.moreBtn) {
            showMorePopup();
        } else if (id == R.id.avatarView) {
            showDCSListPopup();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Popups are placed from their anchor's top when opened, so they are dismissed on a
        // configuration change rather than left at the old position.
        if (mMorePopup != null) {
            mMorePopup.dismiss();
        }
        if (mDCSListPopup != null) {
            mDCSListPopup.dismiss();
        }
    }

    public void onUserJoined(long iUserIndex) {
        ZmWhiteboardShareUserItem userItem = requestSingleUser(iUserIndex);
        if (userItem != null) {
            // Appended without a duplicate check, so a user index reported twice appears twice; a
            // failed lookup adds nothing, but the views are still refreshed.
            mData.add(userItem);
        }
        notifyDataChange();
    }

    public void onUserLeft(long iUserIndex) {
        int index = -1;
        int size = mData.size();
        // The loop does not stop at a match, so index ends at the last entry with this user index
        // and only that one is removed; with two entries for index 7 at positions 1 and 3,
        // position 3 goes.
        for (int i = 0; i < size; i++) {
            if (mData.get(i).getUserIndex() == iUserIndex) {
                index = i;
            }
        }
        if (index != -1) {
            mData.remove(index);
        }
        notifyDataChange();
    }

    public void onUserRoleChanged(long iUserIndex) {
        ZmWhiteboardShareUserItem userItem = requestSingleUser(iUserIndex);
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            if (mData.get(i).getUserIndex() == iUserIndex) {
                // Every matching entry is replaced; if the lookup failed, the entry is kept.
                if (userItem != null) {
                    mData.set(i, userItem);
                }
            }
        }
        notifyDataChange();
    }

    public void refreshState() {
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        if (annotationMgr == null) {
            return;
        }

        // Nothing changes when the manager, the current user, tvState or the context is missing.
        AnnotationProtos.UserInfoAndPrivilege user = annotationMgr.getAnnoUIControllerMgr().getCDCUser();
        if (user == null) {
            return;
        }

        Context context = getContext();
        if (tvState == null || context == null) {
            return;
        }

        String title = null;
        // On phones the state uses the viewing string with docName filled in, so updateTitle must
        // run first for a real name; before that docName is null and String.format prints it as
        // null.
        if (!AnnoUtil.isTablet(context)) {
            title = String.format(context.getString(R.string.zm_dashboard_state_viewing_phone_289013), docName);
        } else {
            int role = user.getUserRole();
            // On tablets only role values 0, 2 and 4 map to a string; any other role leaves title
            // null, so the check below keeps the earlier text.
            switch (role) {
                case 0:
                    title = context.getString(R.string.zm_dashboard_state_collaborating_on_tablet_289013);
                    break;
                case 2:
                    title = context.getString(R.string.zm_dashboard_state_co_editing_tablet_289013);
                    break;
                case 4:
                    title = context.getString(R.string.zm_dashboard_state_viewing_tablet_289013);
                    break;
            }
        }
        if (!ZmStringUtils.isEmptyOrNull(title)) {
            tvState.setText(title);
        }
    }

    public void requestRefreshDCSList() {
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        if (annotationMgr == null) {
            return;
        }
        // Replaces the whole list with the engine's full user list, unlike the join and leave
        // handlers, which edit single entries.
        List<AnnotationProtos.AnnoUserInfo> dasUserList = annotationMgr.getAnnoUIControllerMgr()
                .getDCSUserAll();

        List<ZmWhiteboardShareUserItem> userList = ZmWhiteboardShareUserItem.convertList(dasUserList);
        ZMLog.i(TAG, "requestRefreshDCSList size=%s", userList.size());
        mData.clear();
        mData.addAll(userList);
        notifyDataChange();
    }

    public void savePhoto() {
        // Without permission this only asks for it and returns; the export is not started here
        // after the user grants it.
        if (!hasWriteStoragePermission()) {
            requestWriteStoragePermission(REQUEST_ANNO_NEW_SAVE_PHOTO);
        } else {
            ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
            if (annotationMgr == null) {
                return;
            }
            annotationMgr.getAnnoUIControllerMgr().onExport(1);
        }
    }

    public void setLoadingState(boolean loading) {
        Context context = getContext();
        // Title and avatar are visible only on a tablet when not loading; INVISIBLE rather than
        // GONE keeps their space in the layout.
        boolean showTitleState = context != null && AnnoUtil.isTablet(getContext()) && !loading;
        if (mTitle != null) {
            mTitle.setVisibility(showTitleState ? VISIBLE : INVISIBLE);
        }
        if (avatarView != null) {
            avatarView.setVisibility(showTitleState ? VISIBLE : INVISIBLE);
        }

        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        if (annotationMgr == null) {
            // If no manager exists the more button keeps its previous visibility.
            return;
        }

        boolean exportEnable = annotationMgr.getAnnoUIControllerMgr().onGetExportSetting();

        if (moreBtn != null) {
            // The more button additionally needs the export setting, since its popup listener
            // handles export.
            moreBtn.setVisibility(showTitleState && exportEnable ? VISIBLE : INVISIBLE);
        }
    }

    public void updateTitle(String title) {
        if (ZmStringUtils.isEmptyOrNull(title) && getContext() != null) {
            title = getContext().getString(R.string.zm_dashboard_create_default_name_296308);
        }

        // docName is stored before refreshState so the phone state string picks up the new name.
        docName = title;

        if (mTitle != null) {
            mTitle.setText(title);
        }

        refreshState();
    }

    /**
     * Only margin-aware layout params are changed; setting them again makes the parent lay out the
     * bar with the new top margin.
     */
    public void updateTopMargin(int topMargin) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams marginLayoutParams;
            marginLayoutParams = (MarginLayoutParams) lp;
            marginLayoutParams.topMargin = topMargin;
            setLayoutParams(lp);
        }
    }
}
