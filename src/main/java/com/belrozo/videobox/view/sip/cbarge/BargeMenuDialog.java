/*
 * Shows a bottom sheet that lists the endpoints taking part in monitoring one SIP call, split into
 * sections. onViewCreated sets up the list, fills it and registers a call event listener. Each
 * call monitor endpoints event then rebuilds the menu, and onDestroyView removes the listener.
 * updateMenu reads the call item and its monitor info from the call manager and builds an untitled
 * section for the audit and owner endpoints and a titled section for the monitor endpoints. It
 * dismisses the sheet when the call, its monitor info or every section is missing. Callers create
 * the dialog with newInstance and then call showDialog.
 */
package com.belrozo.videobox.view.sip.cbarge;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMBaseBottomSheetBehavior;
import us.zoom.androidlib.widget.ZMBaseBottomSheetDialog;
import us.zoom.androidlib.widget.recyclerview.ZMRecyclerView;
import us.zoom.androidlib.widget.recyclerview.provider.node.ZMBaseNode;
import us.zoom.proguard.CallMonitorEndpoint;
import us.zoom.proguard.CallMonitorInfo;
import us.zoom.proguard.EndpointVerifyUtils;
import us.zoom.videomeetings.R;

public class BargeMenuDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Used both for logging and as the fragment tag that showDialog looks up.
     */
    private static final String TAG = "PbxConferenceBargeMenuDialog";
    /**
     * Key that updateMenu uses to look up the call again on every refresh.
     */
    private final String callId;
    /**
     * Supplied at construction rather than taken from attachment; it builds the dialog and
     * measures the screen, and it is cleared in onDestroyView.
     */
    private Context context;
    private View dialogView;
    private ZMRecyclerView menuList;
    private View cancelButton;

    private BargeMenuAdapter adapter;

    private BargeMenuDialog(Context context, String callId) {
        super();
        this.context = context;
        this.callId = callId;
    }

    public boolean isDialogShowing() {
        return isVisible() && getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void dismiss() {
        // Returns without doing anything when the fragment is not attached or its state is already
        // saved, so such calls are no-ops.
        if (!isAdded() || isStateSaved()) {
            return;
        }
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            ZMLog.e(TAG, e, "dismissAllowingStateLoss exception");
        }
    }

    /**
     * A tap on the background view or on the cancel button closes the menu.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_view ||
            v.getId() == R.id.btnCancel) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final ZMBaseBottomSheetDialog bottomSheet = new ZMBaseBottomSheetDialog(context, R.style.ZMDialog_Material_Transparent);
        // The behaviour is set up only once the dialog is shown; any exception is just logged, so
        // the sheet still appears.
        bottomSheet.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                try {
                    ZMBaseBottomSheetDialog dlg = (ZMBaseBottomSheetDialog) dialog;
                    ZMBaseBottomSheetBehavior<FrameLayout> behavior = dlg.getBehavior();
                    // 3: expanded
                    behavior.setState(3);
                    // With collapsing skipped and dragging off, the sheet stays fully open and the
                    // user cannot drag it between states.
                    behavior.setSkipCollapsed(true);
                    behavior.setDraggable(false);
                    behavior.addBottomSheetCallback(new ZMBaseBottomSheetBehavior.BottomSheetCallback() {
                        @Override
                        public void onStateChanged(@NonNull View bottomSheet, int newState) {
                            // 5: hidden
                            if (newState == 5) {
                                // Dismisses the dialog when the sheet reaches the hidden state, so
                                // no empty dialog window is left on screen.
                                dlg.dismiss();
                            }
                        }

                        @Override
                        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                            // Forwards the slide to the overridable hook below, which does nothing
                            // in this class.
                            onBottomSheetSlide(bottomSheet, slideOffset);
                        }
                    });
                } catch (Exception e) {
                    ZMLog.d(TAG, "onShow exception : %s", e.toString());
                }
            }
        });

        return bottomSheet;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_dialog_conference_barge_menu, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        context = null;

        // Pairs with the registration at the end of onViewCreated, so events that arrive after the
        // view is destroyed no longer call updateMenu.
        CmmSIPCallManager.getInstance().removeSIPCallEventListener(eventListener);
    }

    @Override
    public void onPause() {
        // The menu does not outlive the foreground. Calling dismiss before super.onPause runs
        // while the state is not yet saved, so the guard in dismiss lets it through.
        dismiss();
        super.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dialogView = view.findViewById(R.id.dialog_view);
        dialogView.setOnClickListener(this);
        cancelButton = view.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        adapter = new BargeMenuAdapter();
        menuList = view.findViewById(R.id.menu_list);
        menuList.setLayoutManager(new LinearLayoutManager(getContext()));
        menuList.setAdapter(adapter);
        ConstraintLayout content = view.findViewById(R.id.content_layout);
        // On large screens the content is capped at half the maximum screen size; for example,
        // 2000 px gives 1000 px.
        if (ZmUIUtils.isLargeScreen(context)) {
            content.setMaxWidth(ZmUIUtils.getMaxScreenSize(context) / 2);
        }

        // Fills the list before the listener is added; it may dismiss at once if the call or its
        // monitor info is already gone.
        updateMenu();

        CmmSIPCallManager.getInstance().addSIPCallEventListener(eventListener);
    }

    public static BargeMenuDialog newInstance(Context context, String callId) {
        return new BargeMenuDialog(context, callId);
    }

    public void showDialog(FragmentManager fragmentManager) {
        // Returns without showing when there is no manager or its state is already saved, because
        // committing the transaction would then fail.
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }

        FragmentTransaction trans = fragmentManager.beginTransaction();
        // An earlier fragment with the same tag is removed in the same transaction, so only one
        // barge menu is shown at a time.
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment != null) {
            trans.remove(fragment);
        }
        // Adding the transaction to the back stack lets a back press pop the dialog.
        trans.addToBackStack(null);
        try {
            show(trans, TAG);
        } catch (Exception e) {
        }
    }

    /**
     * The same instance is added in onViewCreated and removed in onDestroyView.
     */
    private final SIPCallEventListenerUI.ISIPCallEventListener eventListener = new SIPCallEventListenerUI.SimpleSIPCallEventListener() {
        @Override
        public void OnCallMonitorEndpointsEvent(String callID, int reason, List<CallMonitorEndpoint> addedEndpoints, CallMonitorInfo monitorInfo) {
            super.OnCallMonitorEndpointsEvent(callID, reason, addedEndpoints, monitorInfo);
            // Rebuilds the whole menu on every such event, whatever callID it carries.
            updateMenu();
        }
    };

    /**
     * Rebuilds the node list from the current state of the call and replaces the adapter data, or
     * dismisses the dialog when there is nothing to show.
     */
    private void updateMenu() {
        CmmSIPCallItem callItem = CmmSIPCallManager.getInstance().getCallItemByCallID(callId);
        if (callItem == null) {
            dismiss();
            return;
        }
        CallMonitorInfo monitorEndpoint = callItem.getMonitorInfo();
        if (monitorEndpoint == null) {
            dismiss();
            return;
        }

        ArrayList<ZMBaseNode> nodes = new ArrayList<>();
        ArrayList<ZMBaseNode> groupNodes = new ArrayList<>();
        CallMonitorEndpoint auditEndpoint = monitorEndpoint.getAuditEndpoint();
        if (auditEndpoint != null) {
            // The audit endpoint is the only one whose verified flag is computed, from its number,
            // the monitor verification data and the call's verification status.
            boolean verified = EndpointVerifyUtils.isVerified(auditEndpoint.getNumber(),
                    monitorEndpoint.getVerificationData(), callItem.getVerificationStatus());
            groupNodes.add(new BargeMenuItemProvider.BargeMenuItemNode(auditEndpoint, verified));
        }
        CallMonitorEndpoint ownerEndpoint = monitorEndpoint.getOwnerEndpoint();
        if (ownerEndpoint != null) {
            groupNodes.add(new BargeMenuItemProvider.BargeMenuItemNode(ownerEndpoint, false));
        }
        // Marks the last row of the section as last. With both audit and owner present the owner
        // row is marked; with only the audit endpoint, that row is marked.
        if (groupNodes.size() > 0) {
            ((BargeMenuItemProvider.BargeMenuItemNode) groupNodes.get(groupNodes.size() - 1)).setPosition(BargeMenuItemProvider.BargeMenuItemNode.POSITION_LAST);
            // The empty title hides the header of this section in the title provider.
            nodes.add(new BargeMenuTitleProvider.BargeMenuTitleNode(groupNodes, ""));
        }

        List<CallMonitorEndpoint> endpoints = monitorEndpoint.getMonitorEndpoints();
        if (!ZmCollectionsUtils.isListEmpty(endpoints)) {
            groupNodes = new ArrayList<>();
            // The index counts null entries too, so a row is marked last only when the final list
            // element is non-null; for [a, null], no row is marked.
            for (int i = 0; i < endpoints.size(); i++) {
                CallMonitorEndpoint endpoint = endpoints.get(i);
                if (endpoint != null) {
                    BargeMenuItemProvider.BargeMenuItemNode node = new BargeMenuItemProvider.BargeMenuItemNode(endpoint, false);
                    if (i == endpoints.size() - 1) {
                        node.setPosition(BargeMenuItemProvider.BargeMenuItemNode.POSITION_LAST);
                    }
                    groupNodes.add(node);
                }
            }
            // The count in the title is the number of non-null endpoints; three entries with one
            // null give 2.
            nodes.add(new BargeMenuTitleProvider.BargeMenuTitleNode(groupNodes, String.format(getString(R.string.zm_conf_barge_dialog_monitors_title_285616), groupNodes.size())));
        }

        if (nodes.isEmpty()) {
            dismiss();
            return;
        }

        // Only title nodes go to the adapter, and each one carries its item rows as child nodes.
        adapter.setNewData(nodes);
    }

    protected void onBottomSheetSlide(@NonNull View bottomSheet, float slideOffset) {
    }
}
