/*
 * Shows the base fragment's dial-in country selector as a modal tablet dialog and reports the
 * countries to add and to remove as a fragment result. The window is built in onCreateDialog and
 * receives the content view in onViewCreated. onDialInCountriesSelected puts both lists into a
 * copy of the launch arguments, publishes it under two request keys and dismisses.
 */
package com.belrozo.videobox.fragment.tablet.schedule;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.schedule.ZmBaseSelectDialInCountryFragment;
import com.belrozo.videobox.util.DialogUtil;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class DialInCountryDialog extends ZmBaseSelectDialInCountryFragment {
   public static void showDialog(FragmentManager fragmentManager, Bundle args) {
      if (ZMDialogFragment.shouldShow(fragmentManager, getDialogTag(), null)) {
         ZMDialogFragment dialog = new DialInCountryDialog();
         dialog.setArguments(args);
         // Unlike the other showDialog methods here, this uses show, which commits the transaction
         // asynchronously, so the fragment is added after this returns rather than before.
         dialog.show(fragmentManager, getDialogTag());
      }

   }

   public static final String getDialogTag() {
      return DialInCountryDialog.class.getName();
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
         // Adds bottom padding only; setPadding also sets left, top and right to zero.
         view.setPadding(0, 0, 0, ctx.getResources().getDimensionPixelSize(R.dimen.zm_margin_large_size));
         ((AlertDialog)dialog).setView(view);
      }

   }

   @Override
   protected void onDialInCountriesSelected(ArrayList<String> addCountrys, ArrayList<String> minusCountrys) {
      Bundle arguments = this.getArguments();
      if (arguments != null && this.isAdded()) {
         // Both lists go in alongside the original arguments; a null list is stored as null.
         Bundle bundleResult = new Bundle(arguments);
         bundleResult.putStringArrayList("RESULT_ARG_ADD_DIALIN_COUNTRIES", addCountrys);
         bundleResult.putStringArrayList("RESULT_ARG_MINUS_DIALIN_COUNTRIES", minusCountrys);
         bundleResult.putString("route_action", "fragment_route_close_from_dialog");
         FragmentManager fragmentManager = this.getFragmentManagerByType(1);
         if (fragmentManager != null) {
            fragmentManager.setFragmentResult("TABLET_PMI_EDIT_FRAGMENT_ROUTE", bundleResult);
            fragmentManager.setFragmentResult("TABLET_SCHEDULE_FRAGMENT_ROUTE", bundleResult);
         }

         // Called without a getShowsDialog check, after both results are set.
         this.dismiss();
      }

   }
}
