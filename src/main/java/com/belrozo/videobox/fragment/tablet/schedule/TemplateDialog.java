/*
 * Shows the base fragment's template options as a modal tablet dialog and returns the chosen
 * template item as a fragment result. The lifecycle overrides build a window that ignores outside
 * touches and attach the content view to it. onTemplateSelected adds the item and a close action
 * to a copy of the launch arguments, publishes it under the schedule route key only and dismisses.
 */
package com.belrozo.videobox.fragment.tablet.schedule;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.schedule.TemplateOptionBaseFragment;
import com.belrozo.videobox.ptapp.TemplateItem;
import com.belrozo.videobox.util.DialogUtil;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class TemplateDialog extends TemplateOptionBaseFragment {
   public static void showDialog(FragmentManager fragmentManager, Bundle args) {
      if (ZMDialogFragment.shouldShow(fragmentManager, getDialogTag(), null)) {
         ZMDialogFragment dialog = new TemplateDialog();
         dialog.setArguments(args);
         // The tag is the class name, so shouldShow and showNow refer to the same entry.
         dialog.showNow(fragmentManager, getDialogTag());
      }

   }

   public static final String getDialogTag() {
      return TemplateDialog.class.getName();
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
   protected void onTemplateSelected(TemplateItem item) {
      Bundle arguments = this.getArguments();
      if (arguments != null && this.isAdded()) {
         Bundle bundleResult = new Bundle(arguments);
         // Added after the copy, so it overwrites any ARG_SELECT_TEMPLATE_ITEM already present in
         // the launch arguments.
         bundleResult.putParcelable("ARG_SELECT_TEMPLATE_ITEM", item);
         bundleResult.putString("route_action", "fragment_route_close_from_dialog");
         FragmentManager fragmentManager = this.getFragmentManagerByType(1);
         if (fragmentManager != null) {
            // Only the schedule route key is used; a pending result for this key is replaced if
            // another one arrives before a listener takes it.
            fragmentManager.setFragmentResult("TABLET_SCHEDULE_FRAGMENT_ROUTE", bundleResult);
         }

         if (this.getShowsDialog()) {
            super.dismiss();
         }
      }

   }
}
