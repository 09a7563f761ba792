/*
 * Shows the base fragment's time zone picker as a modal tablet dialog and returns the chosen zone
 * name as a fragment result. onCreateDialog and onViewCreated set up the window and content view.
 * onTimeZoneSelected copies the launch arguments, adds the name and a close action, and publishes
 * them under the schedule route key before dismissing.
 */
package com.belrozo.videobox.fragment.tablet.schedule;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.schedule.TimeZonePickerBaseFragment;
import com.belrozo.videobox.util.DialogUtil;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class TimeZoneDialog extends TimeZonePickerBaseFragment {
   public static void showDialog(FragmentManager fragmentManager, Bundle args) {
      if (ZMDialogFragment.shouldShow(fragmentManager, getDialogTag(), null)) {
         ZMDialogFragment dialog = new TimeZoneDialog();
         dialog.setArguments(args);
         dialog.showNow(fragmentManager, getDialogTag());
      }

   }

   public static final String getDialogTag() {
      return TimeZoneDialog.class.getName();
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Context activity = this.requireContext();
      Dialog dialog = DialogUtil.createDialog(activity, 0.7F);
      // Taps outside the window do not close it.
      dialog.setCanceledOnTouchOutside(false);
      return dialog;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      Dialog dialog = this.getDialog();
      if (dialog instanceof AlertDialog && this.getShowsDialog()) {
         Context ctx = this.requireContext();
         // The bottom padding is a resource dimension in pixels; the other sides are cleared to
         // zero.
         view.setPadding(0, 0, 0, ctx.getResources().getDimensionPixelSize(R.dimen.zm_margin_large_size));
         ((AlertDialog)dialog).setView(view);
      }

   }

   @Override
   protected void onTimeZoneSelected(String timeZoneName) {
      Bundle arguments = this.getArguments();
      if (arguments != null && this.isAdded()) {
         // The copy keeps every launch argument beside the new keys; a null name is stored as
         // null.
         Bundle bundleResult = new Bundle(arguments);
         bundleResult.putString("time_zone_selected_name", timeZoneName);
         bundleResult.putString("route_action", "fragment_route_close_from_dialog");
         FragmentManager fragmentManager = this.getFragmentManagerByType(1);
         if (fragmentManager != null) {
            fragmentManager.setFragmentResult("TABLET_SCHEDULE_FRAGMENT_ROUTE", bundleResult);
         }

         // When the fragment is embedded rather than shown as a window, it stays in place.
         if (this.getShowsDialog()) {
            super.dismiss();
         }
      }

   }
}
