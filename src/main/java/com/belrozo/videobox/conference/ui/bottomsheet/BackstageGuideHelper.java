/*
 * Shows the backstage guide as a bottom sheet built in code: a vertical layout with a title and a
 * message. show first looks the sheet up by TAG, so at most one copy is open. BottomSheetTipHelper
 * finds and dismisses the guide under the same TAG.
 */
package com.belrozo.videobox.conference.ui.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import us.zoom.videomeetings.R;

/**
 * The backstage guide, shown in a sheet when a panelist first moves into a webinar's backstage: who sees and
 * hears them there, and how to go back to the webinar.
 */
public class BackstageGuideHelper {
    public static final String TAG = "BackstageGuideSheet";

    /** Shows the guide unless it is open already. */
    public static void show(@NonNull FragmentManager fm) {
        // Without this check, a second call while the sheet is open would stack another copy under
        // the same tag.
        if (fm.findFragmentByTag(TAG) != null) {
            return;
        }
        new GuideSheet().show(fm, TAG);
    }

    /** The guide's sheet. */
    public static class GuideSheet extends BottomSheetDialogFragment {
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {
            LinearLayout content = new LinearLayout(inflater.getContext());
            content.setOrientation(LinearLayout.VERTICAL);
            // Converts 16 dp to pixels and drops any fraction: density 2.0 gives 32 px on each
            // side, and 16 × 1.33 gives 21 px.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            content.setPadding(padding, padding, padding, padding);
            TextView title = new TextView(inflater.getContext());
            title.setText(R.string.zm_title_backstage_guide);
            content.addView(title);
            TextView message = new TextView(inflater.getContext());
            message.setText(R.string.zm_msg_backstage_guide);
            content.addView(message);
            return content;
        }
    }
}
