/*
 * Lets the user switch one chat group between private and public, and shows which type is current
 * with two check icons. The group id and starting type arrive as fragment arguments. Tapping the
 * panel for the other type sends a modified group property to the messenger, and a waiting dialog
 * is shown if the request is accepted. The outcome comes back through a messenger UI listener that
 * is registered in onCreateView and removed in onDestroyView. It is filtered by group id and
 * queued on the event task manager, then closes the waiting dialog and either re-reads the type or
 * shows an error toast.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.androidlib.widget.ZMToast;
import us.zoom.videomeetings.R;

public class ChannelTypeFragment extends ZMDialogFragment implements View.OnClickListener {

    public static final String ARG_GROUP_ID = "group_id";
    public static final java.lang.String ARG_PUBLIC_CHANNEL = "public_channel";

    /**
     * Both fields are set from the arguments in onCreateView; isPublic is later overwritten from
     * the group's own property once a change succeeds.
     */
    private String groupId;
    private boolean isPublic;

    /**
     * 这个是用来展示选中状态的
     */
    private ImageView privateGroupIcon;
    private ImageView publicGroupIcon;

    /**
     * Kept so dismissWaitingDialog can still close the dialog when the tag lookup finds nothing.
     */
    @Nullable
    private ZMDialogFragment waitingDialog;

    /**
     * SDK 事件监听
     */
    private ZoomMessengerUI.IZoomMessengerUIListener zoomMessengerUIListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
        @Override
        public void onGroupAction(int groupOperation, GroupAction groupAction, String errorMessage) {
            // Runs for every group action the messenger reports, not only this group's;
            // handleGroupAction does the filtering.
            handleGroupAction(groupOperation, groupAction, errorMessage);
        }
    };

    /**
     * Requests the opposite of the current type by passing !isPublic, copying every other property
     * from the stored group. It returns quietly when there is no group id, messenger or group. A
     * missing property shows the generic save error, since 1 is not the value showSaveError treats
     * specially.
     */
    private void changeGroupType() {
        if (ZmStringUtils.isEmptyOrNull(groupId)) {
            return;
        }

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        ZoomGroup group = zoomMessenger.getGroupById(groupId);
        if (group == null) {
            return;
        }

        IMProtos.zGroupProperty groupProperty = group.getGroupProperty();
        if (groupProperty == null) {
            showSaveError(1);
            return;
        }

        // Example: take a private group with same-org restriction off, where external contacts are
        // not allowed in public rooms; it is sent as public with restriction forced on. Moving a
        // public group to private keeps the stored restriction.
        boolean allowRestricted = groupProperty.getIsRestrictSameOrg();
        if (!isPublic && !zoomMessenger.isAllowAddExternalContactToPublicRoom()) {
            allowRestricted = true;
        }

        boolean success = zoomMessenger.modifyGroupProperty(groupId, groupProperty.getName(), group.getGroupDesc(),
                group.getGroupClassificationID(), !isPublic, allowRestricted,
                groupProperty.getIsNewMemberCanSeeMessageHistory(), groupProperty.getIsMuc(),
                groupProperty.getIsExternalUsersCanAddExternalUsers(),
                groupProperty.getAnnounceType(), groupProperty.getAnnouncersList());
        // A false return shows nothing, so the icons stay as they were and no dialog waits for a
        // reply.
        if (success) {
            showWaitingDialog();
        }
    }

    private void showDisconnectedToast() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ZMToast.show(activity, R.string.zm_msg_disconnected_try_again, Toast.LENGTH_LONG);
    }

    /**
     * Uses the same tag that dismissWaitingDialog searches for; the two strings must stay equal.
     */
    private void showWaitingDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        waitingDialog = WaitingDialog.newInstance(R.string.zm_msg_waiting);
        waitingDialog.setCancelable(true);
        waitingDialog.show(fragmentManager, "WaitingDialog");
    }

    /**
     * Re-reads the type from the group after a successful change; if the group property is null,
     * the current isPublic is kept and only the icons are redrawn.
     */
    private void refreshTypeIcons() {
        if (ZmStringUtils.isEmptyOrNull(groupId)) {
            return;
        }

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ZoomGroup group = zoomMessenger.getGroupById(groupId);
        if (group == null) {
            return;
        }

        IMProtos.zGroupProperty groupProperty = group.getGroupProperty();
        if (groupProperty != null) {
            isPublic = groupProperty.getIsPublic();
        }
        privateGroupIcon.setVisibility(isPublic ? View.INVISIBLE : View.VISIBLE);
        publicGroupIcon.setVisibility(isPublic ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only btnBack and btnClose are handled here; btnBack's listener is replaced later in
     * onCreateView, so this ends up serving btnClose on tablets.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btnBack || id == R.id.btnClose) {
            closeFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_change_channel_type, null);
        Bundle args = getArguments();
        if (args != null) {
            isPublic = args.getBoolean(ARG_PUBLIC_CHANNEL);
            groupId = args.getString(ARG_GROUP_ID);
        }

        privateGroupIcon = view.findViewById(R.id.imgPrivateGroupType);
        publicGroupIcon = view.findViewById(R.id.imgPublicGroupType);
        View btnPrivate = view.findViewById(R.id.panelPrivateGroup);
        View btnPublic = view.findViewById(R.id.panelPublicGroup);
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        // On tablets the title bar turns white with primary-coloured text, and a close button
        // replaces the back button.
        if (ZmDeviceUtils.isTabletNew(VideoBoxApplication.getNonNullInstance())) {
            view.findViewById(R.id.panelTitleBar).setBackgroundColor(getResources().getColor(R.color.zm_white));
            TextView textTitle = view.findViewById(R.id.txtTitle);
            textTitle.setTextColor(getResources().getColor(R.color.zm_v2_txt_primary));
            view.findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btnClose).setOnClickListener(this);
            view.findViewById(R.id.btnBack).setVisibility(View.GONE);
        }

        btnPublic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already-selected type does nothing, so a request is only sent for a
                // real change.
                if (isPublic) {
                    return;
                }
                changeGroupType();
            }
        });

        btnPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPublic) {
                    return;
                }
                changeGroupType();
            }
        });

        // Registered here and removed in onDestroyView, so results are only received while the
        // view exists.
        ZoomMessengerUI.getInstance().addListener(zoomMessengerUIListener);
        privateGroupIcon.setVisibility(isPublic ? View.INVISIBLE : View.VISIBLE);
        publicGroupIcon.setVisibility(isPublic ? View.VISIBLE : View.INVISIBLE);

        // Replaces the earlier listener set to this fragment, so back finishes the fragment
        // directly.
        view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment(true);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ZoomMessengerUI.getInstance().removeListener(zoomMessengerUIListener);
    }

    private void closeFragment() {
        finishFragment(true);
    }

    /**
     * Ignores actions for other groups and those arriving with no messenger or no current user.
     * Otherwise the handling is queued under a fixed key on the fragment's event task manager. It
     * is later run with the fragment instance, which is cast back to call onGroupTypeChanged. With
     * no task manager the action is dropped, and errorMessage is not used.
     */
    private void handleGroupAction(final int groupType, final GroupAction groupAction, final String errorMessage) {
        if (!ZmStringUtils.isSameString(groupAction.getGroupId(), groupId)) {
            return;
        }

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        if (zoomMessenger.getMyself() == null) {
            return;
        }
        EventTaskManager taskManager = getEventTaskManager();
        if (taskManager != null) {
            taskManager.pushLater("ZMChannelTypeFragment", new EventAction("GroupAction.GROUP_TYPE") {

                @Override
                public void run(IUIElement instance) {
                    ChannelTypeFragment fragment = (ChannelTypeFragment)instance;
                    fragment.onGroupTypeChanged(groupType, groupAction);
                }
            });
        }
    }

    /**
     * The waiting dialog is dismissed first in both cases. A value of 0 is taken as success and
     * refreshes the icons; any other value is passed to showSaveError as its error number.
     */
    private void onGroupTypeChanged(int groupOperation, GroupAction groupAction) {
        dismissWaitingDialog();
        if (groupOperation == 0) {
            refreshTypeIcons();
        } else {
            showSaveError(groupOperation);
        }
    }

    private void showSaveError(int errorNo) {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        // Only 10 gets the disconnected message; every other number, such as the 1 from
        // changeGroupType, gets the generic save-failure text.
        if (errorNo == 10) {
            showDisconnectedToast();
            return;
        }
        String errorMessage = context.getString(R.string.zm_mm_description_save_failure_msg_108993);
        ZMToast.show(context, errorMessage, Toast.LENGTH_LONG);
    }

    /**
     * Opens this fragment in a SimpleActivity with the group id and current type as arguments; a
     * null caller fragment does nothing.
     */
    public static void start(Fragment fragment, String groupId, boolean isPublicType) {
        if (fragment == null) {
            return;
        }
        Bundle arg = new Bundle();
        arg.putString(ARG_GROUP_ID, groupId);
        arg.putBoolean(ARG_PUBLIC_CHANNEL, isPublicType);
        SimpleActivity.show(fragment, ChannelTypeFragment.class.getName(),
                arg, 0, true, false, 0);
    }

    private void dismissWaitingDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // The tagged dialog is preferred and the held reference is only a fallback; any exception
        // from the fallback dismissal is printed and swallowed.
        ZMDialogFragment dialog = (ZMDialogFragment) fragmentManager.findFragmentByTag("WaitingDialog");
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        } else {
            if (waitingDialog != null) {
                try {
                    waitingDialog.dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Cleared whenever a fragment manager exists, so a later call relies on the tag lookup
        // unless a new dialog is shown.
        waitingDialog = null;
    }
}
