/*
 * Opens the time zone list in a SimpleActivity for a result and returns the chosen zone name in a
 * result Intent.
 */
package com.belrozo.videobox.fragment.schedule;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;

/**
 * 时区列表选择器
 */
public class TimeZonePickerFragment extends TimeZonePickerBaseFragment {
    private static final String TAG = "ZmTimeZonePickerFragment";

    /**
     * Nothing opens without a parent fragment; a null bundle becomes an empty one, so the launcher
     * always gets arguments.
     */
    public static void show(@Nullable Fragment parentFragment, @Nullable Bundle args, int requestCode) {
        if (parentFragment == null) {
            return;
        }
        if (args == null) {
            args = new Bundle();
        }
        SimpleActivity.showForResult(parentFragment, TimeZonePickerFragment.class.getName(), args, requestCode);
    }

    @Override
    protected void onTimeZoneSelected(String timeZoneName) {
        Intent intent = new Intent();
        // The caller reads the chosen name under "time_zone_selected_name".
        intent.putExtra("time_zone_selected_name", timeZoneName);
        finishWithResult(intent);
    }

}
