/*
 * Hosts TrackingFieldOptionFragment for the field in its start intent. When the fragment reports a
 * value through onSelectTrackingField, the screen finishes with an OK result holding both the
 * field and that value.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.schedule.TrackingFieldOptionFragment;
import com.belrozo.videobox.ptapp.TrackingFieldInfo;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The phone screen that picks a tracking field's value. It is started with the field under
 * "ARG_SELECT_TRACK_FIELD_ITEM" and finishes with the field (unchanged) and the picked value under
 * "RESULT_SELECT_TRACK_FIELD_ITEM".
 */
public class TrackFieldOptionActivity extends ZMActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Runs only on first creation, so recreation does not show the picker twice.
            TrackingFieldOptionFragment.show(this, getIntent().getParcelableExtra("ARG_SELECT_TRACK_FIELD_ITEM"));
        }
    }

    public void onSelectTrackingField(String value) {
        // Reads the field again from the start intent rather than keeping it. The result therefore
        // echoes the field the screen was opened for, and the caller can tell which field the
        // value belongs to.
        TrackingFieldInfo field = getIntent().getParcelableExtra("ARG_SELECT_TRACK_FIELD_ITEM");
        setResult(Activity.RESULT_OK, new Intent().putExtra("ARG_SELECT_TRACK_FIELD_ITEM", field)
                .putExtra("RESULT_SELECT_TRACK_FIELD_ITEM", value));
        finish();
    }
}
