/*
 * Shows, queries and removes small tip dialogs kept in a FragmentManager under a string tag, at
 * most one per tag. Every show path builds an arguments Bundle, either from plain strings or from
 * ConfPopupOptions.toBundle() plus a duration. It then dismisses any TipFragment already under the
 * tag and adds a new one with commitAllowingStateLoss. TipFragment later turns those arguments
 * back into ConfPopupOptions, fills its layout and, when the duration is positive, dismisses
 * itself after that many milliseconds. The query and dismiss helpers find the fragment by the same
 * tag, so each kind of tip must keep to one tag string.
 */
package com.belrozo.videobox.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.viewmodel.model.ui.ConfPopupOptions;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.videomeetings.R;

/**
 * Tips on the meeting screen: a short message (with a title or an icon) shown under a tag, one per tag, that goes
 * away by itself.
 */
public class ConfTipHelper {
    /**
     * Keys of the arguments Bundle that the plain show methods write; ARG_DURATION is also the key
     * TipFragment reads to time its own dismissal.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_ICON = "icon";
    private static final String ARG_DURATION = "duration";

    public static void showTip(@NonNull FragmentManager fm, @NonNull String tag, @Nullable String title,
            @Nullable String message, long duration) {
        // A duration of 0 leaves the tip up until it is dismissed, since TipFragment only
        // schedules a dismissal for a positive duration.
        showTipWithIcon(fm, tag, title, message, 0, 0, 0, duration);
    }

    /** Shows a tip pointing at the view anchorId (0: none) that stays until taken away. */
    public static void show(@NonNull FragmentManager fm, @NonNull String tag, @Nullable String title,
            @Nullable String message, int anchorId, int arrowDirection) {
        showTipWithIcon(fm, tag, title, message, 0, anchorId, arrowDirection, 0);
    }

    /** Shows a tip pointing at the view anchorId (0: none) for duration ms (0: until taken away). */
    public static void show(@NonNull FragmentManager fm, @NonNull String tag, @Nullable String title,
            @Nullable String message, int anchorId, int arrowDirection, long duration) {
        showTipWithIcon(fm, tag, title, message, 0, anchorId, arrowDirection, duration);
    }

    public static void showTipWithRes(@NonNull Context context, @NonNull FragmentManager fm, @NonNull String tag,
            int titleRes, int messageRes, int iconRes, int anchorId, int arrowDirection, long duration) {
        // A resource id of 0 or below becomes a null string, which TipFragment turns into a hidden
        // text view; e.g. titleRes 0 with a real message id shows only the message line.
        showTipWithIcon(fm, tag, titleRes > 0 ? context.getString(titleRes) : null,
                messageRes > 0 ? context.getString(messageRes) : null, iconRes, anchorId, arrowDirection, duration);
    }

    public static void showTipWithIcon(@NonNull FragmentManager fm, @NonNull String tag, @Nullable String title,
            @Nullable String message, int iconRes, int anchorId, int arrowDirection, long duration) {
        // Any tip already under the tag is dismissed first, so a second call with the same tag
        // replaces the tip instead of stacking two fragments that findFragmentByTag could not tell
        // apart.
        Fragment old = fm.findFragmentByTag(tag);
        if (old instanceof TipFragment) {
            ((TipFragment) old).dismissAllowingStateLoss();
        }
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putInt(ARG_ICON, iconRes);
        args.putLong(ARG_DURATION, duration);
        TipFragment tip = new TipFragment();
        tip.setArguments(args);
        // commitAllowingStateLoss lets this run even after the host has saved its state, at the
        // cost that such a tip may not come back when that state is restored.
        fm.beginTransaction().add(tip, tag).commitAllowingStateLoss();
    }

    /** Shows the tip these options describe, under their owner id as its tag. */
    public static void show(@NonNull FragmentManager fm, @NonNull ConfPopupOptions options) {
        String tag = options.getOwnerId();
        Fragment old = fm.findFragmentByTag(tag);
        if (old instanceof TipFragment) {
            ((TipFragment) old).dismissAllowingStateLoss();
        }
        // The options' own keys carry the content; the duration is added under ARG_DURATION
        // because TipFragment reads it from there and not from the options.
        Bundle args = options.toBundle();
        args.putLong(ARG_DURATION, options.getDuration());
        TipFragment tip = new TipFragment();
        tip.setArguments(args);
        fm.beginTransaction().add(tip, tag).commitAllowingStateLoss();
    }

    /** Whether the tip under this tag is up. */
    public static boolean isTipShowing(@NonNull FragmentManager fm, @NonNull String tag) {
        Fragment tip = fm.findFragmentByTag(tag);
        // A tip that is still attached but already being removed, for example one just dismissed,
        // counts as not showing.
        return tip instanceof TipFragment && tip.isAdded() && !tip.isRemoving();
    }

    /** Takes the tip under this tag away; false when there is none. */
    public static boolean dismissTip(@NonNull FragmentManager fm, @NonNull String tag) {
        Fragment tip = fm.findFragmentByTag(tag);
        // Also returns false when the tag holds some other kind of fragment, which is then left in
        // place.
        if (!(tip instanceof TipFragment)) {
            return false;
        }
        ((TipFragment) tip).dismissAllowingStateLoss();
        return true;
    }

    /** The tip's window. */
    public static class TipFragment extends ZMTipFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // requireArguments throws when the fragment has no arguments, so it must be created
            // through a path that sets them, as every show method here does.
            Bundle args = requireArguments();
            // The arguments are popup options (the plain tips use the same keys).
            ConfPopupOptions options = ConfPopupOptions.fromBundle(args, getTag());
            Dialog dialog = new Dialog(requireContext());
            dialog.setContentView(R.layout.zm_conf_tip);
            Window window = dialog.getWindow();
            if (window != null) {
                // A tip leaves the meeting screen usable: a touch beside it reaches the screen, which takes tips away.
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                // Clearing the dim keeps the meeting behind the tip at full brightness.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            show((TextView) dialog.findViewById(R.id.txtTitle), options.getTitle());
            TextView messageView = dialog.findViewById(R.id.txtMessage);
            // With the movement method on, the message comes from getMessageText and
            // LinkMovementMethod makes links in it react to taps; otherwise the plain message is
            // shown.
            if (options.getEnableMovementMethod()) {
                show(messageView, options.getMessageText());
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                show(messageView, options.getMessage());
            }
            ImageView icon = dialog.findViewById(R.id.imgIcon);
            int iconRes = options.getIcon();
            // Icon 0 means no icon and hides the image view, so an icon-less tip takes no space
            // for it.
            icon.setVisibility(iconRes != 0 ? View.VISIBLE : View.GONE);
            if (iconRes != 0) {
                icon.setImageResource(iconRes);
            }
            long duration = args.getLong(ARG_DURATION);
            // A duration of 0 or less schedules nothing and the tip stays until dismissed; e.g.
            // 3000 dismisses it about three seconds after the dialog is built. The dismissal is
            // posted on the icon view, which belongs to this dialog.
            if (duration > 0) {
                icon.postDelayed(this::dismissAllowingStateLoss, duration);
            }
            return dialog;
        }

        private static void show(TextView view, @Nullable CharSequence text) {
            view.setText(text);
            // Null and empty text both hide the view, so a missing title or message leaves no
            // blank line.
            view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
