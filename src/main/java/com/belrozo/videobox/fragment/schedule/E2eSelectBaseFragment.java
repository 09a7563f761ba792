/*
 * Shows a two-row single-choice list, with row 0 for off and row 1 for on, and checks the row
 * given by the boolean ARG_SELECT_E2E_RESULT_TYPE argument. Each tap reports the choice to the
 * subclass at once. There is no Done step, and the fragment keeps no state of its own.
 */
package com.belrozo.videobox.fragment.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Offers the meeting's encryption: enhanced, or end to end; the current one ("ARG_SELECT_E2E_RESULT_TYPE", true
 * for end to end) checked. A tap picks one.
 */
public abstract class E2eSelectBaseFragment extends ZMDialogFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_schedule_option_list, container, false);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(R.string.zm_lbl_schedule_e2e);
        Bundle args = getArguments();
        // Missing arguments and a missing key both mean off, since getBoolean then returns false.
        boolean isE2e = args != null && args.getBoolean("ARG_SELECT_E2E_RESULT_TYPE");
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice,
                new String[] {getString(R.string.zm_lbl_schedule_e2e_off), getString(R.string.zm_lbl_schedule_e2e_on)}));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The row index encodes the flag: true checks row 1 and false checks row 0.
        listView.setItemChecked(isE2e ? 1 : 0, true);
        // Tapping the row already checked still reports; for example, a tap on row 1 sends true.
        listView.setOnItemClickListener((parent, itemView, position, id) -> onE2eSelected(position == 1));
        return view;
    }

    protected abstract void onE2eSelected(boolean isE2e);
}
