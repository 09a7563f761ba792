/*
 * Shows a bottom sheet that previews a document before sharing it. show() packs the document id
 * and name into arguments, and initViews wires the open button, allow-access check, tip icon and
 * the edit and view panels. The share mode lives in ConfModuleProvider. Panel clicks write it, and
 * updateModeViews reads it back into the two type images and the allow-access check. Opening
 * shares a new or existing document in that mode, then closes the sheet or reports a connection
 * error.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.annotate.popup.PopupShowUtils;
import com.belrozo.videobox.conference.module.ConfModuleProvider;

import us.zoom.androidlib.app.ZMBaseBottomSheetFragment;
import us.zoom.androidlib.utils.ZmDialogUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMCheckedTextView;
import us.zoom.androidlib.widget.ZMPopupWindow;
import us.zoom.proguard.WhiteboardDocHelper;
import us.zoom.videomeetings.R;

public class DashboardSharePreviewFragment extends ZMBaseBottomSheetFragment implements View.OnClickListener {
    /**
     * Used both as the fragment tag in show and as the lookup tag in dismissSelf, so the two must
     * stay equal.
     */
    private static final String TAG = "ZmBaseDashboardSharePreviewFragment";
    protected static final String DOC_ID_KEY = "KEY_DOC_ID";
    protected static final String DOC_NAME_KEY = "KEY_DOC_NAME";
    private View openButton;
    private TextView titleText;
    private View toggleTipButton;

    private ZMCheckedTextView allowAccessCheck;
    private View editPanel;
    private View viewPanel;
    private View editTypeImage;
    private View viewTypeImage;

    public static void show(FragmentManager manager, String docId, String docName) {
        String dialogName = TAG;
        Bundle args = new Bundle();
        args.putString("KEY_DOC_ID", docId);
        args.putString("KEY_DOC_NAME", docName);
        // shouldShow decides by this tag. showNow adds the fragment synchronously, so it is
        // attached as soon as show returns.
        if (shouldShow(manager, dialogName, null)) {
            DashboardSharePreviewFragment fragment = new DashboardSharePreviewFragment();
            fragment.setArguments(args);
            fragment.showNow(manager, dialogName);
        }
    }

    private void bindDocName() {
        Bundle args = this.getArguments();
        // Skipped if the arguments or title view are missing. A missing name key leaves the title
        // as a null text.
        if (args != null && this.titleText != null) {
            String name = args.getString("KEY_DOC_NAME");
            this.titleText.setText(name);
        }
    }

    public void updateModeViews() {
        if (this.getContext() == null) {
            return;
        }
        // Mode 1, which the edit panel sets, shows only the edit image. Mode 3, which the view
        // panel sets, shows only the view image.
        int mode = ConfModuleProvider.getInstance().getShareMode();
        switch(mode) {
            case 1:
                if (this.editTypeImage != null) {
                    this.editTypeImage.setVisibility(View.VISIBLE);
                }

                if (this.viewTypeImage != null) {
                    this.viewTypeImage.setVisibility(View.GONE);
                }
                break;
            // For example, a stored mode of 2 or 0 is overwritten with 1 and shown as edit, so
            // later reads and openDocument see mode 1.
            case 2:
            default:
                // any mode other than view falls back to edit
                ConfModuleProvider.getInstance().setShareMode(1);
                if (this.editTypeImage != null) {
                    this.editTypeImage.setVisibility(View.VISIBLE);
                }

                if (this.viewTypeImage != null) {
                    this.viewTypeImage.setVisibility(View.GONE);
                }
                break;
            // This is the last case, so ending without a break cannot fall into another branch.
            case 3:
                if (this.editTypeImage != null) {
                    this.editTypeImage.setVisibility(View.GONE);
                }

                if (this.viewTypeImage != null) {
                    this.viewTypeImage.setVisibility(View.VISIBLE);
                }
        }

        // The check always mirrors the provider's flag here; this method never writes it.
        boolean allowDownloadAndSave = ConfModuleProvider.getInstance().isAllowAccessAfterMeeting();
        if (this.allowAccessCheck != null) {
            this.allowAccessCheck.setChecked(allowDownloadAndSave);
        }

    }

    protected void openDocument() {
        if (this.getArguments() != null) {
            String docId = this.getArguments().getString("KEY_DOC_ID");
            // The mode is read fresh from the provider, so it is whatever the panels or
            // updateModeViews last stored.
            int mode = ConfModuleProvider.getInstance().getShareMode();
            boolean result;
            // A null or empty id shares a new document with an empty name. Otherwise the existing
            // document is shared by id.
            if (ZmStringUtils.isEmptyOrNull(docId)) {
                result = WhiteboardDocHelper.shareNewDoc("", mode);
            } else {
                result = WhiteboardDocHelper.shareDoc(docId, mode);
            }

            // Success closes the sheet. Failure keeps it open and shows the single-document
            // connection error dialog.
            if (result) {
                this.dismissSelf();
            } else {
                ZmDialogUtils.showSimpleMessageDialog(this.getActivity(), R.string.zm_dashboard_connection_error_title_296308, R.string.zm_dashboard_connection_error_content_single_296308);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOpen) {
            this.openDocument();
        } else if (v.getId() != R.id.chkAllowAccessAfterMeeting && v.getId() != R.id.ivToggleTip) {
            // Each panel stores its mode first and then re-renders, so the images show the new
            // mode.
            if (v.getId() == R.id.panelEdit) {
                ConfModuleProvider.getInstance().setShareMode(1);
                this.updateModeViews();
            } else if (v.getId() == R.id.panelView) {
                ConfModuleProvider.getInstance().setShareMode(3);
                this.updateModeViews();
            }
        }

    }

    @Nullable
    @Override
    protected View onGetContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.zm_dashboard_share_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews(view);
    }

    private void initViews(@NonNull View root) {
        // The top bar is turned off before any lookups. A missing context returns before listeners
        // or content are set.
        this.setTopbar(false);
        if (root.getContext() == null) {
            return;
        }
        this.openButton = root.findViewById(R.id.btnOpen);
        this.titleText = (TextView)root.findViewById(R.id.tvTitle);
        this.toggleTipButton = root.findViewById(R.id.ivToggleTip);
        this.allowAccessCheck = (ZMCheckedTextView)root.findViewById(R.id.chkAllowAccessAfterMeeting);
        this.editPanel = root.findViewById(R.id.panelEdit);
        this.viewPanel = root.findViewById(R.id.panelView);
        this.editTypeImage = root.findViewById(R.id.imgEditType);
        this.viewTypeImage = root.findViewById(R.id.imgViewType);
        if (this.openButton != null) {
            this.openButton.setOnClickListener(this);
        }

        if (this.allowAccessCheck != null) {
            this.allowAccessCheck.setOnClickListener(this);
        }

        if (this.toggleTipButton != null) {
            this.toggleTipButton.setOnClickListener(this);
        }

        if (this.editPanel != null) {
            this.editPanel.setOnClickListener(this);
        }

        if (this.viewPanel != null) {
            this.viewPanel.setOnClickListener(this);
        }

        // The name and mode are bound only after every view lookup, since both methods read those
        // fields.
        this.bindDocName();
        this.updateModeViews();
    }

    protected void dismissSelf() {
        // Dismisses by the same tag show used, through the parent fragment manager.
        dismiss(this.getParentFragmentManager(), TAG);
    }

    private void showToggleTip(@NonNull View anchor) {
        Context context = anchor.getContext();
        if (context == null) {
            return;
        }

        // Inflated without a parent. The popup gets the view, focus and a plain ColorDrawable
        // background before being positioned through PopupShowUtils relative to the anchor.
        View contentView = View.inflate(context, R.layout.zm_dashboard_share_toggle_tip, (ViewGroup)null);
        ZMPopupWindow popupWindow = new ZMPopupWindow(contentView, -2, -2);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        PopupShowUtils.showTopPopup(popupWindow, context, anchor, 0);
    }
}
