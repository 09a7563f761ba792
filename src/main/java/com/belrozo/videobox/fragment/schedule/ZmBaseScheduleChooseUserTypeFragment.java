/*
 * Keeps the offered user kinds, the checked index and an optional domains override in fields that
 * onCreate fills from the arguments. onCreateView lists the kinds' names and, beneath them, shows
 * a domains row only for a kind that has domains; tapping a kind moves checked and redraws that
 * row. Tapping the row calls onChooseDomains, and the domain list's result comes back through
 * onActivityResult to replace the override. onDone hands the checked kind to onUserTypeSelected,
 * rebuilt with the domains in force when it has any.
 */
package com.belrozo.videobox.fragment.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Lists the kinds of users that may join ("extra_meeting_auth_items"), the one with id "extra_selected_auth_id"
 * checked. A kind limited to email domains shows them ("extra_specified_domains", else its own) in a row that
 * opens the domain list, whose result comes back as this fragment's activity result. Done gives the kind checked,
 * with those domains.
 */
public abstract class ZmBaseScheduleChooseUserTypeFragment extends ZMDialogFragment {
    /** The request code the tablet picker gives the domain list's route arguments. */
    private static final int REQUEST_DOMAINS = 2007;

    /**
     * Kinds in argument order; checked indexes both this list and the list view.
     */
    @NonNull
    private final List<LoginMeetingAuthItem> items = new ArrayList<>();
    /**
     * Stays -1 while no kind is checked; onDone then does nothing.
     */
    private int checked = -1;
    @Nullable
    private String domains;
    @Nullable
    private String userId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the list is empty, nothing is checked and no override is set.
        if (args == null) {
            return;
        }
        ArrayList<LoginMeetingAuthItem> authItems = args.getParcelableArrayList("extra_meeting_auth_items");
        if (authItems != null) {
            items.addAll(authItems);
        }
        String selectedId = args.getString("extra_selected_auth_id");
        // There is no break, so if two kinds share the selected ID the last is checked; a missing
        // ID leaves -1.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(selectedId)) {
                checked = i;
            }
        }
        domains = args.getString("extra_specified_domains");
        userId = args.getString("arg_user_id");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_schedule_option_choice, container, false);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(R.string.zm_lbl_schedule_user_type);
        List<String> names = new ArrayList<>();
        for (LoginMeetingAuthItem item : items) {
            names.add(item.getName());
        }
        TextView txtDetail = view.findViewById(R.id.txtDetail);
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
        // A tap only moves checked and redraws the domains row; nothing is reported until Done.
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            checked = position;
            showDomains(txtDetail);
        });
        txtDetail.setOnClickListener(v -> {
            // The row shows only while the checked kind has domains, so checked is at least 0
            // here.
            LoginMeetingAuthItem item = items.get(checked);
            onChooseDomains(getDomains(item), item.isDomainEditLock(), userId);
        });
        showDomains(txtDetail);
        view.findViewById(R.id.btnDone).setOnClickListener(v -> onDone());
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful domain result with data counts; a cancelled list keeps the current
        // domains.
        if (requestCode != REQUEST_DOMAINS || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A result without that extra gives null, so each kind's own domains show again.
        domains = data.getStringExtra("extra_specified_domains");
        View view = getView();
        if (view != null) {
            showDomains(view.findViewById(R.id.txtDetail));
        }
    }

    /** The domains row shows for a kind limited to domains. */
    private void showDomains(@NonNull TextView txtDetail) {
        LoginMeetingAuthItem item = checked < 0 ? null : items.get(checked);
        // Hidden when nothing is checked or the kind has no domains, which also hides it after a
        // tap moves to such a kind.
        if (item == null || item.getDomains() == null) {
            txtDetail.setVisibility(View.GONE);
            return;
        }
        txtDetail.setVisibility(View.VISIBLE);
        txtDetail.setText(getString(R.string.zm_lbl_schedule_domains, getDomains(item)));
    }

    @Nullable
    private String getDomains(@NonNull LoginMeetingAuthItem item) {
        // The override wins: with an override of x.com and the kind's own y.com, x.com is shown
        // and sent.
        return domains != null ? domains : item.getDomains();
    }

    private void onDone() {
        if (checked < 0) {
            return;
        }
        LoginMeetingAuthItem item = items.get(checked);
        // A domain-limited kind goes out as a new item with the same ID, name and lock but the
        // domains in force; any other kind goes out as the listed item.
        if (item.getDomains() != null) {
            item = new LoginMeetingAuthItem(item.getId(), item.getName(), getDomains(item), item.isDomainEditLock());
        }
        onUserTypeSelected(item);
    }

    /**
     * Receives the kind that Done confirmed.
     */
    protected abstract void onUserTypeSelected(LoginMeetingAuthItem userTypeItem);

    /** The domains row was tapped: the domains shown, whether they are locked, and whose meeting it is. */
    protected abstract void onChooseDomains(String domains, boolean editLock, String userID);
}
