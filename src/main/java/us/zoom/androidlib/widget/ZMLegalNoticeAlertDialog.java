/*
 * Opens, finds and closes notice dialogs in a FragmentManager under a tag built from the type, so
 * each type has at most one. show stores the type and window size in the arguments. onCreateDialog
 * builds a ZMAlertDialog with the notice text from the current meeting context, and onStart
 * applies the size once the dialog is showing.
 */
package us.zoom.androidlib.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * A legal notice of the meeting in a dialog, one per type of notice (4: the notice that the meeting is
 * transcribed), sized as its opener asks. Showing a type again replaces its open dialog, so it shows the notice
 * as it is now.
 */
public class ZMLegalNoticeAlertDialog extends ZMDialogFragment {
    /** The notice that the meeting's speech is transcribed (live transcription, captions). */
    public static final int TYPE_TRANSCRIPTION = 4;

    private static final String TAG_PREFIX = "ZMLegalNoticeAlertDialog_";
    private static final String ARG_TYPE = "type";
    private static final String ARG_WIDTH = "width";
    private static final String ARG_HEIGHT = "height";

    /**
     * Shows the notice of this type in a window of this size: pixels or a ViewGroup.LayoutParams size (a width or
     * height of 0 leaves the window's own size).
     */
    public static void show(@NonNull FragmentManager fm, int type, int width, int height) {
        if (fm.isStateSaved()) {
            // Committing a fragment transaction after state is saved throws, so the call is
            // dropped and nothing shows.
            return;
        }
        dismiss(fm, type);
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putInt(ARG_WIDTH, width);
        args.putInt(ARG_HEIGHT, height);
        ZMLegalNoticeAlertDialog dialog = new ZMLegalNoticeAlertDialog();
        dialog.setArguments(args);
        // showNow commits at once, so getDialog finds the new dialog as soon as this returns.
        dialog.showNow(fm, TAG_PREFIX + type);
    }

    /** The open dialog of this type; null when there is none. */
    @Nullable
    public static ZMLegalNoticeAlertDialog getDialog(@NonNull FragmentManager fm, int type) {
        Fragment fragment = fm.findFragmentByTag(TAG_PREFIX + type);
        // A fragment already being removed counts as absent, so a dialog on its way out is not
        // dismissed again.
        if (fragment instanceof ZMLegalNoticeAlertDialog && !fragment.isRemoving()) {
            return (ZMLegalNoticeAlertDialog) fragment;
        }
        return null;
    }

    /** Closes the dialog of this type; false when there is none. */
    public static boolean dismiss(@NonNull FragmentManager fm, int type) {
        return getDialog(fm, type) != null && ZMDialogFragment.dismiss(fm, TAG_PREFIX + type);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        int type = requireArguments().getInt(ARG_TYPE);
        String notice = null;
        if (type == TYPE_TRANSCRIPTION) {
            IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
            // With no meeting context the notice is null and the dialog shows no message. Any type
            // other than 4 also gets the transcription title and no message.
            notice = context == null ? null : context.getClosedCaptionLegalNotice();
        }
        // The OK button has no listener; tapping it just closes the dialog.
        return new ZMAlertDialog.Builder(requireContext())
                .setTitle(R.string.zm_title_legal_notice_transcription)
                .setMessage(notice)
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // super.onStart shows the dialog, so the size is set after it for the window to take it.
        Window window = dialog == null ? null : dialog.getWindow();
        int width = requireArguments().getInt(ARG_WIDTH);
        int height = requireArguments().getInt(ARG_HEIGHT);
        // A 0 in either dimension leaves both as they are. Example: width MATCH_PARENT (-1) and
        // height 800 give a full-width window 800 pixels tall.
        if (window != null && width != 0 && height != 0) {
            window.setLayout(width, height);
        }
    }
}
