/*
 * Shows the base fragment's domain list as a modal tablet dialog and returns the chosen domains as
 * one string in a fragment result. showDialog adds it under its class-name tag. onDomainsSelected
 * copies the launch arguments, replaces their domains entry and publishes the Bundle under two
 * request keys. The two lifecycle overrides build the window and attach the content view.
 */
package com.belrozo.videobox.fragment.tablet.schedule;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.schedule.ZmBaseScheduleDomainListFragment;
import com.belrozo.videobox.util.DialogUtil;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class DomainListDialog extends ZmBaseScheduleDomainListFragment {
   public static void showDialog(FragmentManager fragmentManager, Bundle args) {
      if (ZMDialogFragment.shouldShow(fragmentManager, getDialogTag(), null)) {
         ZMDialogFragment dialog = new DomainListDialog();
         dialog.setArguments(args);
         dialog.showNow(fragmentManager, getDialogTag());
      }

   }

   public static final String getDialogTag() {
      return DomainListDialog.class.getName();
   }

   @Override
   protected void onDomainsSelected(String domains) {
      Bundle arguments = this.getArguments();
      if (arguments != null && this.isAdded()) {
         Bundle bundleResult = new Bundle(arguments);
         // This is the same key UserTypeChooseDialog sets as a launch argument, so in the copy the
         // picked string replaces the initial domains that came in with the arguments.
         bundleResult.putString("extra_specified_domains", domains);
         bundleResult.putString("route_action", "fragment_route_close_from_dialog");
         FragmentManager fragmentManager = this.getFragmentManagerByType(1);
         if (fragmentManager != null) {
            fragmentManager.setFragmentResult("TABLET_PMI_EDIT_FRAGMENT_ROUTE", bundleResult);
            fragmentManager.setFragmentResult("TABLET_SCHEDULE_FRAGMENT_ROUTE", bundleResult);
         }
      }

   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Context activity = this.requireContext();
      Dialog dialog = DialogUtil.createDialog(activity, 0.7F);
      // Touches outside the window leave the dialog open.
      dialog.setCanceledOnTouchOutside(false);
      return dialog;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      Dialog dialog = this.getDialog();
      // The content is moved into the AlertDialog only when this fragment owns it as its window.
      if (dialog instanceof AlertDialog && this.getShowsDialog()) {
         Context ctx = this.requireContext();
         view.setPadding(0, 0, 0, ctx.getResources().getDimensionPixelSize(R.dimen.zm_margin_large_size));
         ((AlertDialog)dialog).setView(view);
      }

   }
}
