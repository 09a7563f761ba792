/*
 * Shows the base fragment's data-region picker as a modal tablet dialog and returns the chosen
 * region as a fragment result. onCreateDialog and onViewCreated build the window and put the
 * content view in it. onDataRegionSelected copies the launch arguments, adds the choice and a
 * close action, publishes them under two request keys and then dismisses.
 */
package com.belrozo.videobox.fragment.tablet.schedule;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.meeting.DataRegionsParcelItem;
import com.belrozo.videobox.fragment.schedule.DataRegionsSelectBaseFragment;
import com.belrozo.videobox.util.DialogUtil;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class DataRegionsSelectDialog extends DataRegionsSelectBaseFragment {
   public static void showDialog(FragmentManager fragmentManager, Bundle args) {
      if (ZMDialogFragment.shouldShow(fragmentManager, getDialogTag(), null)) {
         ZMDialogFragment dialog = new DataRegionsSelectDialog();
         dialog.setArguments(args);
         // showNow commits the transaction at once, so the fragment is already in the manager
         // under this tag when the call returns.
         dialog.showNow(fragmentManager, getDialogTag());
      }

   }

   public static final String getDialogTag() {
      return DataRegionsSelectDialog.class.getName();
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
         view.setPadding(0, 0, 0, ctx.getResources().getDimensionPixelSize(R.dimen.zm_margin_large_size));
         ((AlertDialog)dialog).setView(view);
      }

   }

   @Override
   protected void onDataRegionSelected(DataRegionsParcelItem item) {
      Bundle arguments = this.getArguments();
      if (arguments != null && this.isAdded()) {
         // The copy carries every launch argument to the receiver; keys put below overwrite any
         // existing keys of the same name.
         Bundle result = new Bundle(arguments);
         result.putParcelable("RESULT_SELECT_DATA_REGIONS_ITEM", item);
         result.putString("route_action", "fragment_route_close_from_dialog");
         FragmentManager fragmentManager = this.getFragmentManagerByType(1);
         if (fragmentManager != null) {
            // If no listener is registered for a key, the manager holds the result until one is.
            fragmentManager.setFragmentResult("TABLET_PMI_EDIT_FRAGMENT_ROUTE", result);
            fragmentManager.setFragmentResult("TABLET_SCHEDULE_FRAGMENT_ROUTE", result);
         }

         // Skipped when the fragment is embedded rather than shown as a window.
         if (this.getShowsDialog()) {
            super.dismiss();
         }
      }

   }
}
