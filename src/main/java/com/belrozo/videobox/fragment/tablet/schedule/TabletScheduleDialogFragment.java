/*
 * Shows the tracking field option list as a tablet dialog and hands the picked item back through
 * fragment results. show creates and displays it under its class-name tag. Picking an item copies
 * the arguments, adds the pick, posts them under two request keys and dismisses the dialog.
 */
package com.belrozo.videobox.fragment.tablet.schedule;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.schedule.TrackingFieldOptionBaseFragment;
import com.belrozo.videobox.util.DialogUtil;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * 平板上以弹窗形式展示的追踪字段选项页面。
 */
public class TabletScheduleDialogFragment extends TrackingFieldOptionBaseFragment {
  @Override
  protected void onTrackFieldItemSelected(String itemName) {
    //选择追踪字段列表项之后，将上下文菜单页面上的数据进行更新。
    final Bundle arguments = getArguments();
    // Without arguments, or once detached, nothing is posted and the dialog stays open.
    if (arguments == null || !isAdded()) {
      return;
    }

    // The copy leaves this fragment's own arguments unchanged; receivers get the caller's keys
    // plus the selected item and the close route.
    final Bundle bundle = new Bundle(arguments);
    bundle.putString("RESULT_SELECT_TRACK_FIELD_ITEM", itemName);
    bundle.putString("route_action", "fragment_route_close_from_dialog");

    //同时将结果传递至记录追踪字段的两个上下文菜单页面。
    FragmentManager fm = getFragmentManagerByType(1);
    // Both keys get the same bundle; a fragment result waits in the manager until a listener for
    // its key takes it.
    if (fm != null) {
      //分别传递至PmiEditFragment和ScheduleFragment
      fm.setFragmentResult("TABLET_PMI_EDIT_FRAGMENT_ROUTE", bundle);
      fm.setFragmentResult("TABLET_SCHEDULE_FRAGMENT_ROUTE", bundle);
    }

    //上下文菜单本身作为弹窗页面需要执行消失。
    if (getShowsDialog()) {
      // Only a fragment shown as a dialog has a window to dismiss.
      super.dismiss();
    }
  }

  /**
   * 以弹窗形式展示该页面。
   *
   * @param fm      目标弹窗所属的FragmentManager实例。
   * @param bundle  传入该弹窗fragment的参数数据bundle。
   */
  public static void show(FragmentManager fm, @Nullable Bundle bundle) {
    // Nothing is shown when shouldShow returns false for this tag; showNow runs the transaction at
    // once, so the dialog is attached when show returns.
    if (ZMDialogFragment.shouldShow(fm, getDialogTag(), null)) {
      ZMDialogFragment dialogFragment = new TabletScheduleDialogFragment();
      dialogFragment.setArguments(bundle);
      dialogFragment.showNow(fm, getDialogTag());
    }
  }

  /**
   * 专用于识别{@link TabletScheduleDialogFragment}的tag。
   */
  public static final String getDialogTag() {
    return TabletScheduleDialogFragment.class.getName();
  }

  /**
   * @see DialogFragment#onCreateDialog(Bundle)
   */
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    Dialog dialog = DialogUtil.createDialog(requireContext(), 0.7F);
    // A tap outside the dialog does not close it.
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

  /**
   * @see ZMDialogFragment#onViewCreated(View, Bundle)
   */
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Dialog dialog = getDialog();
    // Only an AlertDialog in dialog mode takes the view, with extra bottom padding, as its
    // content; otherwise the view stays as inflated.
    if (dialog instanceof AlertDialog && getShowsDialog()) {
      view.setPadding(0, 0, 0, requireContext().getResources().getDimensionPixelSize(R.dimen.zm_margin_large_size));
      ((AlertDialog)dialog).setView(view);
    }
  }
}
