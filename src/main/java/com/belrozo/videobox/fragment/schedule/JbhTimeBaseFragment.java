/*
 * Builds a single-choice list whose row 0 is off and whose rows 1 and up map to JBH_TIMES at the
 * row index minus one. It checks the row that matches the selected_jbh_status and
 * selected_jbh_time arguments. A tap reports a time and a status flag to the subclass right away.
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

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Offers when participants may join a meeting whose host has not: only after the host, anytime, or a number of
 * minutes before the start. The current choice ("selected_jbh_status", "selected_jbh_time") is checked; a tap
 * picks one.
 */
public abstract class JbhTimeBaseFragment extends ZMDialogFragment {
    /** Minutes before the start a participant may join; 0 is anytime. */
    private static final int[] JBH_TIMES = {0, 5, 10, 15};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_schedule_option_list, container, false);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(R.string.zm_lbl_schedule_jbh_time);
        Bundle args = getArguments();
        // Missing arguments give time 0 and status false. The time is kept for the click handler,
        // which returns it unchanged when row 0 is tapped.
        final int time = args == null ? 0 : args.getInt("selected_jbh_time");
        boolean status = args != null && args.getBoolean("selected_jbh_status");
        List<String> labels = new ArrayList<>();
        labels.add(getString(R.string.zm_lbl_schedule_jbh_off));
        // Row 0 stays checked when status is false or when the time matches no entry of JBH_TIMES.
        // For example, status true with time 10 finds 10 at index 2 and checks row 3.
        int checked = 0;
        for (int i = 0; i < JBH_TIMES.length; i++) {
            // The entry 0 gets the anytime label; every other entry fills its minutes into
            // zm_lbl_schedule_jbh_minutes.
            labels.add(JBH_TIMES[i] == 0 ? getString(R.string.zm_lbl_schedule_jbh_anytime)
                    : getString(R.string.zm_lbl_schedule_jbh_minutes, JBH_TIMES[i]));
            if (status && JBH_TIMES[i] == time) {
                checked = i + 1;
            }
        }
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, labels));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemChecked(checked, true);
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            // Row 0 sends the time it was given with status false. Any other row sends its minutes
            // with status true; for example, row 2 sends 5 and true.
            if (position == 0) {
                onJbhTimeSelected(time, false);
            } else {
                onJbhTimeSelected(JBH_TIMES[position - 1], true);
            }
        });
        return view;
    }

    protected abstract void onJbhTimeSelected(int time, boolean status);
}
