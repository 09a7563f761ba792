/*
 * Builds a multi-choice list of data regions from the map ZmScheduleMgr returns. It keeps keys and
 * display names in two parallel lists, so a list position maps to a region key. The starting
 * selection comes as a DataRegionsParcelItem in the arguments and is kept as keys in selected.
 * Each tap keeps selected in step with the list's checked rows, and Done passes a copy to
 * onDataRegionSelected.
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

import com.belrozo.videobox.confapp.meeting.DataRegionsParcelItem;
import com.belrozo.videobox.ptapp.ZmScheduleMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Lists the account's data-center regions, those in "ARG_SELECT_DATA_REGIONS_ITEM" checked; taps check or
 * uncheck, and Done gives the regions checked.
 */
public abstract class DataRegionsSelectBaseFragment extends ZMDialogFragment {
    /**
     * regionKeys and regionNames share their indices with the list rows: row i is
     * regionKeys.get(i), shown as regionNames.get(i).
     */
    @NonNull
    private final List<String> regionKeys = new ArrayList<>();
    @NonNull
    private final List<String> regionNames = new ArrayList<>();
    /**
     * Holds the chosen keys. A key from the arguments that is not in regionKeys is never
     * unchecked, so it stays and is returned on Done.
     */
    @NonNull
    private final List<String> selected = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lists are filled in one pass over the same entry set, which keeps their order
        // aligned.
        for (Map.Entry<String, String> region : ZmScheduleMgr.getInstance().getDataRegions().entrySet()) {
            regionKeys.add(region.getKey());
            regionNames.add(region.getValue());
        }
        Bundle args = getArguments();
        DataRegionsParcelItem item = args == null ? null : args.getParcelable("ARG_SELECT_DATA_REGIONS_ITEM");
        if (item != null) {
            selected.addAll(item.getSelectedRegions());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_schedule_option_choice, container, false);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(R.string.zm_lbl_schedule_data_regions);
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice,
                regionNames));
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Rows are checked by looking up their key, so the order of keys in selected does not
        // matter.
        for (int i = 0; i < regionKeys.size(); i++) {
            listView.setItemChecked(i, selected.contains(regionKeys.get(i)));
        }
        // The list has already toggled the row when this runs, so its checked state is the new
        // one. Removing first and then adding back if checked leaves no duplicate; for example,
        // checking a row appends its key and unchecking removes it.
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            String key = regionKeys.get(position);
            selected.remove(key);
            if (listView.isItemChecked(position)) {
                selected.add(key);
            }
        });
        view.findViewById(R.id.btnDone).setOnClickListener(
                v -> onDataRegionSelected(new DataRegionsParcelItem(new ArrayList<>(selected))));
        return view;
    }

    /**
     * Done was tapped, with the chosen region keys.
     */
    protected abstract void onDataRegionSelected(DataRegionsParcelItem item);
}
