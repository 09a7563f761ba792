/*
 * Shows a non-cancelable alert telling the user the meeting is being archived, and either records
 * the user's agreement or leaves the conference. show adds at most one instance per the tag check
 * and passes the archiving text through fragment arguments. onCreateDialog later reads that text
 * back and merges it with conference-context data into the message. The message is built as a
 * fixed disclaimer line, then the account-owner text with clickable HTML links, a blank line, and
 * finally the meeting text with any custom description appended.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMHtmlUtil;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.proguard.ConfActivityHost;
import us.zoom.proguard.ConfActivityUtils;
import us.zoom.proguard.HtmlLinkHandler;
import us.zoom.videomeetings.R;

/**
 * Meeting archiving disclaimer: the user either accepts it or leaves the meeting.
 */
public class ArchivingDisclaimerDialog extends ZMDialogFragment {

    /**
     * Tag used both for the shouldShow check and for adding the fragment, so the check and the add
     * look up the same entry.
     */
    private static String DIALOG_TAG = "com.belrozo.videobox.dialog.l1";

    private static final String ARCHIVING_CONTENT_KEY = "archiving_content";

    /**
     * Non-cancelable, so back presses and outside taps cannot dismiss it and the user must press
     * one of the two buttons; the builder below also sets this on the dialog itself.
     */
    public ArchivingDisclaimerDialog() {
        setCancelable(false);
    }

    /**
     * Returns null without showing anything when shouldShow rejects the tag; otherwise it commits
     * the fragment synchronously with showNow and returns it.
     */
    public static ArchivingDisclaimerDialog show(ZMActivity fragmentManager, String archivingContent) {
        FragmentManager supportFragmentManager = fragmentManager.getSupportFragmentManager();
        if (!ZMDialogFragment.shouldShow(supportFragmentManager, DIALOG_TAG, null)) {
            return null;
        }

        ArchivingDisclaimerDialog dialog = new ArchivingDisclaimerDialog();
        Bundle args = new Bundle();
        args.putString(ARCHIVING_CONTENT_KEY, archivingContent);
        dialog.setArguments(args);
        dialog.showNow(supportFragmentManager, DIALOG_TAG);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            // With no host activity there is nothing to build the alert on, so a placeholder
            // dialog is returned.
            return createEmptyDialog();
        }

        String archivingContent = "";
        Bundle arguments = getArguments();
        if (arguments != null) {
            archivingContent = arguments.getString(ARCHIVING_CONTENT_KEY);
        }
        String title = getString(R.string.zm_meeting_being_archiving_236360);
        String msgFormat = getString(R.string.zm_msg_meeting_being_archiving_dlg_262229, archivingContent);
        String privacyUrl = "";
        IDefaultConfContext confContext = ConfInstManager.getInstance().getDefaultConfContext();
        if (confContext != null) {
            privacyUrl = confContext.getAccountPrivacyURL();
        }
        // Falls back to a bundled string resource when the context is missing or reports an empty
        // privacy URL.
        if (ZmStringUtils.isEmptyOrNull(privacyUrl)) {
            privacyUrl = getString(R.string.zm_archive_account_owner_link_262229);
        }
        String ownerMsg = getString(R.string.zm_archive_account_owner_msg_262229, privacyUrl);

        int negBtnTextId = R.string.zm_btn_leave_conference;
        IDefaultConfContext conf = ConfInstManager.getInstance().getDefaultConfContext();
        if (conf != null) {
            // A server-provided disclaimer overrides the default title only when it is non-empty,
            // and its description is added on a new line after the default message rather than
            // replacing it.
            if (conf.isMeetingArchivingDisclaimerAvailable()) {
                String meetingArchivingDisclaimerTitle = conf.getMeetingArchivingDisclaimerTitle();
                if (!ZmStringUtils.isEmptyOrNull(meetingArchivingDisclaimerTitle)) {
                    title = meetingArchivingDisclaimerTitle;
                }
                String meetingArchivingDisclaimerDescription = conf.getMeetingArchivingDisclaimerDescription();
                if (!ZmStringUtils.isEmptyOrNull(meetingArchivingDisclaimerDescription)) {
                    msgFormat = msgFormat + "\n" + meetingArchivingDisclaimerDescription;
                }
            }

            if (conf.isWebinar()) {
                negBtnTextId = R.string.zm_bo_btn_leave_webinar_68355;
            }
        }
        SpannableStringBuilder textSpan = ZMHtmlUtil.fromHtml(getContext(), ZmStringUtils.safeString(ownerMsg),
                new ZMHtmlUtil.OnURLSpanClickListener() {

                    @Override
                    public void onClick(View view, String url, String text) {
                        HtmlLinkHandler.openUrl(ArchivingDisclaimerDialog.this, url, text);
                    }

                }, false);
        // Order matters: inserting at index 0 puts the plain disclaimer before the parsed HTML,
        // and the meeting text goes last after a blank line, giving disclaimer + owner link text +
        // "\n\n" + meeting text.
        textSpan.insert(0, getString(R.string.zm_archive_archive_disclaimer_msg));
        textSpan.append("\n\n").append(msgFormat);
        return new ZMAlertDialog.Builder(activity)
                .setMessage(textSpan)
                .setTitle(title)
                .setMovementMethod(true)
                .setCancelable(false)
                .setPositiveButton(R.string.zm_btn_got_it, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Accepting reports the user's agreement to the conference manager.
                        ConfInstManager.getInstance().getConfMgr().agreeArchivingDisclaimer();
                    }
                })
                .setNegativeButton(negBtnTextId, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaves the conference only when the host activity is a conference host;
                        // otherwise nothing is left.
                        FragmentActivity activity = getActivity();
                        if (activity instanceof ConfActivityHost) {
                            ConfActivityUtils.leaveConference((ConfActivityHost) activity);
                        }
                    }
                }).create();
    }

}
