/*
 * Base dialog fragment. It decides whether a dialog may be shown under a tag, closes itself either
 * as a dialog or as the screen it fills, and carries an EventTaskManager that is active only while
 * it is resumed. shouldShow compares a new dialog's arguments with those of the one already under
 * the tag, key by key. The Parcelable overload wraps the parameters under one key, so
 * ZMDialogParam values compare by their fields. finishFragment sets a result on the activity only
 * when the fragment is not shown as a dialog.
 */
package us.zoom.androidlib.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.util.EventTaskManager;

/**
 * Base of the program's dialog fragments.
 */
public class ZMDialogFragment extends DialogFragment implements IUIElement {
    /** Work queued for this dialog runs while it is resumed. */
    @NonNull
    private final EventTaskManager eventTaskManager = new EventTaskManager(this);

    /**
     * Whether a dialog may be shown under this tag: not while one is already there and not dismissed yet, unless
     * the arguments of the new one (when given) differ, in which case the one there is dismissed and replaced.
     */
    public static boolean shouldShow(@NonNull FragmentManager fm, @NonNull String tag, @Nullable Bundle args) {
        Fragment shown = fm.findFragmentByTag(tag);
        // With no dialog under the tag, or one already being removed, the new one may be shown.
        if (!(shown instanceof DialogFragment) || shown.isRemoving()) {
            return true;
        }
        // One dismissed by its own button is on its way out: a new one may be shown.
        Dialog dialog = ((DialogFragment) shown).getDialog();
        // Only a resumed fragment whose dialog exists but is hidden counts as on its way out.
        if (shown.isResumed() && dialog != null && !dialog.isShowing()) {
            return true;
        }
        // Without arguments to compare, the dialog already shown stays. With equal arguments
        // nothing changes either. For example, new {id=5} against shown {id=5} returns false,
        // while against shown {id=6} the shown one is dismissed and true is returned.
        if (args == null || sameArgs(args, shown.getArguments())) {
            return false;
        }
        ((DialogFragment) shown).dismissAllowingStateLoss();
        return true;
    }

    /** As above, for a dialog whose arguments hold just its parameters, under "dialog_fragment_parameters". */
    public static boolean shouldShow(@NonNull FragmentManager fm, @NonNull String tag, @Nullable Parcelable params) {
        // Null parameters give null arguments, which never replace a dialog already shown.
        Bundle args = null;
        if (params != null) {
            args = new Bundle();
            // Under one key, sameArgs compares the parameters with ZMDialogParam.equals, which
            // compares their fields.
            args.putParcelable(ZMDialogParam.ARGS_KEY, params);
        }
        return shouldShow(fm, tag, args);
    }

    /** Dismisses the dialog under this tag; false when there is none. */
    public static boolean dismiss(@NonNull FragmentManager fm, @NonNull String tag) {
        Fragment shown = fm.findFragmentByTag(tag);
        // Anything under the tag that is not a dialog fragment is left in place.
        if (!(shown instanceof DialogFragment)) {
            return false;
        }
        ((DialogFragment) shown).dismissAllowingStateLoss();
        return true;
    }

    private static boolean sameArgs(@NonNull Bundle a, @Nullable Bundle b) {
        // Different key sets mean different arguments before any value is compared.
        if (b == null || !a.keySet().equals(b.keySet())) {
            return false;
        }
        for (String key : a.keySet()) {
            Object va = a.get(key);
            Object vb = b.get(key);
            // Values compare with equals, so a Parcelable without its own equals, or a nested
            // Bundle, matches only the same object.
            if (va == null ? vb != null : !va.equals(vb)) {
                return false;
            }
        }
        return true;
    }

    @Nullable
    public EventTaskManager getEventTaskManager() {
        // Returns the manager created with the fragment, so it is never null.
        return eventTaskManager;
    }

    /** The task manager of this dialog, which it always has. */
    @NonNull
    public EventTaskManager getNonNullEventTaskManagerOrThrowException() {
        return eventTaskManager;
    }

    /** Closes this screen, giving the activity's opener this result. */
    public void finishFragment(int resultCode, @Nullable Intent data) {
        Activity activity = getActivity();
        // A result is set only when the fragment fills the activity; shown as a dialog, it leaves
        // the activity's result alone.
        if (activity != null && !getShowsDialog()) {
            activity.setResult(resultCode, data);
        }
        // Closes with the animated path either way.
        finishFragment(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Active from onResume until onPause.
        eventTaskManager.setActive(true);
    }

    @Override
    public void onPause() {
        // Turned off before the framework's pause work, the reverse of the order in onResume.
        eventTaskManager.setActive(false);
        super.onPause();
    }

    /** A dialog with nothing in it, for when there is nothing to show; it closes itself once shown. */
    @NonNull
    protected Dialog createEmptyDialog() {
        Dialog dialog = new Dialog(requireContext());
        // Dismisses itself as soon as it shows, allowing state loss so that this works even after
        // state has been saved.
        dialog.setOnShowListener(d -> dismissAllowingStateLoss());
        return dialog;
    }

    /** Type 1: the fragment manager this dialog was added to (a host dialog's child manager); null when not added. */
    @Nullable
    public FragmentManager getFragmentManagerByType(int type) {
        // Any other type, or a fragment not yet added, gives null.
        if (type == 1 && isAdded()) {
            return getParentFragmentManager();
        }
        return null;
    }

    /** Finishes the activity this fragment fills, giving its opener RESULT_OK and this data. */
    public void finishWithResult(@Nullable Intent data) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Set before finish, so the opener receives RESULT_OK whether or not the fragment is shown
        // as a dialog.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * Closes this fragment: dismisses it when shown as a dialog (with animated false at once, without waiting for
     * its exit animation), else finishes the screen it fills.
     */
    public void finishFragment(boolean animated) {
        if (getShowsDialog()) {
            // A fragment that is not added cannot be removed through a transaction, so it falls
            // back to dismissAllowingStateLoss.
            if (animated || !isAdded()) {
                dismissAllowingStateLoss();
            } else {
                // Committed now and allowing state loss, so the fragment is removed by the time
                // this returns.
                getParentFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
            }
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            // Not shown as a dialog: the whole activity finishes, and no result is set here.
            activity.finish();
        }
    }

    /** Finishes the screen this fragment fills, giving its opener this result code. */
    public void finishFragment(int resultCode) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.setResult(resultCode);
        activity.finish();
    }

    /** The fragment's own view, null before it is created. */
    public View getContentView() {
        return getView();
    }

    public boolean isShowing() {
        Dialog dialog = getDialog();
        // False before the dialog exists and after it is gone.
        return dialog != null && dialog.isShowing();
    }

    /** A dialog's parameters: a number (e.g. the conference instance type) and an id (e.g. a user's node id). */
    public static class ZMDialogParam implements Parcelable {
        /** The arguments' key the parameters are kept under. */
        static final String ARGS_KEY = "dialog_fragment_parameters";

        public final int intParam;
        public final long longParam;

        public ZMDialogParam(int intParam, long longParam) {
            this.intParam = intParam;
            this.longParam = longParam;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ZMDialogParam)) {
                return false;
            }
            ZMDialogParam other = (ZMDialogParam) o;
            return intParam == other.intParam && longParam == other.longParam;
        }

        @Override
        public int hashCode() {
            // Built from both fields that equals compares, so equal parameters hash alike; for
            // example, (1, 0) gives 31.
            return 31 * intParam + Long.hashCode(longParam);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            // Written int first, then long; createFromParcel must read them back in the same
            // order.
            dest.writeInt(intParam);
            dest.writeLong(longParam);
        }

        public static final Creator<ZMDialogParam> CREATOR = new Creator<ZMDialogParam>() {
            @Override
            public ZMDialogParam createFromParcel(Parcel source) {
                // Reads the fields back in writeToParcel's order.
                return new ZMDialogParam(source.readInt(), source.readLong());
            }

            @Override
            public ZMDialogParam[] newArray(int size) {
                return new ZMDialogParam[size];
            }
        };
    }
}
