/*
 * Shows one user's role on a shared whiteboard with a check mark and sends a request when another
 * role row is tapped. show() stores the role and the user's guid in the arguments, and a tapped
 * role row asks the annotation manager's UI controller for the change. Outside code reports back
 * through onResponseChangeUserRole or onResponesRemoveUser. On result 0 the dialog posts a
 * fragment result under REQUEST_SINGLE_USER_LEVEL and closes itself.
 */
package com.belrozo.annotate.share;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.annotate.ZmAnnotationMgr;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class ZmWhiteboardPermissionDialog extends ZMDialogFragment implements View.OnClickListener {

    public static final String TAG = "ZmWhiteboardPermissionDialog";

    private static final String INTENT_USER_ROLE = "INTENT_USER_ROLE";
    private static final String INTENT_USER_ID = "INTENT_USER_ID";

    /**
     * Keys of the result bundle: a role change sets all three, a removal sets only
     * RESULT_IS_REMOVE and RESULT_USER_ID.
     */
    public static final String RESULT_USER_ROLE = "RESULT_USER_ROLE";
    public static final String RESULT_IS_REMOVE = "RESULT_IS_REMOVE";
    public static final String RESULT_USER_ID = "RESULT_USER_ID";

    private View ivOwnerCheck;
    private View ivEditorCheck;
    private View ivCommentorCheck;
    private View ivViewerCheck;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ZMDialog_NoTitle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.zm_whiteboard_share_permission_dialog, container, false);
        // Runs before onViewCreated, so initData finds the check view fields set.
        initView(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initData() {
        // The role is read from the arguments on every view creation, so after recreation the mark
        // again shows the role the dialog was opened with. Without arguments showUserLevel is not
        // called and the marks keep their layout visibility.
        if (getArguments() != null) {
            int roleValue = getArguments().getInt(INTENT_USER_ROLE);
            showUserLevel(roleValue);
        }
    }

    private void initView(View contentView) {
        if (contentView.getContext() == null) {
            return;
        }
        // Row ids that get this dialog as click listener; rows not found in the layout are
        // skipped.
        int[] viewIds = {
                R.id.llOwner,
                R.id.llEditor,
                R.id.llCommentor,
                R.id.llViewer,
                R.id.btnClose
        };
        View view = null;
        for (int viewId : viewIds) {
            view = contentView.findViewById(viewId);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }

        ivOwnerCheck = contentView.findViewById(R.id.ivOwnerCheck);
        ivEditorCheck = contentView.findViewById(R.id.ivEditorCheck);
        ivCommentorCheck = contentView.findViewById(R.id.ivCommentorCheck);
        ivViewerCheck = contentView.findViewById(R.id.ivViewerCheck);
    }

    /**
     * 请求修改用户的权限
     * @param userRole
     */
    private void rquestChangeUserRole(int userRole) {
        if (getArguments() != null) {
            // getString gives null when the guid was null or absent, and that null is still
            // wrapped into the one-element list.
            String userGuid = getArguments().getString(INTENT_USER_ID);
            ArrayList<String> userList = new ArrayList<>();
            userList.add(userGuid);
            ZmAnnotationMgr zmAnnotationMgr = ZmAnnotationMgr.getInstance();
            if (zmAnnotationMgr == null) {
                return;
            }
            // The request is asynchronous: the marks are not changed here, and the dialog stays
            // open until onResponseChangeUserRole reports result 0.
            zmAnnotationMgr.getAnnoUIControllerMgr().asyncRequestChangingDASUserRole(userRole,userList,userRole);
        }
    }

    /**
     * 请求删除用户
     */
    private void  requestRemoveUser() {
        if (getArguments() != null) {
            String userGuid = getArguments().getString(INTENT_USER_ID);
            ArrayList<String> userList = new ArrayList<>();
            userList.add(userGuid);
        }
    }

    /**
     * 显示修改权限dialog
     * @param fm FragmentManager
     * @param userRole 用户的权限
     * @param userGuid 用户ID
     */
    public static ZmWhiteboardPermissionDialog show(FragmentManager fm, int userRole, String userGuid) {
        Bundle args = new Bundle();
        // Returns the shown fragment, or null when shouldShow returns false.
        if (ZMDialogFragment.shouldShow(fm, TAG, args)) {
            ZmWhiteboardPermissionDialog fragment = new ZmWhiteboardPermissionDialog();
            args.putInt(INTENT_USER_ROLE, userRole);
            args.putString(INTENT_USER_ID, userGuid);
            fragment.setArguments(args);
            fragment.showNow(fm, TAG);
            return fragment;
        }
        return null;
    }

    /**
     * 展示用户的权限
     * @param userRole
     */
    private void showUserLevel(int userRole) {
        View[] roleViews = new View[] {
                ivOwnerCheck,
                ivEditorCheck,
                ivCommentorCheck,
                ivViewerCheck
        };
        // Marks are hidden first so at most one stays visible. Codes: 1 owner, 2 editor, 3
        // commentor, 4 viewer; any other value leaves all four hidden.
        for (View roleCheckView : roleViews) {
            if (roleCheckView != null) {
                roleCheckView.setVisibility(View.GONE);
            }
        }
        switch (userRole) {
            case 1:
                if (ivOwnerCheck != null) {
                    ivOwnerCheck.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (ivEditorCheck != null) {
                    ivEditorCheck.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if (ivCommentorCheck != null) {
                    ivCommentorCheck.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                if (ivViewerCheck != null) {
                    ivViewerCheck.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    public void onResponseChangeUserRole(int userRole, int result) {
        Activity activity = getActivity();
        // Acts only while the host activity exists and is neither finishing nor destroyed;
        // otherwise the response is dropped.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (result == 0) {
                // Example: a response of role 2 with result 0 posts RESULT_USER_ROLE 2,
                // RESULT_IS_REMOVE false and the guid, then closes the dialog.
                setResultLevelData(userRole);
                dismiss();
            }
        }
    }

    public void onResponesRemoveUser(int removeResult, int result) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // Only result 0 counts as success here; with any other result the dialog stays open.
            if (result == 0) {
                setResultRemoveData();
                dismiss();
            }
        }
    }

    /**
     * 设置修改用户权限的结果
     * @param userRole 修改的权限结果
     */
    private void setResultLevelData(int userRole) {
        // Without that manager or the arguments no result is posted, though the caller still
        // dismisses the dialog.
        FragmentManager fm = getFragmentManagerByType(1);
        if (fm == null) {
            return;
        }
        if (getArguments() == null) {
            return;
        }
        String userGuid = getArguments().getString(INTENT_USER_ID);
        Bundle bundle = new Bundle();
        bundle.putInt(RESULT_USER_ROLE, userRole);
        bundle.putBoolean(RESULT_IS_REMOVE, false);
        bundle.putString(RESULT_USER_ID, userGuid);
        // Role changes and removals both use this one request key, so a listener tells them apart
        // by RESULT_IS_REMOVE.
        fm.setFragmentResult("REQUEST_SINGLE_USER_LEVEL", bundle);
    }

    /**
     * 设置移除用户的权限结果
     */
    private void setResultRemoveData() {
        FragmentManager fm = getFragmentManagerByType(1);
        if (fm == null) {
            return;
        }
        if (getArguments() == null) {
            return;
        }
        String userGuid = getArguments().getString(INTENT_USER_ID);
        Bundle bundle = new Bundle();
        // No RESULT_USER_ROLE is put here, so a receiver reading it with getInt gets 0.
        bundle.putBoolean(RESULT_IS_REMOVE, true);
        bundle.putString(RESULT_USER_ID, userGuid);
        fm.setFragmentResult("REQUEST_SINGLE_USER_LEVEL", bundle);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnClose) {
            dismiss();
        }else if (id == R.id.llOwner) {
            // Role codes match showUserLevel, and each tap only sends a request.
            rquestChangeUserRole(1);
        } else if (id == R.id.llEditor) {
            rquestChangeUserRole(2);
        } else if (id == R.id.llCommentor) {
            rquestChangeUserRole(3);
        } else if (id == R.id.llViewer) {
            rquestChangeUserRole(4);
        } else if (id == R.id.llRemove) {
            requestRemoveUser();
        }
    }
}
