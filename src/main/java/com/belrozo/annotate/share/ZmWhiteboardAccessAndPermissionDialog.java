/*
 * Lets the user pick the scope and the role of a whiteboard share link, each shown by one visible
 * check view. The current pair is kept in copyLinkScope and copyLinkRole. It comes from the saved
 * state, or else from the arguments that show() writes, and onSaveInstanceState writes it back.
 * Tapping a row does not move the marks: it sends a request with the new value and the other
 * current one. Only onRespondShareLink with result 0 stores the returned pair and redraws the
 * checks.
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

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * 白板-“访问权限”dialog
 */
public class ZmWhiteboardAccessAndPermissionDialog extends ZMDialogFragment implements View.OnClickListener {

    public static final String TAG = "ZmWhiteboardAccessAndPermissionDialog";

    private static final String SAVE_COPY_LINK = "SAVE_COPY_LINK";
    /**
     * Keys for the saved-state bundle, kept apart from the INTENT_ keys of the arguments bundle.
     */
    private static final String SAVE_COPY_LINK_SCOPE = "SAVE_COPY_LINK_SCOPE";
    private static final String SAVE_COPY_LINK_ROLE = "SAVE_COPY_LINK_ROLE";
    private static final String INTENT_SHARE_SCOPE = "INTENT_SHARE_SCOPE";
    private static final String INTENT_SHARE_ROLE = "INTENT_SHARE_ROLE";

    private View ivInvitedOnlyCheck;
    private View ivAnyoneAtZoomCheck;
    private View ivAnyoneCheck;

    private View ivEditorCheck;
    private View ivCommentorCheck;
    private View ivViewerCheck;

    //当前共享链接的角色
    private int copyLinkRole;
    //当前共享链接的作用域
    private int copyLinkScope;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ZMDialog_NoTitle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs here, before onViewCreated, so the check view fields are set by the time
        // initData draws them.
        View contentView = inflater.inflate(R.layout.zm_whiteboard_share_access_and_permission_dialog, container, false);
        initView(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
    }

    private void initData(Bundle savedInstanceState) {
        // Saved state wins over arguments, so after recreation the dialog shows the last pair
        // confirmed by onRespondShareLink rather than the pair it was opened with. A missing key
        // reads as 0, which is a scope case but matches no role case.
        if (savedInstanceState != null) {
            copyLinkScope = savedInstanceState.getInt(SAVE_COPY_LINK_SCOPE);
            copyLinkRole = savedInstanceState.getInt(SAVE_COPY_LINK_ROLE);
        } else {
            // With no arguments either, both fields stay at their default 0: the case-0 scope mark
            // shows and no role mark does.
            if ( getArguments() != null) {
                copyLinkScope = getArguments().getInt(INTENT_SHARE_SCOPE);
                copyLinkRole = getArguments().getInt(INTENT_SHARE_ROLE);
            }
        }
        showScopeAndRole();
    }

    private void initView(View contentView) {
        if (contentView.getContext() == null) {
            return;
        }
        // Rows that start requests or close the dialog; a row missing from the layout is skipped
        // rather than failing.
        int[] viewIds = {
                R.id.llEditor,
                R.id.llCommentor,
                R.id.llViewer,
                R.id.llAnyone,
                R.id.llAnyoneAtZoom,
                R.id.llInvitedOnly,
                R.id.btnClose
        };
        View view = null;
        for (int viewId : viewIds) {
            view = contentView.findViewById(viewId);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }

        ivEditorCheck = contentView.findViewById(R.id.ivEditorCheck);
        ivCommentorCheck = contentView.findViewById(R.id.ivCommentorCheck);
        ivViewerCheck = contentView.findViewById(R.id.ivViewerCheck);

        ivAnyoneCheck = contentView.findViewById(R.id.ivAnyoneCheck);
        ivAnyoneAtZoomCheck = contentView.findViewById(R.id.ivAnyoneAtZoomCheck);
        ivInvitedOnlyCheck = contentView.findViewById(R.id.ivInvitedOnlyCheck);

    }

    /**
     * 请求修改共享链接的作用域
     * @param shareScope
     */
    private void rquestChangeShareScope(int shareScope) {
        // Only dialogs created through show() carry arguments, so a dialog without them sends
        // nothing. The current role is sent unchanged so that only the scope moves.
        if (getArguments() != null) {
            ZmAnnotationMgr zmAnnotationMgr = ZmAnnotationMgr.getInstance();
            if (zmAnnotationMgr == null) {
                return;
            }
            // The call is asynchronous, and the marks update later in onRespondShareLink. Example:
            // with role 3 shown, tapping the invited-only row sends scope 1 with role 3.
            zmAnnotationMgr.getAnnoUIControllerMgr().asyncRequestShareLink(0,shareScope,copyLinkRole);
        }
    }

    /**
     * 请求修改共享链接的可查看权限
     * @param shareRole
     */
    private void rquestChangeShareRole(int shareRole) {
        if (getArguments() != null) {
            ZmAnnotationMgr zmAnnotationMgr = ZmAnnotationMgr.getInstance();
            if (zmAnnotationMgr == null) {
                return;
            }
            // Mirror of the scope request: the current scope is kept and only the role is
            // replaced, e.g. scope 2 with new role 4.
            zmAnnotationMgr.getAnnoUIControllerMgr().asyncRequestShareLink(0,copyLinkScope,shareRole);
        }
    }

    /**
     * 显示修改权限dialog
     * @param fm FragmentManager
     * @param scope 共享链接的作用域
     * @param role 共享链接的角色
     */
    public static void show(FragmentManager fm, int scope, int role) {
        // The same bundle is passed to shouldShow and then filled for the new fragment.
        Bundle args = new Bundle();
        if (ZMDialogFragment.shouldShow(fm, TAG, args)) {
            ZmWhiteboardAccessAndPermissionDialog fragment = new ZmWhiteboardAccessAndPermissionDialog();
            args.putInt(INTENT_SHARE_SCOPE, scope);
            args.putInt(INTENT_SHARE_ROLE, role);
            fragment.setArguments(args);
            // showNow commits synchronously, so the fragment is in the manager when show returns.
            fragment.showNow(fm, TAG);
        }
    }

    /**
     * 展示共享链接的作用域和角色
     */
    private void showScopeAndRole() {
        showShareRole(copyLinkRole);
        showShareScope(copyLinkScope);
    }

    /**
     * 展示共享链接的角色
     * @param shareRole
     */
    private void showShareRole(int shareRole) {
        View[] roleViews = new View[] {
                ivEditorCheck,
                ivCommentorCheck,
                ivViewerCheck
        };
        // All three marks are hidden first, so at most one stays visible, and a role outside 2 to
        // 4 leaves every role mark hidden. Example: role 3 hides all, then shows ivCommentorCheck.
        for (View roleCheckView : roleViews) {
            if (roleCheckView != null) {
                roleCheckView.setVisibility(View.GONE);
            }
        }
        switch (shareRole) {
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

    /**
     * 展示共享链接的作用域
     * @param shareScope
     */
    private void showShareScope(int shareScope) {
        View[] scopeViews = new View[] {
                ivAnyoneCheck,
                ivAnyoneAtZoomCheck,
                ivInvitedOnlyCheck
        };
        // Same hide-then-show pattern for scope; values other than 0, 1 and 2 leave no scope mark.
        for (View scopeCheckView : scopeViews) {
            if (scopeCheckView != null) {
                scopeCheckView.setVisibility(View.GONE);
            }
        }
        switch (shareScope) {
            case 0:
                if (ivAnyoneAtZoomCheck != null) {
                    ivAnyoneAtZoomCheck.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (ivInvitedOnlyCheck != null) {
                    ivInvitedOnlyCheck.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (ivAnyoneCheck != null) {
                    ivAnyoneCheck.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the latest confirmed pair, which initData prefers over the arguments when the
        // dialog is recreated.
        outState.putInt(SAVE_COPY_LINK_SCOPE,copyLinkScope);
        outState.putInt(SAVE_COPY_LINK_ROLE,copyLinkRole);
    }

    /**
     * 当共享链接发生改变时回调
     * @param reqId
     * @param result
     * @param shareURL
     * @param shareScope
     * @param shareRole
     */
    public void onRespondShareLink(int reqId, int result, String shareURL, int shareScope, int shareRole) {
        Activity activity = getActivity();
        // Updates only while the host activity exists and is neither finishing nor destroyed.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // A non-zero result leaves the stored pair and the marks as they were, so the previous
            // choice stays checked.
            if (result == 0) {
                // Both fields are replaced from the response, not only the one that was requested.
                this.copyLinkRole = shareRole;
                this.copyLinkScope = shareScope;
                showScopeAndRole();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnClose) {
            dismiss();
        } else if (id == R.id.llAnyone) {
            // The same codes as showShareScope: 2 anyone, 0 anyone at Zoom, 1 invited only.
            rquestChangeShareScope(2);
        } else if (id == R.id.llAnyoneAtZoom) {
            rquestChangeShareScope(0);
        } else if (id == R.id.llInvitedOnly) {
            rquestChangeShareScope(1);
        } else if (id == R.id.llEditor) {
            // Role codes match showShareRole: 2 editor, 3 commentor, 4 viewer.
            rquestChangeShareRole(2);
        } else if (id == R.id.llCommentor) {
            rquestChangeShareRole(3);
        } else if (id == R.id.llViewer) {
            rquestChangeShareRole(4);
        }
    }
}
