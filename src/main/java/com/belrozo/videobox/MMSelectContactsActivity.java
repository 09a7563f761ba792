/*
 * Host screen for the contacts picker. show packs the parameter object and the caller's extras
 * into the intent and starts this screen for a result from a fragment, so the result goes back to
 * that fragment's onActivityResult. onCreate builds the picker fragment from those extras and
 * places it over the whole content view.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.SelectContactsFragment;

/**
 * The screen that picks contacts. It holds the contacts picker; the picked contacts come back to the opener as the
 * result's "selectedItems" (a list of IMAddrBookItem).
 */
public class MMSelectContactsActivity extends ZMActivity {
    private static final String EXTRA_PARAM = "param";
    private static final String EXTRA_CALLER_EXTRAS = "caller_extras";

    /**
     * Opens the picker; its result comes back to the caller under this request code, with the caller's extras
     * (when given) in it too.
     */
    public static void show(@NonNull Fragment caller, @NonNull SelectContactsParamter param, int requestCode,
            @Nullable Bundle extras) {
        caller.startActivityForResult(new Intent(caller.requireContext(), MMSelectContactsActivity.class)
                .putExtra(EXTRA_PARAM, param).putExtra(EXTRA_CALLER_EXTRAS, extras), requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the picker itself,
        // and adding it again would stack a second one.
        if (savedInstanceState == null) {
            // The parameter object travels through the intent as a Serializable, which is why
            // SelectContactsParamter implements that interface and keeps its lists as ArrayList.
            SelectContactsFragment fragment = SelectContactsFragment.newInstance(
                    (SelectContactsParamter) getIntent().getSerializableExtra(EXTRA_PARAM),
                    getIntent().getBundleExtra(EXTRA_CALLER_EXTRAS), null, 0);
            // commitNow adds the fragment at once, so it exists by the time onCreate returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }

    /**
     * What a contact pick starts from: the contacts picked already (jids), the chat whose members are offered,
     * the text of the OK button, and the rules of the pick.
     */
    public static class SelectContactsParamter implements Serializable {
        /** Jids checked when the picker opens. */
        public ArrayList<String> preSelectedItems;
        public ArrayList<String> preShownSpanItems;
        public String btnOkText;
        /** The chat whose members are offered (none: the user's contacts). */
        public String groupId;
        /** Leave room devices out. */
        public boolean mFilterZoomRooms;
        /** The contacts checked when the picker opens may be unchecked. */
        public boolean mableToDeselectPreSelected;
        public boolean isContainsAllInGroup;
    }
}
