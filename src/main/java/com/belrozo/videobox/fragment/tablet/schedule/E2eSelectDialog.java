/*
 * Shows the base fragment's E2e choice as a modal tablet dialog and returns the picked boolean as
 * a fragment result. onCreateDialog makes a window that ignores outside touches, and onViewCreated
 * moves the content view into it. onE2eSelected adds the value and a close action to a copy of the
 * launch arguments, publishes it under two request keys and dismisses.
 */
package com.belrozo.videobox.fragment.tablet.schedule;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.schedule.E2eSelectBaseFragment;
import com.belrozo.videobox.util.DialogUtil;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class E2eSelectDialog extends E2eSelectBaseFragment {
   public static void showDialog(FragmentManager fragmentManager, Bundle args) {
      if (ZMDialogFragment.shouldShow(fragmentManager, getDialogTag(), null)) {
         ZMDialogFragment dialog = new E2eSelectDialog();
         dialog.setArguments(args);
         // Runs only when shouldShow returns true for this tag; showNow commits the transaction
         // synchronously.
         dialog.showNow(fragmentManager, getDialogTag());
      }

   }

   public static final String getDialogTag() {
      return E2eSelectDialog.class.getName();
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Context activity = this.requireContext();
      Dialog dialog = DialogUtil.createDialog(activity, 0.7F);
      dialog.setCanceledOnTouchOutside(false);
      return dialog;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      Dialog dialog = this.getDialog();
      if (dialog instanceof AlertDialog && this.getShowsDialog()) {
         Context ctx = this.requireContext();
         // The bottom padding is converted from a dimension resource to whole pixels; left, top
         // and right become zero.
         view.setPadding(0, 0, 0, ctx.getResources().getDimensionPixelSize(R.dimen.zm_margin_large_size));
         ((AlertDialog)dialog).setView(view);
      }

   }

   @Override
   protected void onE2eSelected(boolean result) {
      Bundle arguments = this.getArguments();
      if (arguments != null && this.isAdded()) {
         Bundle bundleResult = new Bundle(arguments);
         // Stored as a primitive, so a receiver that reads it with getBoolean gets false when the
         // key is missing.
         bundleResult.putBoolean("ARG_SELECT_E2E_RESULT_TYPE", result);
         bundleResult.putString("route_action", "fragment_route_close_from_dialog");
         FragmentManager fragmentManager = this.getFragmentManagerByType(1);
         if (fragmentManager != null) {
            fragmentManager.setFragmentResult("TABLET_PMI_EDIT_FRAGMENT_ROUTE", bundleResult);
            fragmentManager.setFragmentResult("TABLET_SCHEDULE_FRAGMENT_ROUTE", bundleResult);
         }

         if (this.getShowsDialog()) {
            this.dismiss();
         }
      }

   }
}
