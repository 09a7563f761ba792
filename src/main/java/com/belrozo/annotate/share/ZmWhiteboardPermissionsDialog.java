/*
 * Shows a dialog without a title, holding invite rows, share rows and their check views. show()
 * builds an empty arguments bundle, asks ZMDialogFragment.shouldShow whether to go on under a
 * fixed tag, and then shows the dialog at once. Calls run in lifecycle order. onCreate sets the
 * style, onCreateView inflates the layout, and initView wires clicks and caches the six check
 * views. onViewCreated then calls requestList and initData in that order. onClick dismisses the
 * dialog only for the close button.
 */
package com.belrozo.annotate.share;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class ZmWhiteboardPermissionsDialog extends ZMDialogFragment implements View.OnClickListener {

    /**
     * Check views for the three invite rows and the three share rows. initView sets them, and each
     * stays null if the layout has no view with that id.
     */
    private View chkInviteEditor;
    private View chkInviteCommentor;
    private View chkInviteViewer;
    private View chkShareEditor;
    private View chkShareCommentor;
    private View chkShareViewer;

    private void initView(View root) {
        Context context = root.getContext();
        if (context == null) {
            return;
        }
        // The rows and the close button all use this fragment as their listener, so onClick tells
        // them apart by view id.
        int[] clickViews = new int[]{
                R.id.llInviteEditor,
                R.id.llInviteCommentor,
                R.id.llInviteViewer,
                R.id.llShareEditor,
                R.id.llShareCommentor,
                R.id.llShareViewer,
                R.id.btnClose,
        };
        for (int clickView : clickViews) {
            View view = root.findViewById(clickView);
            // An id missing from the layout is skipped rather than causing a NullPointerException.
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        chkInviteEditor = root.findViewById(R.id.chkInviteEditor);
        chkInviteCommentor = root.findViewById(R.id.chkInviteCommentor);
        chkInviteViewer = root.findViewById(R.id.chkInviteViewer);
        chkShareEditor = root.findViewById(R.id.chkShareEditor);
        chkShareCommentor = root.findViewById(R.id.chkShareCommentor);
        chkShareViewer = root.findViewById(R.id.chkShareViewer);
    }

    public static void show(FragmentManager fragmentManager) {
        // The same tag goes to both shouldShow and showNow, so the check and the shown fragment
        // use one name.
        final String fragmentName = "ZMDialogFragment";
        Bundle data = new Bundle();
        if (!ZMDialogFragment.shouldShow(fragmentManager, fragmentName, data)) {
            return;
        }
        ZmWhiteboardPermissionsDialog dialog = new ZmWhiteboardPermissionsDialog();
        dialog.setArguments(data);
        // showNow commits the transaction at once, so the fragment is added by the time show()
        // returns.
        dialog.showNow(fragmentManager, fragmentName);
    }

    @Override
    public void onClick(View v) {
        // Row clicks also land here but match no branch, so only btnClose has an effect.
        int id = v.getId();
        if (id == R.id.btnClose) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it sits in onCreate; called
        // later, the no-title style and theme would not apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ZMDialog_NoTitle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment places the returned view itself.
        View view = inflater.inflate(R.layout.zm_whiteboard_share_permissions_dialog, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By this point initView has already cached the views in onCreateView, so both calls can
        // use those fields.
        requestList();
        initData();
    }

    private void initData() {
    }

    private void requestList() {
    }
}
