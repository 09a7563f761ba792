/*
 * Lets a user choose who may post in one messenger group: everyone, admins only, or admins plus
 * chosen people. The group id arrives in the fragment arguments, and loadGroupInfo reads the
 * current announce type and announcer jids from the group, which updatePanels then shows as check
 * icons. A choice calls modifyGroupPermissions, which resends every group property with the new
 * type and shows a waiting dialog. The result comes back through the registered messenger
 * listener, and handleGroupAction queues handleGroupActionDone to close the dialog and reload, or
 * to show an error toast. The local announceType changes only in that reload, never at the moment
 * of the click.
 */
package com.belrozo.videobox.view.mm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.utils.im.IMGroupMemberUtil;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.androidlib.widget.ZMToast;
import us.zoom.proguard.SelectContactsFragment;
import us.zoom.videomeetings.R;

/**
 * 发信权限设置
 */
public class GroupPostingPermissionsFragment extends ZMDialogFragment implements View.OnClickListener {
    public static final String CLASS_NAME = GroupPostingPermissionsFragment.class.getName();
    /**
     * Request code shared by the phone and tablet contact pickers; onActivityResult acts only on
     * results carrying it.
     */
    private static final int REQUEST_SELECT_CONTACTS = 100;
    public static final String ARG_GROUP_ID = "group_id";
    /**
     * Read once in onCreateView; when absent or empty, loading and modifying do nothing, so the
     * screen stays on type 0.
     */
    private String groupId;
    private ZMDialogFragment waitingDialog;
    /**
     * 0: 全员
     * 1: admin only
     * 2: admin and specific people
     */
    private int announceType;
    /**
     * Holds announcer jids, not display names; filled by loadGroupInfo and replaced by a contact
     * picker result.
     */
    private List<String> specificPeople = new ArrayList<>();
    private ImageView everyoneIcon, adminIcon, adminPlusIcon;
    private TextView specificNamesView;
    private View specificPeoplePanel;

    /**
     * Registered in onCreateView and removed in onDestroyView, so group actions reach this
     * fragment only while its view exists.
     */
    private ZoomMessengerUI.IZoomMessengerUIListener messengerUIListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {

        @Override
        public void onGroupAction(int groupAction, GroupAction gAction, String groupId) {
            handleGroupAction(groupAction, gAction, groupId);
        }
    };

    public static void launch(Fragment fragment, String groupId) {
        if (fragment == null) {
            return;
        }

        Bundle args = new Bundle();
        args.putString(ARG_GROUP_ID, groupId);
        // The group id is the only argument passed; onCreateView reads it back under ARG_GROUP_ID.
        SimpleActivity.show(fragment, GroupPostingPermissionsFragment.class.getName(),
                args, 0, 3, false, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so root layout params from the XML are not applied against a
        // container.
        View v = inflater.inflate(R.layout.zm_posting_permissions, null);

        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getString(ARG_GROUP_ID);
        }

        v.findViewById(R.id.btnBack).setOnClickListener(this);

        // On tablets the title bar is recolored and the close button replaces the back button;
        // both ids end in closeSelf.
        if (ZmDeviceUtils.isTabletNew(VideoBoxApplication.getNonNullInstance())) {
            View titleBar = v.findViewById(R.id.panelTitleBar);
            titleBar.setBackgroundColor(getResources().getColor(R.color.zm_white));
            ((TextView)v.findViewById(R.id.txtTitle)).setTextColor(getResources().getColor(R.color.zm_v2_txt_primary));
            v.findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
            v.findViewById(R.id.btnClose).setOnClickListener(this);
            v.findViewById(R.id.btnBack).setVisibility(View.GONE);
        }
        
        v.findViewById(R.id.panelEveryOne).setOnClickListener(this);
        v.findViewById(R.id.panelAdmin).setOnClickListener(this);
        v.findViewById(R.id.panelAdminPlus).setOnClickListener(this);
        everyoneIcon = v.findViewById(R.id.imgEveryone);
        adminIcon = v.findViewById(R.id.imgAdmin);
        adminPlusIcon = v.findViewById(R.id.imgAdminPlus);
        specificNamesView = v.findViewById(R.id.txtSpecificNames);
        specificPeoplePanel = v.findViewById(R.id.panelSpecificPeople);
        specificPeoplePanel.setOnClickListener(this);

        // Registered before loadGroupInfo, so any group action arriving after this point is
        // handled.
        ZoomMessengerUI.getInstance().addListener(messengerUIListener);

        // Must run after the views are bound, because updatePanels writes to them; if loading
        // stops early, announceType keeps its default 0 and the everyone icon shows.
        loadGroupInfo();

        updatePanels();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ZoomMessengerUI.getInstance().removeListener(messengerUIListener);
    }

    private void loadGroupInfo() {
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

        IMProtos.zGroupProperty property = group.getGroupProperty();
        if (property != null) {
            announceType = property.getAnnounceType();
        }

        List<String> pendings = IMGroupMemberUtil.getAnnouncers(groupId);

        specificPeople.clear();
        if (pendings != null) {
            specificPeople.addAll(pendings);
        }
    }

    private void updatePanels() {
        // Exactly one icon is shown for types 0 to 2; any other value leaves every view as it was.
        switch (announceType) {
            case 0:
                specificPeoplePanel.setVisibility(View.GONE);
                adminIcon.setVisibility(View.GONE);
                adminPlusIcon.setVisibility(View.GONE);
                everyoneIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                specificPeoplePanel.setVisibility(View.GONE);
                everyoneIcon.setVisibility(View.GONE);
                adminIcon.setVisibility(View.VISIBLE);
                adminPlusIcon.setVisibility(View.GONE);
                break;
            case 2:
                specificPeoplePanel.setVisibility(View.VISIBLE);
                everyoneIcon.setVisibility(View.GONE);
                adminIcon.setVisibility(View.GONE);
                adminPlusIcon.setVisibility(View.VISIBLE);
                // Names are refreshed only for type 2, the only case where the specific-people
                // panel is visible.
                updateSpecificNames();
                break;
        }
    }

    private void closeSelf() {
        finishFragment(true);
    }

    private void updateSpecificNames() {
        // Jids with no known buddy are skipped, so fewer names than jids may show; for example,
        // with jids a and b where only a resolves to the name A, the text is just "A". An empty
        // list shows the not-set hint instead.
        if (!ZmCollectionsUtils.isListEmpty(specificPeople)) {
            List<String> names = new ArrayList<>();
            for (String jid : specificPeople) {
                IMAddrBookItem buddy = ZMBuddySyncInstance.getInsatance().getBuddyByJid(jid);
                if (buddy != null) {
                    names.add(buddy.getScreenName());
                }
            }
            specificNamesView.setText(
                    ZmStringUtils.parseListAsStringWithSeperator(
                            names,
                            ","
                    )
            );
        } else {
            specificNamesView.setText(getString(R.string.zm_hintl_not_set));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_CONTACTS && resultCode == Activity.RESULT_OK) {
            // A missing intent is treated like an empty selection, which clears specificPeople and
            // still submits type 2 with an empty list.
            List<IMAddrBookItem> selectItems = data == null ? null : (List<IMAddrBookItem>) data.getSerializableExtra("selectedItems");

            specificPeople.clear();
            if (!ZmCollectionsUtils.isListEmpty(selectItems)) {
                for (IMAddrBookItem item : selectItems) {
                    specificPeople.add(item.getJid());
                }
            }
            // specificPeople is updated at once, but announceType and the panels change only when
            // the group action reports success and loadGroupInfo reloads from the group.
            modifyGroupPermissions(2, specificPeople);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btnBack || id == R.id.btnClose) {
            closeSelf();
        } else if (id == R.id.panelEveryOne) {
            // Each branch skips the request when the type is already current, so no waiting dialog
            // appears for a repeated choice.
            if (announceType != 0) {
                modifyGroupPermissions(0, null);
            }
        } else if (id == R.id.panelAdmin) {
            if (announceType != 1) {
                modifyGroupPermissions(1, null);
            }
        } else if (id == R.id.panelAdminPlus) {
            if (announceType != 2) {
                // Type 2 is first set with a null list, keeping whatever announcers the server
                // has; the panel is shown at once so people can be picked before the reload
                // arrives.
                modifyGroupPermissions(2, null);
            }
            specificPeoplePanel.setVisibility(View.VISIBLE);
        } else if (id == R.id.panelSpecificPeople) {
            MMSelectContactsActivity.SelectContactsParamter selectContactsParamter = new MMSelectContactsActivity.SelectContactsParamter();
            // The current jids are passed as both preselected and shown items, and may be
            // deselected; the copies keep the picker from changing specificPeople directly.
            selectContactsParamter.preSelectedItems = new ArrayList<>(specificPeople);
            selectContactsParamter.preShownSpanItems = new ArrayList<>(specificPeople);
            selectContactsParamter.btnOkText = getString(R.string.zm_btn_save);
            selectContactsParamter.mFilterZoomRooms = true;
            selectContactsParamter.mableToDeselectPreSelected = true;
            selectContactsParamter.isContainsAllInGroup = false;
            selectContactsParamter.groupId = groupId;

            // Tablets open the picker as a fragment and phones as an activity; both pass
            // REQUEST_SELECT_CONTACTS.
            if (ZmDeviceUtils.isTabletNew(VideoBoxApplication.getNonNullInstance())) {
                SelectContactsFragment.show(getFragmentManagerByType(1), selectContactsParamter, null, CLASS_NAME, REQUEST_SELECT_CONTACTS);
            } else {
                MMSelectContactsActivity.show(this,
                        selectContactsParamter,
                        REQUEST_SELECT_CONTACTS, null);
            }
        }
    }

    private void handleGroupAction(int groupAction, GroupAction gAction, String groupId) {
        // Matching uses the group id inside gAction rather than the groupId parameter; actions for
        // other groups are ignored.
        if (!ZmStringUtils.isSameString(gAction.getGroupId(), this.groupId)) {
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
            // The work is queued on the fragment's event task manager; run receives this fragment
            // as the IUIElement and casts it back. groupAction is passed on as the result code.
            taskManager.pushLater(new EventAction("GroupAction.GROUP_DESC") {

                @Override
                public void run(IUIElement iuiElement) {
                    ((GroupPostingPermissionsFragment)iuiElement).handleGroupActionDone(groupAction, gAction);
                }
            });
        }
    }

    /**
     * res 0 reloads the group and redraws the panels; any other value shows an error. The dialog
     * is dismissed in both cases.
     */
    private void handleGroupActionDone(int res, GroupAction gAction) {
        dismissWaitingDialog();
        if (res == 0) {
            loadGroupInfo();
            updatePanels();
        } else {
            showUpdateError(res);
        }
    }

    private void showUpdateError(int res) {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        // Code 10 gets the disconnected, try-again toast; every other failure, including the 1
        // sent by modifyGroupPermissions, gets the generic save-failure toast.
        if (res == 10) {
            showDisconnectedToast();
        } else {
            ZMToast.show(context, context.getString(R.string.zm_mm_description_save_failure_msg_108993), 1);
        }
    }

    private void showDisconnectedToast() {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        ZMToast.show(context, R.string.zm_msg_disconnected_try_again, 1);
    }

    private void showWaitingDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // The tag "WaitingDialog" must match the lookup in dismissWaitingDialog.
        waitingDialog = WaitingDialog.newInstance(R.string.zm_msg_waiting);
        waitingDialog.setCancelable(true);
        waitingDialog.show(fragmentManager, "WaitingDialog");
    }

    private void dismissWaitingDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        // The lookup by tag is tried first; the waitingDialog field is only a fallback. The field
        // is cleared on every path past the fragment manager check.
        ZMDialogFragment dialogFragment = (ZMDialogFragment) fragmentManager.findFragmentByTag("WaitingDialog");
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
        } else if (waitingDialog != null) {
            try {
                waitingDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        waitingDialog = null;
    }

    /**
     *
     * @param announceType 0. everyone. 1. admins, 2. admin + selected people.
     * @param others jids of the selected people, or null
     */
    private void modifyGroupPermissions(int announceType, List<String> others) {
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
        
        IMProtos.zGroupProperty property = group.getGroupProperty();
        // Every existing property is read back from the group and resent unchanged, so only the
        // announce type and the announcer list differ. A missing property, or a false return from
        // modifyGroupProperty, goes to the generic error toast with no waiting dialog. Earlier
        // returns for a missing id, messenger or group show nothing.
        if (property != null
                && zoomMessenger.modifyGroupProperty(groupId,
                property.getName(),
                group.getGroupDesc(),
                group.getGroupClassificationID(),
                property.getIsPublic(),
                property.getIsRestrictSameOrg(),
                property.getIsNewMemberCanSeeMessageHistory(),
                property.getIsMuc(),
                property.getIsExternalUsersCanAddExternalUsers(),
                announceType, others)) {
            showWaitingDialog();
        } else {
            showUpdateError(1);
        }
    }
}
