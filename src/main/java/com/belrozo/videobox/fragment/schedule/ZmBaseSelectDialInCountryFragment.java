/*
 * Lets the user tick dial-in countries and reports the change as two lists of codes. onCreate
 * decodes the country entries and the pre-selected codes from the arguments. onCreateView shows
 * the names and keeps selected in step with the checks. onDone diffs selected against preSelected
 * and hands the added and removed codes to the subclass. The static helpers serve the screens that
 * open this list: getAllCountries builds entries from ZmScheduleMgr, applyCountriesResult folds a
 * returned result into their own code list, and getCountryNames turns that list into a label.
 */
package com.belrozo.videobox.fragment.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZmScheduleMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Lists the countries in "ARG_DIALIN_COUNTRIES" (entries as toParcelable gives them), those whose codes are in
 * "ARG_DIALIN_SELECT_COUNTRIES" checked; taps check or uncheck, and Done gives the codes checked and unchecked
 * since.
 */
public abstract class ZmBaseSelectDialInCountryFragment extends ZMDialogFragment {
    /** The request code the tablet pickers give this list's route arguments. */
    static final int REQUEST_DIAL_IN_COUNTRIES = 1;

    /** A country with dial-in numbers: its code and its name. */
    public static class DialInCountryEntry {
        /**
         * Keys of the Bundle that toParcelable writes and fromParcelable reads; the two must
         * agree.
         */
        private static final String KEY_CODE = "code";
        private static final String KEY_NAME = "name";

        @NonNull
        final String code;
        @NonNull
        final String name;

        DialInCountryEntry(@NonNull String code, @NonNull String name) {
            this.code = code;
            this.name = name;
        }

        /** The entry as it can go into a bundle. */
        @NonNull
        public Parcelable toParcelable() {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_CODE, code);
            bundle.putString(KEY_NAME, name);
            return bundle;
        }

        @Nullable
        static DialInCountryEntry fromParcelable(@Nullable Parcelable parcelable) {
            // Anything but a Bundle, or a Bundle missing either key, yields null, and onCreate
            // skips such entries.
            if (!(parcelable instanceof Bundle)) {
                return null;
            }
            Bundle bundle = (Bundle) parcelable;
            String code = bundle.getString(KEY_CODE);
            String name = bundle.getString(KEY_NAME);
            return code == null || name == null ? null : new DialInCountryEntry(code, name);
        }
    }

    /** Every country with dial-in numbers, as the scheduling engine knows them. */
    @NonNull
    static ArrayList<DialInCountryEntry> getAllCountries() {
        ArrayList<DialInCountryEntry> entries = new ArrayList<>();
        // Entries keep the map's iteration order.
        for (Map.Entry<String, String> country : ZmScheduleMgr.getInstance().getDialInCountries().entrySet()) {
            entries.add(new DialInCountryEntry(country.getKey(), country.getValue()));
        }
        return entries;
    }

    /** The names of these countries, or "None". */
    @NonNull
    static String getCountryNames(@NonNull Context context, @NonNull List<String> codes) {
        // An empty list yields the "none" label instead of an empty string.
        if (codes.isEmpty()) {
            return context.getString(R.string.zm_lbl_schedule_none);
        }
        Map<String, String> names = ZmScheduleMgr.getInstance().getDialInCountries();
        List<String> shown = new ArrayList<>();
        // A code the map does not know is shown as the code itself: codes A and B, with only A
        // named "Alpha", give "Alpha, B".
        for (String code : codes) {
            String name = names.get(code);
            shown.add(name == null ? code : name);
        }
        return TextUtils.join(", ", shown);
    }

    /** Applies the list's result, when this is it, to the codes chosen so far; true when it was. */
    static boolean applyCountriesResult(int requestCode, int resultCode, @Nullable Intent data,
            @NonNull List<String> codes) {
        // Any other request, a cancel, or missing data leaves codes untouched and returns false.
        if (requestCode != REQUEST_DIAL_IN_COUNTRIES || resultCode != Activity.RESULT_OK || data == null) {
            return false;
        }
        // Removals run before additions, so codes [A, B] with removed [B] and added [B, C] end as
        // [A, B, C]. New codes go to the end and none is added twice.
        ArrayList<String> removed = data.getStringArrayListExtra("RESULT_ARG_MINUS_DIALIN_COUNTRIES");
        if (removed != null) {
            codes.removeAll(removed);
        }
        ArrayList<String> added = data.getStringArrayListExtra("RESULT_ARG_ADD_DIALIN_COUNTRIES");
        if (added != null) {
            for (String code : added) {
                if (!codes.contains(code)) {
                    codes.add(code);
                }
            }
        }
        // Returns true even when neither extra is present.
        return true;
    }

    /**
     * Holds only the entries that decoded; their indices are the list's row positions.
     */
    @NonNull
    private final List<DialInCountryEntry> countries = new ArrayList<>();
    /**
     * The codes checked when the list opened, kept as the base that onDone compares against.
     */
    @NonNull
    private final List<String> preSelected = new ArrayList<>();
    /**
     * The codes checked now. It may hold codes with no entry in countries; those count as neither
     * added nor removed.
     */
    @NonNull
    private final List<String> selected = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments all three lists stay empty and the list shows no rows.
        if (args == null) {
            return;
        }
        ArrayList<Parcelable> entries = args.getParcelableArrayList("ARG_DIALIN_COUNTRIES");
        if (entries != null) {
            for (Parcelable parcelable : entries) {
                DialInCountryEntry entry = DialInCountryEntry.fromParcelable(parcelable);
                if (entry != null) {
                    countries.add(entry);
                }
            }
        }
        ArrayList<String> codes = args.getStringArrayList("ARG_DIALIN_SELECT_COUNTRIES");
        if (codes != null) {
            preSelected.addAll(codes);
            selected.addAll(codes);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_schedule_option_choice, container, false);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(R.string.zm_lbl_schedule_dial_in_countries);
        List<String> names = new ArrayList<>();
        for (DialInCountryEntry entry : countries) {
            names.add(entry.name);
        }
        ListView listView = view.findViewById(R.id.listView);
        // names is built in the order of countries, so a row's position indexes countries
        // directly.
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, names));
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        for (int i = 0; i < countries.size(); i++) {
            listView.setItemChecked(i, selected.contains(countries.get(i).code));
        }
        // In multiple choice mode the ListView flips the row's check before calling this, so
        // isItemChecked already gives the new state. Removing first keeps each code in selected
        // only once.
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            String code = countries.get(position).code;
            selected.remove(code);
            if (listView.isItemChecked(position)) {
                selected.add(code);
            }
        });
        view.findViewById(R.id.btnDone).setOnClickListener(v -> onDone());
        return view;
    }

    private void onDone() {
        // Example: preSelected [A, B] and selected [B, C] give added [C] and removed [A].
        ArrayList<String> added = new ArrayList<>();
        for (String code : selected) {
            if (!preSelected.contains(code)) {
                added.add(code);
            }
        }
        ArrayList<String> removed = new ArrayList<>();
        for (String code : preSelected) {
            if (!selected.contains(code)) {
                removed.add(code);
            }
        }
        // The fragment does not close itself here; closing is left to the subclass.
        onDialInCountriesSelected(added, removed);
    }

    protected abstract void onDialInCountriesSelected(ArrayList<String> addCountrys, ArrayList<String> minusCountrys);
}
