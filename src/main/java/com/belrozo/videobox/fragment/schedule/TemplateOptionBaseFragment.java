/*
 * Shows the templates for the argument's user ID as a single-choice list and checks the one whose
 * ID matches the argument template. A tap goes to onTemplateSelected, which by default forwards to
 * onTemplateItemSelected.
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

import com.belrozo.videobox.ptapp.TemplateItem;
import com.belrozo.videobox.ptapp.ZmScheduleMgr;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Lists the meeting templates of the user in "ARG_USER_ID", the one in "ARG_SELECT_TEMPLATE_ITEM" checked; a tap
 * picks one.
 */
public abstract class TemplateOptionBaseFragment extends ZMDialogFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_schedule_option_list, container, false);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(R.string.zm_lbl_schedule_template);
        Bundle args = getArguments();
        TemplateItem selected = args == null ? null : args.getParcelable("ARG_SELECT_TEMPLATE_ITEM");
        // With no arguments the manager is asked with a null user ID.
        final List<TemplateItem> templates =
                ZmScheduleMgr.getInstance().getTemplates(args == null ? null : args.getString("ARG_USER_ID"));
        // Names keep the templates' order, so a list position indexes templates directly.
        List<String> names = new ArrayList<>();
        for (TemplateItem item : templates) {
            names.add(item.getName());
        }
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
        // Choice mode is set before setItemChecked, which does nothing in the list's default mode.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        for (int i = 0; i < templates.size(); i++) {
            // Matched by ID, not name. With no selected template nothing is checked, and if two
            // templates share the ID, single-choice mode keeps the last.
            if (selected != null && selected.getId().equals(templates.get(i).getId())) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener((parent, itemView, position, id) -> onTemplateSelected(templates.get(position)));
        return view;
    }

    /** A template was picked; the phone page hands it on through onTemplateItemSelected. */
    protected void onTemplateSelected(TemplateItem item) {
        onTemplateItemSelected(item);
    }

    /**
     * Does nothing by default; a subclass overrides it to receive the template.
     */
    protected void onTemplateItemSelected(TemplateItem item) {
    }
}
