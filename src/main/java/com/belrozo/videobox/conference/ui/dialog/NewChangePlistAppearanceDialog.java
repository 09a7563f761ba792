/*
 * Adds to ChangePlistAppearanceDialog a show entry point keyed by user id and template id. It also
 * closes the dialog through dismissAndNotify when the SESSION_BRANDING_APPEARANCE_RESULT UI
 * command arrives. That observer is registered each time the dialog is built and dropped in
 * onDestroyView, so registrations stay paired.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataHolder;

import java.util.Collections;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmUIUtils;

/**
 * Edits the name tag (name, description, pronouns) of a participant for a name-tag template of the meeting; the
 * engine's answer to the change is shown as its result.
 */
public class NewChangePlistAppearanceDialog extends ChangePlistAppearanceDialog {
    private static final String TAG = "NewChangePlistAppearanceDialog";

    private final ConfLiveDataHolder liveDataHolder = new ConfLiveDataHolder();

    /** Opens the dialog for this user and template, unless it is already open for them. */
    public static void show(@Nullable FragmentManager fm, long userId, @Nullable String templateId) {
        if (fm == null) {
            return;
        }
        // The arguments are built before the check because shouldShow is given them along with
        // TAG. When it declines, no dialog is made.
        Bundle args = new Bundle();
        args.putLong(ARG_USER_ID, userId);
        args.putString(ARG_TEMPLATE_ID, templateId);
        if (!ZMDialogFragment.shouldShow(fm, TAG, args)) {
            return;
        }
        NewChangePlistAppearanceDialog dialog = new NewChangePlistAppearanceDialog();
        dialog.setArguments(args);
        dialog.show(fm, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Registered before super builds the dialog and tied to the fragment's view lifecycle
        // owner; the command's Boolean goes straight to dismissAndNotify.
        liveDataHolder.addConfUICmdObservers(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this),
                Collections.singletonMap(ZmConfUICmdType.SESSION_BRANDING_APPEARANCE_RESULT,
                        (Observer<Boolean>) this::dismissAndNotify));
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here, before super, keeps a rebuilt dialog from adding a second observer
        // beside the first.
        liveDataHolder.unregisterAll();
        super.onDestroyView();
    }
}
