/*
 * Edits an audio type and its dial-in country codes, starting from the AudioOptionParcelItem in
 * the arguments. onCreate copies that item into audioType and dialInCountries. The view binds a
 * single-choice list to audioType and a detail row to the codes, and the subclass decides what the
 * country row, Cancel and Done lead to. When the country picker's activity result arrives,
 * ZmBaseSelectDialInCountryFragment.applyCountriesResult writes it into dialInCountries and the
 * row is redrawn.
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

import com.belrozo.videobox.confapp.meeting.AudioOptionParcelItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * The meeting's audio type and, for a type with telephone, its dial-in countries ("ARG_SELECT_AUDIO_OPTION_ITEM"):
 * the countries row opens the country list, whose result comes back as this fragment's activity result; Done gives
 * the choice, Cancel asks to close.
 */
public abstract class AudioOptionBaseFragment extends ZMDialogFragment {
    /** The audio type without telephone (its place in zm_schedule_audio_types). */
    private static final int AUDIO_TYPE_COMPUTER = 2;

    /**
     * Holds the index into zm_schedule_audio_types; it is both the checked list row and the type
     * Done returns. It is 0 when the arguments carry no item.
     */
    private int audioType;
    /**
     * Filled once in onCreate and then changed only through applyCountriesResult, so the detail
     * row and Done read the same list.
     */
    @NonNull
    private final List<String> dialInCountries = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // If the arguments or the item are missing, the form starts at type 0 with no countries.
        AudioOptionParcelItem item = args == null ? null : args.getParcelable("ARG_SELECT_AUDIO_OPTION_ITEM");
        if (item != null) {
            audioType = item.getAudioType();
            // addAll puts the codes into this fragment's own list, so later edits here leave the
            // item's list as it was.
            dialInCountries.addAll(item.getDialInCountries());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_schedule_option_choice, container, false);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(R.string.zm_lbl_schedule_audio);
        TextView txtDetail = view.findViewById(R.id.txtDetail);
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.zm_schedule_audio_types)));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // audioType is used as a row position, so the check shows only if it lies within the
        // array's range.
        listView.setItemChecked(audioType, true);
        // A tap sets the type at once and recomputes the countries row; for example, position 2
        // equals AUDIO_TYPE_COMPUTER and hides it.
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            audioType = position;
            showDialInCountries(txtDetail);
        });
        // The subclass gets a copy of the codes, so this list changes only when the picker's
        // answer comes back through onActivityResult.
        txtDetail.setOnClickListener(v -> onDialInCountriesSelected(
                ZmBaseSelectDialInCountryFragment.getAllCountries(), new ArrayList<>(dialInCountries)));
        // Sets the row's first visibility and text before the view is returned.
        showDialInCountries(txtDetail);
        View btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setOnClickListener(v -> onDismissRequested());
        view.findViewById(R.id.btnDone).setOnClickListener(
                v -> onAudioOptionSelected(new AudioOptionParcelItem(audioType, new ArrayList<>(dialInCountries))));
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        View view = getView();
        // applyCountriesResult decides whether this is the country picker's result and, if so,
        // fills dialInCountries. With no view the redraw is skipped, and onCreateView shows the
        // new list later.
        if (ZmBaseSelectDialInCountryFragment.applyCountriesResult(requestCode, resultCode, data, dialInCountries)
                && view != null) {
            showDialInCountries(view.findViewById(R.id.txtDetail));
        }
    }

    /** The dial-in countries row shows only for a type with telephone. */
    private void showDialInCountries(@NonNull TextView txtDetail) {
        // For example, audioType 2 gives GONE, while any other type gives VISIBLE; the text is
        // refreshed on every call.
        txtDetail.setVisibility(audioType == AUDIO_TYPE_COMPUTER ? View.GONE : View.VISIBLE);
        txtDetail.setText(getString(R.string.zm_lbl_schedule_dial_in_countries_selected,
                ZmBaseSelectDialInCountryFragment.getCountryNames(requireContext(), dialInCountries)));
    }

    /**
     * Cancel was tapped; closing the form is left to the subclass.
     */
    protected abstract void onDismissRequested();

    /**
     * Done was tapped, with the current type and a copy of the codes.
     */
    protected abstract void onAudioOptionSelected(AudioOptionParcelItem audioOptionParcelItem);

    /** The dial-in countries row was tapped: every country, and the codes of those chosen so far. */
    protected abstract void onDialInCountriesSelected(
            ArrayList<ZmBaseSelectDialInCountryFragment.DialInCountryEntry> allPreInviteCountries,
            List<String> selectedKeyList);
}
