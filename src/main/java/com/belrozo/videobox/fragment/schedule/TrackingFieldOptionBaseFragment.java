/*
 * Shows one tracking field's offered values as a single-choice list titled with the field's name
 * and checks the current value. A tap goes to onTrackFieldItemSelected, which by default forwards
 * to onTrackingFieldSelected.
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

import com.belrozo.videobox.ptapp.TrackingFieldInfo;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Lists the values offered for the tracking field in "ARG_SELECT_TRACK_FIELD_ITEM", under the field's name, its
 * current value checked; a tap picks one.
 */
public abstract class TrackingFieldOptionBaseFragment extends ZMDialogFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_schedule_option_list, container, false);
        Bundle args = getArguments();
        TrackingFieldInfo field = args == null ? null : args.getParcelable("ARG_SELECT_TRACK_FIELD_ITEM");
        // With no field the list is empty and the title blank, so no tap can reach
        // onTrackFieldItemSelected.
        final List<String> values = field == null ? new ArrayList<>() : field.getValues();
        ((TextView) view.findViewById(R.id.txtTitle)).setText(field == null ? null : field.getName());
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice,
                values));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Matched by equals on the text. A value not among those offered leaves nothing checked,
        // and a repeated value checks its first place.
        int index = field == null ? -1 : values.indexOf(field.getValue());
        if (index >= 0) {
            listView.setItemChecked(index, true);
        }
        // Reports the value string, not its position.
        listView.setOnItemClickListener((parent, itemView, position, id) -> onTrackFieldItemSelected(values.get(position)));
        return view;
    }

    /** A value was picked; the phone page hands it on through onTrackingFieldSelected. */
    protected void onTrackFieldItemSelected(String value) {
        onTrackingFieldSelected(value);
    }

    /**
     * Does nothing by default; a subclass overrides it to receive the value.
     */
    protected void onTrackingFieldSelected(String value) {
    }
}
