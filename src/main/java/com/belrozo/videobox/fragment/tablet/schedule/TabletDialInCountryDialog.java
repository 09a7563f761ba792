/*
 * Shows the country and region picker as a dialog that ignores outside touches, with arguments
 * supplied whole by the caller. A chosen regions option is returned in a copy of the arguments,
 * tagged as a close-from-dialog route, and posted on the type-1 fragment manager under both the
 * PMI edit route key and the schedule dialog's route key. In dialog mode the picker then closes
 * itself. A dial-in country selection instead opens a country dialog above this one.
 */
package com.belrozo.videobox.fragment.tablet.schedule;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.meeting.ApproveOrBlockRegionsOptionParcelItem;
import com.belrozo.videobox.fragment.schedule.DialInCountryBaseFragment;
import com.belrozo.videobox.fragment.schedule.ZmBaseSelectDialInCountryFragment;
import com.belrozo.videobox.util.DialogUtil;
import com.belrozo.videobox.utils.meeting.MeetingFragmentLauncher;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * @brief 国家与地区选择对话框
 */
public class TabletDialInCountryDialog extends DialInCountryBaseFragment {

    public static void show(FragmentManager fragmentManager,
                            Bundle bundle) {
        // The dialog opens only when shouldShow accepts this class's tag, which is the same string
        // getDialogTag returns.
        if (!ZMDialogFragment.shouldShow(fragmentManager, getDialogTag(), null)) {
            return;
        }
        ZMDialogFragment newDialog = new TabletDialInCountryDialog();
        newDialog.setArguments(bundle);
        newDialog.showNow(fragmentManager, getDialogTag());
    }

    public static final String getDialogTag() {
        return TabletDialInCountryDialog.class.getName();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = DialogUtil.createDialog(requireContext(), 0.7f);
        // Outside touches are ignored, so the dialog ends only through a selection or an explicit
        // dismiss.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog
                && getShowsDialog()) {
            // Padding is added only in dialog mode; an embedded layout keeps its own spacing.
            view.setPadding(0, 0, 0,
                    requireContext().getResources()
                            .getDimensionPixelSize(R.dimen.zm_margin_large_size));
            ((AlertDialog) dialog).setView(view);
        }
    }

    @Override
    protected void onRegionsOptionSelected(ApproveOrBlockRegionsOptionParcelItem regionsOptionParcelItem) {
        // 将选择结果返回给父界面
        Bundle oldArguments = getArguments();
        // Without arguments or while detached, no result is posted and the dialog stays as it is.
        if (oldArguments == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        // Copying keeps the original arguments, including any request key, next to
        // "RESULT_SELECT_REGIONS_ITEM" without changing getArguments().
        Bundle bundle = new Bundle(oldArguments);
        bundle.putParcelable("RESULT_SELECT_REGIONS_ITEM", regionsOptionParcelItem);
        bundle.putString("route_action", "fragment_route_close_from_dialog");
        // A null manager means no result is posted, yet in dialog mode the dialog still closes.
        FragmentManager fragmentManager = getFragmentManagerByType(1);
        if (fragmentManager != null) {
            fragmentManager.setFragmentResult("TABLET_PMI_EDIT_FRAGMENT_ROUTE", bundle);
            fragmentManager.setFragmentResult(TabletScheduleMeetingDialog.FRAGMENT_ROUTE_KEY, bundle);
        }
        if (getShowsDialog()) {
            super.dismiss();
        }
    }

    @Override
    protected void onDialInCountriesSelected(ArrayList<ZmBaseSelectDialInCountryFragment.DialInCountryEntry> allPreInviteCountries,
                                             List<String> selectedKeyList) {

        if (!isAdded()) {
            return;
        }

        // The route arguments use this dialog's tag and the values 1 and true.
        Bundle bundle = MeetingFragmentLauncher.putRouteArgs(new Bundle(), getDialogTag(),
                1, true);
        ArrayList regions = new ArrayList<>();
        // A null country list still yields an empty "ARG_DIALIN_COUNTRIES" list; each entry is
        // added through toParcelable in order.
        if (allPreInviteCountries != null) {
            for (int i = 0; i < allPreInviteCountries.size(); ++i) {
                regions.add(allPreInviteCountries.get(i).toParcelable());
            }
        }
        bundle.putParcelableArrayList("ARG_DIALIN_COUNTRIES", regions);

        ArrayList<String> selectedCountries = new ArrayList<>();
        // The selected keys are copied into a new list, so a null or empty input stores an empty
        // list.
        if (selectedKeyList != null
                && !selectedKeyList.isEmpty()) {
            selectedCountries.addAll(selectedKeyList);
        }
        bundle.putStringArrayList("ARG_DIALIN_SELECT_COUNTRIES", selectedCountries);

        // 不关闭当前界面
        DialInCountryDialog.showDialog(getParentFragmentManager(), bundle);
    }
}
