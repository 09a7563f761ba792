/*
 * Shows the schedule manager's time zone IDs as a single-choice list, then checks and scrolls to
 * the zone named in the arguments. A tap passes that ID to onTimeZoneSelected.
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

import com.belrozo.videobox.ptapp.ZmScheduleMgr;

import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Lists the time zones, the one named in "time_zone_selected_name" checked and scrolled to; a tap picks one.
 */
public abstract class TimeZonePickerBaseFragment extends ZMDialogFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_schedule_option_list, container, false);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(R.string.zm_lbl_schedule_time_zone);
        Bundle args = getArguments();
        String selected = args == null ? null : args.getString("time_zone_selected_name");
        final List<String> timeZones = ZmScheduleMgr.getInstance().getTimeZoneIds();
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice,
                timeZones));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A null or unlisted name gives -1, which leaves nothing checked and the list at its top.
        int index = timeZones.indexOf(selected);
        if (index >= 0) {
            listView.setItemChecked(index, true);
            // Scrolls so the current zone is in view.
            listView.setSelection(index);
        }
        // The adapter shows timeZones itself, so position indexes it directly.
        listView.setOnItemClickListener((parent, itemView, position, id) -> onTimeZoneSelected(timeZones.get(position)));
        return view;
    }

    /**
     * Receives the tapped zone's ID exactly as the manager lists it.
     */
    protected abstract void onTimeZoneSelected(String timeZoneName);
}
