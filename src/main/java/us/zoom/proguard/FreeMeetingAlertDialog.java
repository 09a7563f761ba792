package us.zoom.proguard;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The server's notice that this free meeting ends soon. The original host is also offered the upgrade page the
 * server gave for the account, when it gave one.
 */
public class FreeMeetingAlertDialog extends ZMDialogFragment {
    private static final String TAG = "FreeMeetingAlertDialog";
    private static final String ARG_ORIGINAL_HOST = "isOriginalHost";

    public FreeMeetingAlertDialog() {
        // Cancelable, so the back button can close the dialog without any button being pressed.
        setCancelable(true);
    }

    public static void show(@NonNull FragmentManager fm, boolean isOriginalHost) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_ORIGINAL_HOST, isOriginalHost);
        if (!shouldShow(fm, TAG, args)) {
            return;
        }
        FreeMeetingAlertDialog dialog = new FreeMeetingAlertDialog();
        dialog.setArguments(args);
        dialog.show(fm, TAG);
    }

    public static boolean dismissDialog(@NonNull FragmentManager fm) {
        // Closes the dialog by the same tag that show used.
        return dismiss(fm, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        boolean originalHost = requireArguments().getBoolean(ARG_ORIGINAL_HOST);
        IDefaultConfContext confContext = ConfInstManager.getInstance().getConfContext();
        // With no conference context the URL stays null, which leads to the OK-only branch below.
        String upgradeUrl = confContext == null ? null : confContext.getUpgradeUrl();
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(requireActivity())
                .setTitle(R.string.zm_title_free_meeting_ending)
                .setMessage(originalHost ? R.string.zm_msg_free_meeting_ending_host : R.string.zm_msg_free_meeting_ending);
        // Example: an original host whose context gives an empty URL still gets only OK, as does
        // any other user who has a URL.
        if (originalHost && !ZmStringUtils.isEmptyOrNull(upgradeUrl)) {
            builder.setPositiveButton(R.string.zm_btn_upgrade_now, (dialog, which) ->
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeUrl))))
                    .setNegativeButton(R.string.zm_btn_later, null);
        } else {
            builder.setPositiveButton(R.string.zm_btn_ok, null);
        }
        return builder.create();
    }
}
