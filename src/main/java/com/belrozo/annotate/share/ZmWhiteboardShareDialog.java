/*
 * A sharing dialog that lists the users with access. From it the user can invite one email address
 * at shareRole, copy a share link, and open the link-access, settings and per-user permission
 * dialogs. onViewCreated restores the link and role state, requests the user list, builds the
 * adapter, and registers a fragment-result listener. Replies arrive later through the public
 * onRespond methods, and each one returns early once the activity is finishing or destroyed.
 * Per-user choices come back as a fragment result keyed REQUEST_SINGLE_USER_LEVEL, which then
 * updates or removes the matching row.
 */
package com.belrozo.annotate.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.annotate.ZmAnnotationMgr;
import com.belrozo.annotate.protos.AnnotationProtos;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMToast;
import us.zoom.androidlib.widget.baseadapter.BaseQuickAdapter;
import us.zoom.androidlib.widget.baseadapter.listener.OnItemChildClickListener;
import us.zoom.videomeetings.R;

public class ZmWhiteboardShareDialog extends ZMDialogFragment implements View.OnClickListener {

    /**
     * Request key for per-user role results. setFragmentResultListener registers it,
     * handleFragmentResult matches it, and clearFragmentResultListener removes it.
     */
    public static final String REQUEST_SINGLE_USER_LEVEL = "REQUEST_SINGLE_USER_LEVEL";

    /**
     * Used as the fragment tag in show().
     */
    public static final String TAG = "ZmWhiteboardShareDialog";
    private TextView tvCopyLinkRole;
    private RecyclerView sharedList;
    private TextView tvShareRole;
    private View llShareRole;
    private EditText inputEdit;
    private View tvInvalidEmail;

    private ZmWhiteboardShareAdapter mShareAdapter;

    /**
     * The last permission dialog opened from a row. Role-change and remove replies are forwarded
     * to it, and each new row tap replaces it.
     */
    private ZmWhiteboardPermissionDialog mPermissionDialog;

    /**
     * The link scope and role from the last successful onRespondShareLink. Both start at 0, are
     * passed to the access dialog, and are kept across recreation.
     */
    private int copyLinkScope = 0;
    private int copyLinkRole = 0;
    /**
     * The role sent with every invite and shown in tvShareRole. It starts at 4 unless saved state
     * restores another value.
     */
    private int shareRole = 4;
    /**
     * The link from the last successful onRespondShareLink. copyLinkToClipboard does nothing while
     * it is null or empty.
     */
    private String copyLink;

    /**
     * Bundle keys for the state that onSaveInstanceState writes and onViewCreated reads back.
     */
    private static final String SAVE_COPY_LINK = "SAVE_COPY_LINK";
    private static final String SAVE_COPY_LINK_SCOPE = "SAVE_COPY_LINK_SCOPE";
    private static final String SAVE_COPY_LINK_LEVEL = "SAVE_COPY_LINK_LEVEL";
    private static final String SAVE_SHARE_ROLE = "SAVE_SHARE_ROLE";

    private void clearFragmentResultListener() {
        // Uses the same manager type as setFragmentResultListener, so the clear reaches the
        // listener that was registered there.
        FragmentManager fragmentManager = getFragmentManagerByType(1);
        if (fragmentManager == null) {
            return;
        }
        fragmentManager.clearFragmentResultListener(REQUEST_SINGLE_USER_LEVEL);
    }

    private void copyLinkToClipboard() {
        if (ZmStringUtils.isEmptyOrNull(copyLink)) {
            return;
        }
        Activity activity = getActivity();
        // The clipboard service and the toast both come from the activity, so both are skipped
        // when it is going away.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clipData = ClipData.newPlainText("label", copyLink);
            clipboard.setPrimaryClip(clipData);
            // The confirmation toast appears only after the clip has been set.
            ZMToast.show(activity, getString(R.string.zm_whiteboard_share_dialog_footer_copied_link_289013), Toast.LENGTH_SHORT);
        }
    }

    private void handleFragmentResult(String requestKey, Bundle result) {
        // Only REQUEST_SINGLE_USER_LEVEL is handled, and any other key is ignored. The bundle
        // carries the user id, the new role and a flag saying the user was removed.
        switch (requestKey) {
            case REQUEST_SINGLE_USER_LEVEL:
                boolean isRemove = result.getBoolean("RESULT_IS_REMOVE");
                int role = result.getInt("RESULT_USER_ROLE");
                String userId = result.getString("RESULT_USER_ID");
                handleSingleUserLevelChange(userId, isRemove, role);
                break;
        }
    }

    /**
     * Finds the first row whose user id equals userId, then either removes that row or stores the
     * new role. Objects.equals is used, so a null id matches a null id. For example, with rows A,
     * B, C and userId B, position becomes 1. If isRemove is false, B's role is set and row 1 is
     * redrawn. An unknown id leaves the list untouched.
     */
    private void handleSingleUserLevelChange(String userId, boolean isRemove, int role) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (mShareAdapter == null) {
            return;
        }
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        List<ZmWhiteboardShareUserItem> list = mShareAdapter.getData();

        int position = -1;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            if (Objects.equals(list.get(i).getUserId(), userId)) {
                position = i;
                break;
            }
        }
        if (position == -1) {
            return;
        }
        if (isRemove) {
            mShareAdapter.removeAt(position);
        } else {
            // The role is changed in place and only this position is notified, so convert rebinds
            // one row with the new role label and arrow state.
            list.get(position).setRole(role);
            mShareAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Must run after initView, because it reads sharedList. If the list view was not found, it
     * returns after wiring clicks and mShareAdapter stays null; the response handlers and the
     * fragment-result handler check for that.
     */
    private void initData(View root) {
        Context context = root.getContext();
        if (context == null) {
            return;
        }
        // These views all use this fragment as their listener, and onClick branches on the view
        // id.
        int[] clickViews = new int[]{
                R.id.btnClose,
                R.id.btnShare,
                R.id.tvCopyLink,
                R.id.llCopyLink,
                R.id.llSetting,
                R.id.llShareRole
        };
        for (int clickView : clickViews) {
            View view = root.findViewById(clickView);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        if (sharedList == null) {
            return;
        }
        mShareAdapter = new ZmWhiteboardShareAdapter(new ArrayList<>());
        sharedList.setAdapter(mShareAdapter);
        sharedList.setLayoutManager(new LinearLayoutManager(context));
        // Only child views registered by the adapter trigger this listener. It opens the per-user
        // dialog with the tapped row's current id and role.
        mShareAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                ZmWhiteboardShareUserItem item = mShareAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                showSingleUserLevelDialog(item.getUserId(), item.getRole());
            }
        });
    }

    /**
     * Caches view references from the newly inflated layout. onCreateView calls it, so the fields
     * are set before onViewCreated uses them.
     */
    private void initView(View root) {
        Context context = root.getContext();
        if (context == null) {
            return;
        }
        tvInvalidEmail = root.findViewById(R.id.tvInvalidEmail);
        tvCopyLinkRole = root.findViewById(R.id.tvCopyLinkRole);
        sharedList = root.findViewById(R.id.sharedList);
        tvShareRole = root.findViewById(R.id.tvShareRole);
        llShareRole = root.findViewById(R.id.llShareRole);
        inputEdit = root.findViewById(R.id.inputEdit);
    }

    private boolean isEmailValid(String email) {
        return ZmStringUtils.isValidEmailAddress(email);
    }

    private void requestList() {
        // Without a manager instance, no request is sent and the list stays as it is.
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        if (annotationMgr == null) {
            return;
        }
        // This only starts the request. The adapter is filled later, when onRespondDASUserList
        // receives result 0.
        annotationMgr.getAnnoUIControllerMgr()
                .asyncRequestDASUserList(0);
    }

    private void requestShare(List<String> emailList, int role) {
        ZmAnnotationMgr annotationMgr = ZmAnnotationMgr.getInstance();
        if (annotationMgr == null) {
            return;
        }
        // On a zero result, onRespondSharing closes this dialog.
        annotationMgr.getAnnoUIControllerMgr().asyncRequestSharing(0, emailList, role);
    }

    /**
     * Returns null when shouldShow declines, so callers that keep the dialog in order to forward
     * responses must check for null.
     */
    public static com.belrozo.annotate.share.ZmWhiteboardShareDialog show(FragmentManager fragmentManager) {
        final String fragmentName = TAG;
        Bundle data = new Bundle();
        if (!ZMDialogFragment.shouldShow(fragmentManager, fragmentName, data)) {
            return null;
        }
        ZmWhiteboardShareDialog dialog = new ZmWhiteboardShareDialog();
        dialog.setArguments(data);
        dialog.showNow(fragmentManager, fragmentName);
        return dialog;
    }

    private void showCopyLinkDialog() {
        FragmentManager fragmentManager = getFragmentManagerByType(1);
        if (fragmentManager == null) {
            return;
        }
        // Passes the scope and role from the last link reply, or 0 and 0 if no reply has arrived
        // yet.
        ZmWhiteboardAccessAndPermissionDialog.show(fragmentManager, copyLinkScope, copyLinkRole);
    }

    private void showCopyLinkLevel(int role) {
        if (tvCopyLinkRole != null) {
            tvCopyLinkRole.setText(ZmWhiteboardShareHelper.getUserRoleString(tvCopyLinkRole.getContext(), role));
        }
    }

    private void showInvalidEmailTip(boolean isShow) {
        if (tvInvalidEmail != null) {
            // INVISIBLE, unlike GONE, keeps the tip's space, so the layout does not shift when the
            // tip toggles.
            tvInvalidEmail.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void showSettingDialog() {
        FragmentManager fragmentManager = getFragmentManagerByType(1);
        if (fragmentManager == null) {
            return;
        }
        ZmWhiteboardPermissionsDialog.show(fragmentManager);
    }

    private void showShareRole(int role) {
        if (tvShareRole != null) {
            tvShareRole.setText(ZmWhiteboardShareHelper.getUserRoleString(tvShareRole.getContext(), role));
        }

    }

    private void showSingleUserLevelDialog(String userId
            , int role) {
        FragmentManager fragmentManager = getFragmentManagerByType(1);
        if (fragmentManager == null) {
            return;
        }
        // The returned dialog is kept so that later role-change and remove replies can reach it.
        mPermissionDialog = ZmWhiteboardPermissionDialog.show(fragmentManager, role, userId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnClose) {
            dismiss();
        } else if (id == R.id.btnShare) {
            if (inputEdit == null) {
                return;
            }
            // Spaces around the input are trimmed before validation, so a padded address is
            // accepted and sent without them.
            String emailAddress = inputEdit.getText().toString().trim();
            // A valid address hides the tip and is sent alone, as a one-item list, at shareRole.
            // An invalid one only shows the tip and sends nothing.
            if (isEmailValid(emailAddress)) {
                showInvalidEmailTip(false);
                ArrayList<String> emailList = new ArrayList<>();
                emailList.add(emailAddress);
                requestShare(emailList, shareRole);
            } else {
                showInvalidEmailTip(true);
            }
        } else if (id == R.id.tvCopyLink) {
            copyLinkToClipboard();
        } else if (id == R.id.llCopyLink) {
            showCopyLinkDialog();
        } else if (id == R.id.llSetting) {
            showSettingDialog();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so that it is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ZMDialog_NoTitle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_whiteboard_share, container, false);
        initView(view);
        return view;
    }

    /**
     * Forwards the reply whatever the result value. Nothing happens if no permission dialog has
     * been opened.
     */
    public void onRespondChangingDASUserRole(int requestId, int result) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (mPermissionDialog != null) {
            mPermissionDialog.onResponseChangeUserRole(requestId, result);
        }
    }

    public void onRespondDASUserList(int requestId, int result,
                                     List<AnnotationProtos.AnnoUserInfo> userList) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // A non-zero result leaves the list as it is.
        if (result != 0) {
            return;
        }
        if (mShareAdapter == null) {
            return;
        }
        // convertList turns a null userList into an empty list, so the rows are cleared rather
        // than causing a failure.
        mShareAdapter.setList(ZmWhiteboardShareUserItem.convertList(userList));
    }

    public void onRespondDASUserRemove(int requestId, int result) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (mPermissionDialog != null) {
            mPermissionDialog.onResponesRemoveUser(requestId, result);
        }
    }

    /**
     * On success, stores the link with its scope and role for copying, for the access dialog and
     * for saved state. Only the role label is updated on screen.
     */
    public void onRespondShareLink(int requestId, int result,
                                   String link, int scope, int role) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (result != 0) {
            return;
        }
        copyLink = link;
        copyLinkScope = scope;
        copyLinkRole = role;
        showCopyLinkLevel(role);
    }

    /**
     * A successful invite closes the whole dialog. A failure leaves it open with the entered
     * address still in place.
     */
    public void onRespondSharing(int requestId, int result) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (result != 0) {
            return;
        }
        dismiss();
    }

    public void onRespondUserAvatar(int requestId, int result, String UserJid, String AvatarUrl) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVE_COPY_LINK, copyLink);
        outState.putInt(SAVE_COPY_LINK_SCOPE, copyLinkScope);
        outState.putInt(SAVE_COPY_LINK_LEVEL, copyLinkRole);
        outState.putInt(SAVE_SHARE_ROLE, shareRole);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // State is restored before showShareRole runs, so the label shows the saved role instead
        // of the default 4.
        if (savedInstanceState != null) {
            copyLink = savedInstanceState.getString(SAVE_COPY_LINK);
            copyLinkScope = savedInstanceState.getInt(SAVE_COPY_LINK_SCOPE);
            copyLinkRole = savedInstanceState.getInt(SAVE_COPY_LINK_LEVEL);
            shareRole = savedInstanceState.getInt(SAVE_SHARE_ROLE);
        }
        showShareRole(shareRole);
        requestList();
        // initData relies on the views that initView cached in onCreateView.
        initData(view);
        setFragmentResultListener();
    }

    public void setFragmentResultListener() {
        FragmentManager fragmentManager = getFragmentManagerByType(1);
        if (fragmentManager == null) {
            return;
        }
        // This fragment is passed as the lifecycle owner, so results are delivered only while it
        // is at least started, and the listener is dropped when the fragment is destroyed.
        fragmentManager.setFragmentResultListener(REQUEST_SINGLE_USER_LEVEL, this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                handleFragmentResult(requestKey, result);
            }
        });
    }
}
