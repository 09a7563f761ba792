/*
 * Shows the base fragment's Jbh time picker as a modal tablet dialog and returns the picked time
 * and status as a fragment result. Once the window is built and holds the content view,
 * onJbhTimeSelected copies the launch arguments and adds both values and a close action. It
 * publishes the result only under the schedule route key, then dismisses.
 */
package com.belrozo.videobox.fragment.tablet.schedule;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.schedule.JbhTimeBaseFragment;
import com.belrozo.videobox.util.DialogUtil;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class JbhTimeDialog extends JbhTimeBaseFragment {
   public static void showDialog(FragmentManager fragmentManager, Bundle args) {
      if (ZMDialogFragment.shouldShow(fragmentManager, getDialogTag(), null)) {
         ZMDialogFragment dialog = new JbhTimeDialog();
         dialog.setArguments(args);
         dialog.showNow(fragmentManager, getDialogTag());
      }

   }

   public static final String getDialogTag() {
      return JbhTimeDialog.class.getName();
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Context activity = this.requireContext();
      Dialog dialog = DialogUtil.createDialog(activity, 0.7F);
      // Touches outside the window do not dismiss it.
      dialog.setCanceledOnTouchOutside(false);
      return dialog;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      Dialog dialog = this.getDialog();
      // The content view is attached only when the window is an AlertDialog shown by this
      // fragment.
      if (dialog instanceof AlertDialog && this.getShowsDialog()) {
         Context ctx = this.requireContext();
         view.setPadding(0, 0, 0, ctx.getResources().getDimensionPixelSize(R.dimen.zm_margin_large_size));
         ((AlertDialog)dialog).setView(view);
      }

   }

   @Override
   protected void onJbhTimeSelected(int time, boolean status) {
      Bundle arguments = this.getArguments();
      if (arguments != null && this.isAdded()) {
         Bundle bundleResult = new Bundle(arguments);
         // Both values are primitives; getInt and getBoolean on a missing key return 0 and false.
         bundleResult.putInt("selected_jbh_time", time);
         bundleResult.putBoolean("selected_jbh_status", status);
         bundleResult.putString("route_action", "fragment_route_close_from_dialog");
         FragmentManager fragmentManager = this.getFragmentManagerByType(1);
         if (fragmentManager != null) {
            // Unlike several other dialogs in this package, this one does not publish under the
            // PMI edit route key.
            fragmentManager.setFragmentResult("TABLET_SCHEDULE_FRAGMENT_ROUTE", bundleResult);
         }

         // Dismissal is skipped when the fragment is embedded.
         if (this.getShowsDialog()) {
            super.dismiss();
         }
      }

   }
}
