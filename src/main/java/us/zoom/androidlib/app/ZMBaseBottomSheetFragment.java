/*
 * Base of the bottom sheets. onCreateView only returns the subclass's content view. The static
 * helpers reuse the dialog fragment's tag checks, so sheets and dialogs under one tag follow the
 * same rules. setTopbar turns dragging of the sheet on or off.
 */
package us.zoom.androidlib.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the program's bottom sheets: a subclass gives its content view, which the sheet shows from the bottom
 * of the screen.
 */
public abstract class ZMBaseBottomSheetFragment extends BottomSheetDialogFragment {

    /** Whether a sheet may be shown under this tag (as ZMDialogFragment.shouldShow). */
    public static boolean shouldShow(@NonNull FragmentManager fm, @NonNull String tag, @Nullable Bundle args) {
        // A sheet is refused under a tag already in use, unless its arguments differ from those of
        // the one shown.
        return ZMDialogFragment.shouldShow(fm, tag, args);
    }

    /** Dismisses the sheet under this tag; false when there is none. */
    public static boolean dismiss(@NonNull FragmentManager fm, @NonNull String tag) {
        // Anything under the tag that is not a dialog fragment is left alone, and false is
        // returned.
        return ZMDialogFragment.dismiss(fm, tag);
    }

    /** The sheet's content, inflated into the sheet's container. */
    @Nullable
    protected abstract View onGetContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The saved state is not passed on, so the subclass builds its view without it.
        return onGetContentView(inflater, container);
    }

    /** Whether the sheet has its top bar, by which it is dragged down and closed. */
    public void setTopbar(boolean show) {
        // Before the dialog exists, or when it is not a BottomSheetDialog, this does nothing; call
        // it once the dialog has been created.
        if (getDialog() instanceof BottomSheetDialog) {
            ((BottomSheetDialog) getDialog()).getBehavior().setDraggable(show);
        }
    }
}
