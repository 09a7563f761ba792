/*
 * Edits an approve-or-block choice plus a list of country codes, both taken in onCreate from the
 * ApproveOrBlockRegionsOptionParcelItem in the arguments. A two-row single-choice list sets
 * approve. The detail row shows the countries and hands them to the subclass's country picker. The
 * picker's activity result is written into countries by
 * ZmBaseSelectDialInCountryFragment.applyCountriesResult, and then the row is redrawn. Done gives
 * the subclass a new item with approve and a copy of the codes.
 */
package com.belrozo.videobox.fragment.schedule;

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

import com.belrozo.videobox.confapp.meeting.ApproveOrBlockRegionsOptionParcelItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Whether users from some countries or regions are let in or kept out, and which ("ARG_SELECT_REGIONS_ITEM"): the
 * countries row opens the country list, whose result comes back as this fragment's activity result; Done gives
 * the choice.
 */
public abstract class DialInCountryBaseFragment extends ZMDialogFragment {
    /**
     * Starts as approve unless the arguments say otherwise; row 0 of the list means approve and
     * row 1 means block.
     */
    private boolean approve = true;
    /**
     * Holds the chosen country codes; only applyCountriesResult changes them after onCreate.
     */
    @NonNull
    private final List<String> countries = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // If the arguments or the item are missing, the form starts as approve with no countries.
        ApproveOrBlockRegionsOptionParcelItem item = args == null ? null : args.getParcelable("ARG_SELECT_REGIONS_ITEM");
        if (item != null) {
            approve = item.isApprove();
            countries.addAll(item.getSelectedCountries());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_schedule_option_choice, container, false);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(R.string.zm_lbl_schedule_regions);
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice,
                new String[] {getString(R.string.zm_lbl_schedule_regions_approve),
                        getString(R.string.zm_lbl_schedule_regions_block)}));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Maps the flag to a row: true checks row 0 and false checks row 1.
        listView.setItemChecked(approve ? 0 : 1, true);
        // For example, tapping row 1 sets approve to false; nothing is sent until Done.
        listView.setOnItemClickListener((parent, itemView, position, id) -> approve = position == 0);
        TextView txtDetail = view.findViewById(R.id.txtDetail);
        // The countries row is shown for both choices.
        txtDetail.setVisibility(View.VISIBLE);
        // The subclass gets a copy of the codes; the picker's answer returns only through
        // onActivityResult.
        txtDetail.setOnClickListener(v -> onDialInCountriesSelected(
                ZmBaseSelectDialInCountryFragment.getAllCountries(), new ArrayList<>(countries)));
        showCountries(txtDetail);
        view.findViewById(R.id.btnDone).setOnClickListener(
                v -> onRegionsOptionSelected(new ApproveOrBlockRegionsOptionParcelItem(approve, new ArrayList<>(countries))));
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        View view = getView();
        // Returns false for results that are not the country picker's. With no view, the new list
        // shows when onCreateView runs next.
        if (ZmBaseSelectDialInCountryFragment.applyCountriesResult(requestCode, resultCode, data, countries)
                && view != null) {
            showCountries(view.findViewById(R.id.txtDetail));
        }
    }

    private void showCountries(@NonNull TextView txtDetail) {
        // The text comes from getCountryNames over the current codes and is rebuilt after every
        // picker result.
        txtDetail.setText(getString(R.string.zm_lbl_schedule_regions_countries,
                ZmBaseSelectDialInCountryFragment.getCountryNames(requireContext(), countries)));
    }

    /**
     * Done was tapped, with the approve flag and a copy of the codes.
     */
    protected abstract void onRegionsOptionSelected(ApproveOrBlockRegionsOptionParcelItem regionsOptionParcelItem);

    /** The countries row was tapped: every country, and the codes of those chosen so far. */
    protected abstract void onDialInCountriesSelected(
            ArrayList<ZmBaseSelectDialInCountryFragment.DialInCountryEntry> allPreInviteCountries,
            List<String> selectedKeyList);
}
