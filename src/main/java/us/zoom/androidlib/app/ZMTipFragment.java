/*
 * A subclass supplies a ZMTip through onCreateTip and gets a transparent, non-dimming, non-modal
 * window at the top or bottom. When it supplies none, it gets the plain dialog instead. Every
 * instance counts itself under its tag, from onCreate to onDestroy, in one static map, so
 * isTipShown answers whether any tip with that tag is alive.
 */
package us.zoom.androidlib.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import us.zoom.androidlib.widget.ZMTip;

/**
 * Base of the tips: small windows shown under a tag over the meeting screen. It knows which tips are up, so
 * a caller can avoid showing the same tip twice.
 */
public class ZMTipFragment extends ZMDialogFragment {
    /** The tips up, by tag: a replaced tip may go only after its successor came. */
    @NonNull
    private static final Map<String, Integer> shownTags = new HashMap<>();

    /** Whether a tip with this tag is up. */
    public static boolean isTipShown(@Nullable String tag) {
        return tag != null && shownTags.containsKey(tag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tag = getTag();
        // A tip shown without a tag is not counted, and isTipShown never reports it.
        if (tag != null) {
            Integer count = shownTags.get(tag);
            shownTags.put(tag, count == null ? 1 : count + 1);
        }
    }

    @Override
    public void onDestroy() {
        String tag = getTag();
        Integer count = tag == null ? null : shownTags.get(tag);
        if (count != null) {
            // The last instance under a tag removes the entry, so isTipShown turns false.
            if (count > 1) {
                shownTags.put(tag, count - 1);
            } else {
                shownTags.remove(tag);
            }
        }
        super.onDestroy();
    }

    /** The tip's content; a tip made this way needs only this (null: the dialog of onCreateDialog). */
    @Nullable
    public ZMTip onCreateTip(@NonNull Context context, @NonNull LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        return null;
    }

    /** A window for the tip of onCreateTip: over the meeting screen, which stays usable around it. */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ZMTip tip = onCreateTip(requireContext(), LayoutInflater.from(requireContext()), savedInstanceState);
        if (tip == null) {
            // With no tip, the framework's default dialog is used.
            return super.onCreateDialog(savedInstanceState);
        }
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(tip);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Touches outside the tip go to the window behind it.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            // The screen behind is not dimmed.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Overlying type 0 places the tip at the top and any other value at the bottom,
            // centred horizontally either way.
            window.setGravity((tip.getOverlyingType() == 0 ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL);
        }
        return dialog;
    }
}
