/*
 * show and newInstance pack the parameter, extras, result target name and request code into the
 * arguments bundle. onCreateView reads the parameter back, fills contacts, and builds a
 * multiple-choice list whose rows match contacts index for index, checking the pre-selected jids.
 * onClickOK walks the checked rows, wraps them with the extras in an Intent, and delivers it
 * either through finishFragment or to the target found by findResultTarget. The contacts list is
 * the state shared by these steps, and its order must match the adapter's rows.
 */
package us.zoom.proguard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * The contacts picker: the members of a chat (or the user's contacts), each with a check; OK hands the checked ones
 * back as "selectedItems" (a list of IMAddrBookItem), with the caller's extras. Filling the picker screen
 * (MMSelectContactsActivity) it gives them as that screen's result; shown as a dialog (tablets) it gives them to the
 * fragment named as its result target (by tag or class name, on its fragment manager or among its parents), as
 * that fragment's activity result under the request code.
 */
public class SelectContactsFragment extends ZMDialogFragment {
    /**
     * Key under which the result intent carries the checked contacts as an ArrayList.
     */
    public static final String RESULT_SELECTED_ITEMS = "selectedItems";
    private static final String ARG_PARAM = "param";
    private static final String ARG_EXTRAS = "extras";
    private static final String ARG_RESULT_TARGET = "result_target";
    private static final String ARG_REQUEST_CODE = "request_code";
    /**
     * The limit passed to the group-member query when a chat is named.
     */
    private static final int MAX_MEMBERS = 500;

    @NonNull
    private final List<IMAddrBookItem> contacts = new ArrayList<>();
    @Nullable
    private ListView listView;

    /** Shows the picker as a dialog on the fragment manager; nothing without one or without a parameter. */
    public static void show(@Nullable FragmentManager fm, @Nullable MMSelectContactsActivity.SelectContactsParamter param,
            @Nullable Bundle extras, @Nullable String resultTargetName, int requestCode) {
        String tag = SelectContactsFragment.class.getName();
        // shouldShow decides, for this tag, whether a new picker may be added.
        if (fm == null || param == null || !shouldShow(fm, tag, (Bundle) null)) {
            return;
        }
        // showNow commits synchronously, so the fragment is in the manager when show returns.
        newInstance(param, extras, resultTargetName, requestCode).showNow(fm, tag);
    }

    @NonNull
    public static SelectContactsFragment newInstance(@Nullable MMSelectContactsActivity.SelectContactsParamter param,
            @Nullable Bundle extras, @Nullable String resultTargetName, int requestCode) {
        Bundle args = new Bundle();
        // Everything goes into the arguments so it survives the fragment being recreated; a null
        // param is stored as is, and getParam later replaces it with a default.
        args.putSerializable(ARG_PARAM, param);
        args.putBundle(ARG_EXTRAS, extras);
        args.putString(ARG_RESULT_TARGET, resultTargetName);
        args.putInt(ARG_REQUEST_CODE, requestCode);
        SelectContactsFragment fragment = new SelectContactsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_select_contacts, container, false);
        MMSelectContactsActivity.SelectContactsParamter param = getParam();
        // contacts is filled before the adapter is built, so row i and contacts.get(i) are the
        // same person; the check loop and onClickOK both rely on that.
        loadContacts(param);
        List<String> names = new ArrayList<>();
        for (IMAddrBookItem contact : contacts) {
            names.add(contact.getScreenName());
        }
        // Pre-selected items are matched by jid, not by name, and null means none.
        final List<String> preSelected = param.preSelectedItems == null ? new ArrayList<>() : param.preSelectedItems;
        final ListView list = view.findViewById(R.id.listContacts);
        listView = list;
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < contacts.size(); i++) {
            list.setItemChecked(i, preSelected.contains(contacts.get(i).getJid()));
        }
        // In multiple-choice mode a tap toggles the check before this listener runs, so
        // re-checking a pre-selected row here undoes any uncheck.
        if (!param.mableToDeselectPreSelected) {
            // A contact checked from the start stays checked.
            list.setOnItemClickListener((parent, row, position, id) -> {
                if (preSelected.contains(contacts.get(position).getJid())) {
                    list.setItemChecked(position, true);
                }
            });
        }
        Button btnOK = view.findViewById(R.id.btnOK);
        // A null or empty custom label falls back to the default OK string.
        btnOK.setText(ZmStringUtils.isEmptyOrNull(param.btnOkText) ? getString(R.string.zm_btn_ok) : param.btnOkText);
        btnOK.setOnClickListener(v -> onClickOK());
        return view;
    }

    @NonNull
    private MMSelectContactsActivity.SelectContactsParamter getParam() {
        Bundle args = getArguments();
        // Missing arguments or an object of another type yield a fresh default parameter, so
        // callers never get null.
        Object param = args == null ? null : args.getSerializable(ARG_PARAM);
        return param instanceof MMSelectContactsActivity.SelectContactsParamter
                ? (MMSelectContactsActivity.SelectContactsParamter) param
                : new MMSelectContactsActivity.SelectContactsParamter();
    }

    /** The members of the chat the parameter names (without one, the user's contacts), as the buddy list knows them. */
    private void loadContacts(@NonNull MMSelectContactsActivity.SelectContactsParamter param) {
        // Clearing first keeps a second view creation from duplicating rows.
        contacts.clear();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        boolean noChat = ZmStringUtils.isEmptyOrNull(param.groupId);
        ZoomGroup group = noChat ? null : messenger.getGroupById(param.groupId);
        // A chat id that names no known group leaves the list empty; an empty id means the user's
        // contacts instead.
        if (group == null && !noChat) {
            return;
        }
        List<String> jids = noChat ? messenger.getMyContactJids() : group.getGroupMembersByFilter("", MAX_MEMBERS);
        // A null jid list yields an empty picker.
        if (jids == null) {
            return;
        }
        for (String jid : jids) {
            ZoomBuddy buddy = messenger.getBuddyWithJID(jid);
            // When the parameter's room filter is on, buddies flagged as rooms are left out; a jid
            // with no buddy object is not filtered here.
            if (param.mFilterZoomRooms && buddy != null && buddy.isZoomRoom()) {
                continue;
            }
            // Only jids that the buddy-sync instance resolves to an address-book item are listed;
            // the rest are dropped silently.
            IMAddrBookItem item = ZMBuddySyncInstance.getInsatance().getBuddyByJid(jid);
            if (item != null) {
                contacts.add(item);
            }
        }
    }

    private void onClickOK() {
        ArrayList<IMAddrBookItem> selected = new ArrayList<>();
        // listView is null if the view was never created, and the result is then an empty
        // selection.
        if (listView != null) {
            for (int i = 0; i < contacts.size(); i++) {
                if (listView.isItemChecked(i)) {
                    selected.add(contacts.get(i));
                }
            }
        }
        // requireArguments throws when there are no arguments; fragments made by newInstance
        // always have them.
        Bundle args = requireArguments();
        Intent data = new Intent();
        Bundle extras = args.getBundle(ARG_EXTRAS);
        if (extras != null) {
            // Caller extras go in first and the selection is put last, so a caller extra under the
            // same key is overwritten.
            data.putExtras(extras);
        }
        data.putExtra(RESULT_SELECTED_ITEMS, selected);
        // Not shown as a dialog, the picker fills its screen, and finishFragment ends it with this
        // result.
        if (!getShowsDialog()) {
            finishFragment(Activity.RESULT_OK, data);
            return;
        }
        Fragment target = findResultTarget(args.getString(ARG_RESULT_TARGET));
        if (target != null) {
            // The target's onActivityResult is called directly with the saved request code; when
            // no target is found the selection is dropped, but the dialog still closes.
            target.onActivityResult(args.getInt(ARG_REQUEST_CODE), Activity.RESULT_OK, data);
        }
        // Allowing state loss lets OK close the dialog even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    @Nullable
    private Fragment findResultTarget(@Nullable String name) {
        if (name == null) {
            return null;
        }
        FragmentManager fm = getParentFragmentManager();
        Fragment byTag = fm.findFragmentByTag(name);
        if (byTag != null) {
            return byTag;
        }
        for (Fragment fragment : fm.getFragments()) {
            if (fragment != this && fragment.getClass().getName().equals(name)) {
                return fragment;
            }
        }
        for (Fragment parent = getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (name.equals(parent.getTag()) || parent.getClass().getName().equals(name)) {
                return parent;
            }
        }
        return null;
    }
}
