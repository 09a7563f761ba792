/*
 * Shows the tracking field picker over the activity's content view, seeded with the currently
 * selected field. The chosen field value goes to the host activity only when it is a
 * TrackFieldOptionActivity; with any other host the value is ignored.
 */
package com.belrozo.videobox.fragment.schedule;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.belrozo.videobox.TrackFieldOptionActivity;
import com.belrozo.videobox.ptapp.TrackingFieldInfo;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * 追踪字段选择列表页
 */
public class TrackingFieldOptionFragment extends TrackingFieldOptionBaseFragment {
    private static final String TAG = "ZmTrackingFieldOptionFragment";

    public static void show(@NonNull ZMActivity zmActivity, TrackingFieldInfo selectItem) {

        ZMDialogFragment fragment = new TrackingFieldOptionFragment();
        Bundle bundle = new Bundle();
        // A null selectItem is stored as a null parcelable under "ARG_SELECT_TRACK_FIELD_ITEM", so
        // the picker may start with no selection.
        bundle.putParcelable("ARG_SELECT_TRACK_FIELD_ITEM", selectItem);
        fragment.setArguments(bundle);
        FragmentTransaction trans = zmActivity.getSupportFragmentManager()
                .beginTransaction();
        // The fragment goes into android.R.id.content with its class name as tag; the commit is
        // not immediate.
        trans.add(android.R.id.content, fragment,
                TrackingFieldOptionFragment.class.getName()).commit();
    }

    @Override
    protected void onTrackingFieldSelected(String trackingFieldValue) {
        FragmentActivity ownerActivity = getActivity();
        if (ownerActivity instanceof TrackFieldOptionActivity) {
            ((TrackFieldOptionActivity) ownerActivity).onSelectTrackingField(trackingFieldValue);
        }
    }
}
