/*
 * Shows a contact's details as a dialog. It opens either straight on a FragmentManager or, when
 * the caller's parent is a TabletFragmentHost, on that host's dialog stack. Dismiss, close
 * requests and back presses go to the host when the parent is a TabletFragmentHost, and otherwise
 * finish the fragment. From onCreate to onDestroy it listens on the default EventBus, and a
 * ScheduleCloseEvent that asks to close dismisses it. A result that reaches onFragmentResult is
 * tagged as a close-from-dialog route and sent on under "tablet_chats_fragment_route".
 */
package com.belrozo.videobox.fragment.tablet.chats;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.fragment.AddrBookItemDetailsFragment;
import com.belrozo.videobox.fragment.tablet.TabletFragmentHost;
import com.belrozo.videobox.util.DialogUtil;
import com.belrozo.videobox.view.IMAddrBookItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.proguard.ScheduleCloseEvent;
import us.zoom.videomeetings.R;

/**
 * 以dialog形式显示的联系人详情
 */
public class TabletChatsAddrBookDialog extends AddrBookItemDetailsFragment {

    public static void show(@NonNull FragmentManager fragmentManager,
                            IMAddrBookItem addrBookItem,
                            boolean isFromOneToOneChat,
                            boolean needSaveOpenTime,
                            String routeTargetClassName,
                            int routeRequestCode) {
        // When ZMDialogFragment.shouldShow rejects the tag, nothing is created. The tag
        // "AddrBookItemDetailsFragment" is shared with showFromFragment, so both entry points
        // check the same name.
        if (!ZMDialogFragment.shouldShow(fragmentManager, "AddrBookItemDetailsFragment", null)) {
            return;
        }

        ZMDialogFragment newDialog = new TabletChatsAddrBookDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromOneToOneChat", isFromOneToOneChat);
        bundle.putBoolean("needSaveOpenTime", needSaveOpenTime);
        // Both entry points always set "isShownAsDialog" to true.
        bundle.putBoolean("isShownAsDialog", true);
        bundle.putSerializable("contact", addrBookItem);
        bundle.putString("route_target_classname", routeTargetClassName);
        bundle.putInt("route_request_code", routeRequestCode);
        newDialog.setArguments(bundle);
        // showNow commits at once, so the dialog is in the manager by the time show returns.
        newDialog.showNow(fragmentManager, "AddrBookItemDetailsFragment");
    }

    /**
     * 父Fragment为TabletFragmentHost时交给其显示，否则直接显示
     */
    public static void showFromFragment(Fragment fragment,
                                        IMAddrBookItem addrBookItem,
                                        boolean isFromOneToOneChat,
                                        boolean needSaveOpenTime,
                                        String routeTargetClassName,
                                        int routeRequestCode) {
        if (fragment == null) {
            return;
        }

        // The caller's parent manager serves both the shouldShow check and the fallback showNow,
        // even when a host ends up showing the dialog.
        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        if (!ZMDialogFragment.shouldShow(fragmentManager, "AddrBookItemDetailsFragment", null)) {
            return;
        }

        ZMDialogFragment newDialog = new TabletChatsAddrBookDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromOneToOneChat", isFromOneToOneChat);
        bundle.putBoolean("needSaveOpenTime", needSaveOpenTime);
        bundle.putBoolean("isShownAsDialog", true);
        bundle.putSerializable("contact", addrBookItem);
        bundle.putString("route_target_classname", routeTargetClassName);
        bundle.putInt("route_request_code", routeRequestCode);
        newDialog.setArguments(bundle);

        // If the caller's parent is a TabletFragmentHost, its addDialog takes the dialog and
        // showNow is skipped.
        Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment instanceof TabletFragmentHost) {
            ((TabletFragmentHost) parentFragment).addDialog(newDialog);
        } else {
            newDialog.showNow(fragmentManager, "AddrBookItemDetailsFragment");
        }
    }

    @Override
    public void dismiss() {
        // A host-managed dialog is closed through the host's closeTopDialog. A dialog shown
        // directly is finished with finishFragment(true).
        Fragment fragment = getParentFragment();
        if (fragment instanceof TabletFragmentHost) {
            ((TabletFragmentHost) fragment).closeTopDialog();
        } else {
            finishFragment(true);
        }
    }

    @Override
    public void requestClose() {
        // A close request takes exactly the same path as dismiss.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The isRegistered check is needed because EventBus.register throws if the same subscriber
        // is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogUtil.createDialog(requireContext(), 0.7f);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // This pairs with the register in onCreate, so the bus drops this instance once it is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onFragmentResult(@Nullable Bundle data) {
        // Null data produces no result at all.
        if (data == null) {
            return;
        }
        // When getFragmentManagerByType(1) returns null, the result is dropped. The incoming
        // bundle itself is changed and forwarded; it is not copied.
        FragmentManager fragmentManager = getFragmentManagerByType(1);
        if (fragmentManager != null) {
            data.putString("route_action", "fragment_route_close_from_dialog");
            fragmentManager.setFragmentResult("tablet_chats_fragment_route", data);
        }
    }

    /**
     * 消息事件
     *
     * @param event 收到的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScheduleCloseEvent event) {

        // An event that arrives after the fragment is removed but before onDestroy unregisters is
        // ignored.
        if (!isAdded()) {
            return;
        }

        if (event.shouldClose()) {
            dismiss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bottom padding is read from the application's resources, so it does not depend on
        // this fragment being attached.
        view.setPadding(0, 0, 0,
                VideoBoxApplication.getNonNullInstance().getResources()
                        .getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = getDialog();
        // The view is handed to the dialog only when the window is an AlertDialog and the fragment
        // shows as a dialog; otherwise it stays in the normal layout.
        if (dialog instanceof AlertDialog
                && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }

    @Override
    protected void onBackPressed() {
        // Back uses the host's popDialog(true), where dismiss uses closeTopDialog; without a host,
        // both finish the fragment.
        Fragment fragment = getParentFragment();
        if (fragment instanceof TabletFragmentHost) {
            ((TabletFragmentHost) fragment).popDialog(true);
        } else {
            finishFragment(true);
        }
    }
}
