/*
 * Shows the base fragment's user type chooser as a modal tablet dialog, returns the chosen auth
 * item as a fragment result, and opens the domain list when domains must be picked.
 * onUserTypeSelected copies the launch arguments, adds the item and a close action, publishes them
 * under two request keys and dismisses. onChooseDomains builds fresh route arguments tagged with
 * this dialog and shows DomainListDialog in the parent fragment manager.
 */
package com.belrozo.videobox.fragment.tablet.schedule;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.schedule.ZmBaseScheduleChooseUserTypeFragment;
import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;
import com.belrozo.videobox.util.DialogUtil;
import com.belrozo.videobox.utils.meeting.MeetingFragmentLauncher;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class UserTypeChooseDialog extends ZmBaseScheduleChooseUserTypeFragment {
   public static void showDialog(FragmentManager fragmentManager, Bundle args) {
      if (ZMDialogFragment.shouldShow(fragmentManager, getDialogTag(), null)) {
         ZMDialogFragment dialog = new UserTypeChooseDialog();
         dialog.setArguments(args);
         dialog.showNow(fragmentManager, getDialogTag());
      }

   }

   public static final String getDialogTag() {
      return UserTypeChooseDialog.class.getName();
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
   protected void onUserTypeSelected(LoginMeetingAuthItem userTypeItem) {
      Bundle arguments = this.getArguments();
      if (arguments != null && this.isAdded()) {
         Bundle bundleResult = new Bundle(arguments);
         bundleResult.putParcelable("extra_meeting_auth_item", userTypeItem);
         bundleResult.putString("route_action", "fragment_route_close_from_dialog");
         FragmentManager fragmentManager = this.getFragmentManagerByType(1);
         if (fragmentManager != null) {
            fragmentManager.setFragmentResult("TABLET_PMI_EDIT_FRAGMENT_ROUTE", bundleResult);
            fragmentManager.setFragmentResult("TABLET_SCHEDULE_FRAGMENT_ROUTE", bundleResult);
         }

         super.dismiss();
      }

   }

   @Override
   protected void onChooseDomains(String domains, boolean editLock, String userID) {
      if (this.isAdded()) {
         // Starts from an empty Bundle, so none of this dialog's own launch arguments reach the
         // domain list; only the route arguments built here and the three values below are passed.
         Bundle extraArgs = MeetingFragmentLauncher.buildRouteArgs(new Bundle(), getDialogTag(), 2007, true);
         // DomainListDialog writes its result under this same key on a copy of these arguments, so
         // the picked string replaces this initial value.
         extraArgs.putString("extra_specified_domains", domains);
         extraArgs.putBoolean("extra_domain_edit_lock", editLock);
         extraArgs.putString("arg_user_id", userID);
         // Shown in the parent manager, so the domain list is a sibling of this dialog and is not
         // removed along with it.
         DomainListDialog.showDialog(this.getParentFragmentManager(), extraArgs);
      }

   }
}
