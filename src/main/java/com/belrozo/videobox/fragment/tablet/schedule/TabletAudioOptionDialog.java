/*
 * Shows the audio option picker as a dialog that ignores outside touches; the caller supplies the
 * whole arguments bundle. A chosen option is copied, together with the original arguments, into a
 * new bundle and tagged as a close-from-dialog route. That bundle is posted on the type-1 fragment
 * manager under both the PMI edit route key and the schedule dialog's route key, and in dialog
 * mode the picker then dismisses itself. Picking dial-in countries opens a country dialog on top
 * and leaves this picker open.
 */
package com.belrozo.videobox.fragment.tablet.schedule;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.meeting.AudioOptionParcelItem;
import com.belrozo.videobox.fragment.schedule.AudioOptionBaseFragment;
import com.belrozo.videobox.fragment.schedule.ZmBaseSelectDialInCountryFragment;
import com.belrozo.videobox.util.DialogUtil;
import com.belrozo.videobox.utils.meeting.MeetingFragmentLauncher;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * @brief 音频选项选择器
 */
public class TabletAudioOptionDialog extends AudioOptionBaseFragment {

    public static void show(FragmentManager fragmentManager,
                            Bundle bundle) {
        // The dialog opens only when ZMDialogFragment.shouldShow accepts its class-name tag.
        if (!ZMDialogFragment.shouldShow(fragmentManager, getDialogTag(), null)) {
            return;
        }
        ZMDialogFragment newDialog = new TabletAudioOptionDialog();
        newDialog.setArguments(bundle);
        newDialog.showNow(fragmentManager, getDialogTag());
    }

    public static final String getDialogTag() {
        return TabletAudioOptionDialog.class.getName();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = DialogUtil.createDialog(requireContext(), 0.7f);
        // The picker closes only through a selection or an explicit dismiss, never through a touch
        // outside it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog
                && getShowsDialog()) {
            // The large-margin padding and the setView happen only in dialog mode, so an embedded
            // view keeps its own padding.
            view.setPadding(0, 0, 0,
                    requireContext().getResources()
                            .getDimensionPixelSize(R.dimen.zm_margin_large_size));
            ((AlertDialog) dialog).setView(view);
        }
    }

    @Override
    protected void onDismissRequested() {
        // When the fragment is not showing as a dialog, a dismiss request is ignored.
        if (getShowsDialog()) {
            super.dismiss();
        }
    }

    @Override
    protected void onAudioOptionSelected(AudioOptionParcelItem audioOptionParcelItem) {
        Bundle oldArguments = getArguments();
        // Both the missing-arguments case and the not-added case return before any result is
        // posted or the picker is dismissed.
        if (oldArguments == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        // The copy carries every original argument into the result while getArguments() stays
        // unchanged. For example, a request key the caller passed in comes back alongside
        // "RESULT_SELECT_AUDIO_OPTION_ITEM".
        Bundle bundle = new Bundle(oldArguments);
        bundle.putParcelable(
                "RESULT_SELECT_AUDIO_OPTION_ITEM",
                audioOptionParcelItem);
        bundle.putString("route_action", "fragment_route_close_from_dialog");
        FragmentManager fragmentManager = getFragmentManagerByType(1);
        if (fragmentManager != null) {
            // The same bundle goes to both route keys. If the type-1 manager is null, nothing is
            // posted, but the picker still dismisses below in dialog mode.
            fragmentManager.setFragmentResult("TABLET_PMI_EDIT_FRAGMENT_ROUTE", bundle);
            fragmentManager.setFragmentResult(TabletScheduleMeetingDialog.FRAGMENT_ROUTE_KEY, bundle);
        }
        if (getShowsDialog()) {
            super.dismiss();
        }
    }

    @Override
    public void onDialInCountriesSelected(ArrayList<ZmBaseSelectDialInCountryFragment.DialInCountryEntry> allPreInviteCountries,
                                          List<String> selectedKeyList) {

        if (!isAdded()) {
            return;
        }

        // The bundle starts with route arguments built from this dialog's tag and the values 1 and
        // true.
        Bundle bundle = MeetingFragmentLauncher.putRouteArgs(new Bundle(), getDialogTag(),
                1, true);
        // Each entry is converted with toParcelable in list order. A null list gives an empty
        // list, never a missing key.
        ArrayList regions = new ArrayList<>();
        if (allPreInviteCountries != null) {
            for (int i = 0; i < allPreInviteCountries.size(); ++i) {
                regions.add(allPreInviteCountries.get(i).toParcelable());
            }
        }
        bundle.putParcelableArrayList("ARG_DIALIN_COUNTRIES", regions);

        ArrayList<String> selectedCountries = new ArrayList<>();
        // Null and empty key lists both become an empty "ARG_DIALIN_SELECT_COUNTRIES" list.
        if (selectedKeyList != null
                && !selectedKeyList.isEmpty()) {
            selectedCountries.addAll(selectedKeyList);
        }
        bundle.putStringArrayList("ARG_DIALIN_SELECT_COUNTRIES", selectedCountries);

        // 不关闭当前界面
        DialInCountryDialog.showDialog(getParentFragmentManager(), bundle);
    }
}
