/*
 * Presents the base fragment's meeting options form as a tablet dialog and hosts the sub-pickers
 * it opens. Each open method closes the soft keyboard and asks MeetingFragmentLauncher to show a
 * picker in this fragment's child fragment manager, tagged with this dialog's tag. In
 * onViewCreated, a listener is registered on that child manager for the PMI edit route key; it
 * passes close-from-dialog results to routeCloseFromDialog. The listener is cleared when the view
 * is destroyed and before the dialog dismisses itself on close or save.
 */
package com.belrozo.videobox.fragment.tablet.schedule;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.confapp.meeting.ApproveOrBlockRegionsOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.AudioOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.DataRegionsParcelItem;
import com.belrozo.videobox.fragment.schedule.MeetingOptionsBaseFragment;
import com.belrozo.videobox.ptapp.TrackingFieldInfo;
import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;
import com.belrozo.videobox.util.DialogUtil;
import com.belrozo.videobox.utils.meeting.MeetingFragmentLauncher;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import java.util.ArrayList;

import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.videomeetings.R;

public class MeetingOptionsDialog extends MeetingOptionsBaseFragment {
   public static final String PMI_EDIT_FRAGMENT_ROUTE = "TABLET_PMI_EDIT_FRAGMENT_ROUTE";

   /**
    * Can run more than once per instance, from a close, a save and onDestroyView; clearing a key
    * that has no listener changes nothing.
    */
   private void clearResultListener() {
      FragmentManager fragmentManager = this.getChildManagerIfAdded();
      if (fragmentManager != null) {
         fragmentManager.clearFragmentResultListener("TABLET_PMI_EDIT_FRAGMENT_ROUTE");
      }

   }

   /**
    * Returns early when there is no host activity or the fragment is not added; the open methods
    * call this before every launch.
    */
   private void closeKeyboard() {
      FragmentActivity activity = this.getActivity();
      if (activity == null) {
         return;
      }

      if (!this.isAdded()) {
         return;
      }

      ZmKeyboardUtils.closeSoftKeyboard(activity, this.getView());
   }

   public static final String getDialogTag() {
      return MeetingOptionsDialog.class.getName();
   }

   private FragmentManager getChildManagerIfAdded() {
      return this.isAdded() ? this.getChildFragmentManager() : null;
   }

   /**
    * The listener is cleared before dismiss, so a result that arrives during dismissal is not
    * routed back into this closing dialog.
    */
   @Override
   protected void onCloseRequested(boolean ishow) {
      View view = this.getView();
      FragmentActivity activity = this.getActivity();
      ZmKeyboardUtils.closeSoftKeyboard(activity, view);
      this.clearResultListener();
      this.dismiss();
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      return DialogUtil.createDialog(this.requireContext(), 0.7F);
   }

   /**
    * Clears here too, because the view can be destroyed without going through the close or save
    * paths.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearResultListener();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      Dialog dialog = this.getDialog();
      if (dialog instanceof AlertDialog && this.getShowsDialog()) {
         // The info panel's start and end margins are zeroed only inside the dialog window;
         // setLayoutParams is called so the new margins take effect.
         View panelInfo = view.findViewById(R.id.panelInfo);
         if (panelInfo != null) {
            ViewGroup.LayoutParams layoutParams = panelInfo.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
               ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)layoutParams;
               marginLayoutParams.setMarginStart(0);
               marginLayoutParams.setMarginEnd(0);
               panelInfo.setLayoutParams(marginLayoutParams);
            }
         }

         ((AlertDialog)dialog).setView(view);
      }

      // Registered on every view creation, including when the fragment is embedded, with this
      // fragment as lifecycle owner so the listener is dropped when the fragment is destroyed.
      this.registerResultListener("TABLET_PMI_EDIT_FRAGMENT_ROUTE");
   }

   // Child dialogs report their results through the child fragment manager.
   private void registerResultListener(String requestKey) {
      FragmentManager fragmentManager = this.getChildManagerIfAdded();
      if (fragmentManager == null) {
         return;
      }

      FragmentManager childManager = fragmentManager;
      // Setting a listener for a key replaces any earlier one on that manager, so repeated view
      // creation leaves a single listener.
      childManager.setFragmentResultListener(requestKey, this, new FragmentResultListener() {
         @Override
         public void onFragmentResult(String requestKey, Bundle result) {
            MeetingOptionsDialog.this.onRouteResult(requestKey, result);
         }
      });
   }

   private void onRouteResult(String requestKey, Bundle result) {
      // Other keys are ignored; within this key, only results whose route_action is the
      // close-from-dialog value are routed, and the rest are dropped.
      if (!requestKey.equals("TABLET_PMI_EDIT_FRAGMENT_ROUTE")) {
         return;
      }

      String action = result.getString("route_action");
      if ("fragment_route_close_from_dialog".equals(action)) {
         MeetingFragmentLauncher.routeCloseFromDialog(this, result, getDialogTag());
      }

   }

   @Override
   protected void applyBackground(View view) {
      view.setBackgroundResource(R.color.zm_white);
   }

   /**
    * The saved item is not used here; saving closes the keyboard, clears the listener and
    * dismisses, just as a close request does.
    */
   @Override
   protected void onMeetingSaved(ScheduledMeetingItem item) {
      FragmentActivity activity = this.getActivity();
      ZmKeyboardUtils.closeSoftKeyboard(activity, this.getView());
      this.clearResultListener();
      this.dismiss();
   }

   /**
    * Each open method follows the same order: hide the keyboard first, then launch the picker in
    * the child manager under this dialog's tag.
    */
   @Override
   public void openSelectContacts(MMSelectContactsActivity.SelectContactsParamter paramter) {
      this.closeKeyboard();
      MeetingFragmentLauncher.showSelectContacts(getDialogTag(), this.getChildManagerIfAdded(), paramter);
   }

   @Override
   public void openTrackingField(TrackingFieldInfo item) {
      this.closeKeyboard();
      MeetingFragmentLauncher.showTrackingField(getDialogTag(), this.getChildManagerIfAdded(), item);
   }

   @Override
   public void openDataRegions(DataRegionsParcelItem item, String regionResult) {
      this.closeKeyboard();
      MeetingFragmentLauncher.showDataRegions(getDialogTag(), this.getChildManagerIfAdded(), item, regionResult);
   }

   @Override
   public void openApproveOrBlockRegions(ApproveOrBlockRegionsOptionParcelItem item, String result) {
      this.closeKeyboard();
      MeetingFragmentLauncher.showApproveOrBlockRegions(getDialogTag(), this.getChildManagerIfAdded(), item, result);
   }

   @Override
   public void openAudioOption(AudioOptionParcelItem audioType, String audioVoip) {
      this.closeKeyboard();
      MeetingFragmentLauncher.showAudioOption(getDialogTag(), this.getChildManagerIfAdded(), audioType, audioVoip);
   }

   @Override
   public void openE2eOption(boolean isLastPost, String meetingTimeZoneId) {
      this.closeKeyboard();
      MeetingFragmentLauncher.showE2eOption(getDialogTag(), this.getChildManagerIfAdded(), isLastPost, meetingTimeZoneId);
   }

   @Override
   public void openUserTypeChoose(String domains, String domainEditLock, ArrayList<LoginMeetingAuthItem> authProfile, String userId) {
      this.closeKeyboard();
      MeetingFragmentLauncher.showUserTypeChoose(getDialogTag(), this.getChildManagerIfAdded(), domains, domainEditLock, authProfile, userId);
   }
}
