/*
 * Hosts the meeting scheduling form as a dialog themed with ZMTheme_SubWindow that ignores outside
 * touches. Each option picker the base fragment asks for closes the soft keyboard first and then
 * opens through MeetingFragmentLauncher in this fragment's child fragment manager. Results come
 * back through a listener on that child manager under FRAGMENT_ROUTE_KEY; it is registered in
 * onViewCreated and cleared in onDestroyView or when a meeting is selected. Only bundles whose
 * route_action marks a close from a dialog go to MeetingFragmentLauncher.handleCloseFromDialog. On
 * confirm, select or cancel, a host activity that is not an IMActivity receives the result and is
 * finished.
 */
package com.belrozo.videobox.fragment.tablet.schedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import com.belrozo.videobox.IMActivity;
import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.confapp.meeting.ApproveOrBlockRegionsOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.AudioOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.DataRegionsParcelItem;
import com.belrozo.videobox.fragment.schedule.MeetingScheduleBaseFragment;
import com.belrozo.videobox.fragment.tablet.home.TabletHomeFragmentUtils;
import com.belrozo.videobox.fragment.tablet.home.TabletHomeScheduleListener;
import com.belrozo.videobox.ptapp.TemplateItem;
import com.belrozo.videobox.ptapp.TrackingFieldInfo;
import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;
import com.belrozo.videobox.util.DialogUtil;
import com.belrozo.videobox.utils.meeting.MeetingFragmentLauncher;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.videomeetings.R;

/**
 * @brief 预定会议页面使用的dialog
 * 点击dialog外部不会使其消失
 */
public class TabletScheduleMeetingDialog extends MeetingScheduleBaseFragment {

    /**
     * The audio option and dial-in country dialogs also post their results under this key.
     */
    public final static String FRAGMENT_ROUTE_KEY = "TABLET_SCHEDULE_FRAGMENT_ROUTE";

    private void clearResultListener() {
        // getChildManager returns null when the fragment is detached; clearing is then skipped
        // without error.
        FragmentManager fragmentManager = getChildManager();
        if (fragmentManager != null) {
            fragmentManager.clearFragmentResultListener(FRAGMENT_ROUTE_KEY);
        }
    }

    private void closeKeyboard() {
        FragmentActivity activity = getActivity();
        // Without a host activity, or while the fragment is not added, the keyboard is left as it
        // is.
        if (activity == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        ZmKeyboardUtils.closeSoftKeyboard(activity,
                getView());
    }

    private void registerResultListener(String requestKey) {
        FragmentManager fragmentManager = getChildManager();
        if (fragmentManager == null) {
            return;
        }
        // Because this fragment is the LifecycleOwner, results are delivered only while it is at
        // least STARTED. The listener is removed on DESTROYED, and registering again for the same
        // key replaces the previous listener.
        fragmentManager.setFragmentResultListener(requestKey, this,
                new FragmentResultListener() {
                    @Override
                    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                        handleRouteResult(requestKey, result);
                    }
                });
    }

    private void handleRouteResult(String requestKey, Bundle bundle) {
        // Bundles under any other key are ignored. A bundle without "route_action" reads as null
        // and is ignored too.
        if (!requestKey.equals(FRAGMENT_ROUTE_KEY)) {
            return;
        }
        String routeAction = bundle.getString("route_action");
        if ("fragment_route_close_from_dialog".equals(routeAction)) {
            MeetingFragmentLauncher.handleCloseFromDialog(this, bundle, getDialogTag());
       }
    }

    public static final String getDialogTag() {
        return TabletScheduleMeetingDialog.class.getName();
    }

    private FragmentManager getChildManager() {
        // getChildFragmentManager throws on a detached fragment, so callers get null instead and
        // must check for it.
        if (isAdded()) {
            return getChildFragmentManager();
        }
        return null;
    }


    public static void show(FragmentManager fragmentManager,
                            ScheduledMeetingItem meetingItem, boolean isEditMeetingItem) {
        // When shouldShow rejects the class-name tag, no dialog is created.
        if (!ZMDialogFragment.shouldShow(fragmentManager, getDialogTag(), null)) {
            return;
        }
        ZMDialogFragment newDialog = new TabletScheduleMeetingDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEditMeeting", isEditMeetingItem);
        bundle.putSerializable("meetingItem", meetingItem);
        newDialog.setArguments(bundle);
        newDialog.showNow(fragmentManager, getDialogTag());
    }

    @Override
    protected void onPreSubmit() {
        closeKeyboard();
        // The pre-submit step opens in the child manager; if the fragment is detached, the null
        // manager is passed on unchanged.
        MeetingFragmentLauncher.showPreSubmit(getDialogTag(), getChildManager());
    }

    @Override
    protected void onMeetingItemConfirmed(ScheduledMeetingItem meetingItem) {
        // The base handling runs first. Then, for a host other than IMActivity, the activity
        // finishes with RESULT_OK and the item under "meetingItem"; an IMActivity host stays open.
        super.onMeetingItemConfirmed(meetingItem);
        Activity activity = getActivity();
        if (activity != null && !(activity instanceof IMActivity)) {
            Intent data = new Intent();
            data.putExtra("meetingItem", meetingItem);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The theme wrapper makes the dialog inflate with ZMTheme_SubWindow instead of the plain
        // context theme.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(requireContext(), R.style.ZMTheme_SubWindow);
        Dialog dialog = DialogUtil.createDialog(contextThemeWrapper, 0.7f);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is cleared with the view and registered again by the next onViewCreated, so
        // a recreated view never leaves two listeners for the key.
        clearResultListener();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog
                && getShowsDialog()) {
            view.setPadding(0, 0, 0,
                    requireContext().getResources()
                            .getDimensionPixelSize(R.dimen.zm_margin_large_size));
            ((AlertDialog) dialog).setView(view);
        }
        // Registration runs on every view creation, after the dialog setup, and only succeeds
        // while the fragment is added.
        registerResultListener(FRAGMENT_ROUTE_KEY);
    }

    @Override
    protected void onCancel() {
        // After the base cancel, a host other than IMActivity finishes with RESULT_CANCELED and no
        // data.
        super.onCancel();
        Activity activity = getActivity();
        if (activity != null && !(activity instanceof IMActivity)) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    @Override
    protected void onMeetingItemSelected(ScheduledMeetingItem meetingItem) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ZmKeyboardUtils.closeSoftKeyboard(activity,
                getView());

        // In dialog mode the home schedule listener found through the parent manager is told
        // first. The route listener is then cleared before dismiss, so no route result is handled
        // after this point.
        if (getShowsDialog()) {
            TabletHomeScheduleListener tabletHomeScheduleListener = TabletHomeFragmentUtils.getScheduleListener(getParentFragmentManager());
            if (tabletHomeScheduleListener != null) {
                tabletHomeScheduleListener.onMeetingScheduled(meetingItem);
            }
            clearResultListener();
            dismiss();
        }

        // This runs whether or not the dialog branch ran. A non-IMActivity host therefore finishes
        // with RESULT_OK even after the dialog has been dismissed.
        if (!(activity instanceof IMActivity)) {
            Intent data = new Intent();
            data.putExtra("meetingItem", meetingItem);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    @Override
    public void onContactsParamSelected(
            MMSelectContactsActivity.SelectContactsParamter contactsParamter) {
        // Every picker callback below follows this pattern: close the keyboard, then open the
        // picker in the child manager under this dialog's tag.
        closeKeyboard();
        MeetingFragmentLauncher.showSelectContacts(getDialogTag(), getChildManager(), contactsParamter);
    }

    @Override
    public void onTrackingFieldInfoSelected(TrackingFieldInfo trackingFieldInfo) {
        closeKeyboard();
        MeetingFragmentLauncher.showTrackingFieldOption(getDialogTag(), getChildManager(), trackingFieldInfo);
    }

    @Override
    public void onDataRegionsSelected(DataRegionsParcelItem item, String requestKey) {
        closeKeyboard();
        // The request key from the base fragment is passed through unchanged, so the picker's
        // result returns under that key.
        MeetingFragmentLauncher.showDataRegions(getDialogTag(), getChildManager(), item, requestKey);
    }

    @Override
    public void onApproveBlockRegionsSelected(ApproveOrBlockRegionsOptionParcelItem item, String requestKey) {
        closeKeyboard();
        MeetingFragmentLauncher.showApproveOrBlockRegions(getDialogTag(), getChildManager(), item, requestKey);
    }

    @Override
    public void onAudioOptionSelected(AudioOptionParcelItem audioOptionParcelItem, String requestKey) {
        closeKeyboard();
        MeetingFragmentLauncher.showAudioOption(getDialogTag(), getChildManager(), audioOptionParcelItem, requestKey);
    }

    @Override
    public void onBooleanOptionSelected(boolean isOn, String requestKey) {
        closeKeyboard();
        MeetingFragmentLauncher.showBooleanOption(getDialogTag(), getChildManager(), isOn, requestKey);
    }

    @Override
    public void onAuthItemsSelected(String tip, String moreInfoUrl, ArrayList<LoginMeetingAuthItem> items, String requestKey) {
        closeKeyboard();
        MeetingFragmentLauncher.showAuthOption(getDialogTag(), getChildManager(), tip, moreInfoUrl, items, requestKey);
    }

    @Override
    public void onBundleSelected(Bundle bundle) {
        closeKeyboard();
        // The caller's bundle is forwarded as it is, so its contents determine what the launcher
        // shows.
        MeetingFragmentLauncher.showWithArgs(getDialogTag(), getChildManager(), bundle);
    }

    @Override
    public void onTemplateOptionSelected(TemplateItem templateItem, String requestKey) {
        closeKeyboard();
        MeetingFragmentLauncher.showTemplateOption(getDialogTag(), getChildManager(), templateItem, requestKey);
    }
}
