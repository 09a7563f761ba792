/*
 * Asks the local user to confirm raising a hand. The text depends on whether the user's audio is
 * connected. onCreateDialog reads the target user id from the arguments and builds the content
 * view, which fills itself from the local user's audio state. Raise sends command 41 for that id
 * and closes the dialog, and Cancel just closes it. Protected hooks let callers refresh the audio
 * text, or dismiss the dialog when raising is no longer possible or the user's hand is already up.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMSpanny;
import us.zoom.proguard.UserCmdEvent;
import us.zoom.videomeetings.R;

public class RaiseHandDialog extends ZMDialogFragment implements View.OnClickListener {
   protected static final String ARG_USER_ID = "arg_user_id";
   private Button raiseHandButton;
   private TextView titleText;
   private TextView messageText;
   private View audioConnectedImage;
   /**
    * Stays -1 until onCreateDialog reads the arguments. If the key is absent, Bundle.getLong
    * yields 0.
    */
   private long userId = -1L;

   public RaiseHandDialog() {
      // Back press can cancel it, while onCreateDialog separately turns off cancelling by touching
      // outside.
      this.setCancelable(true);
   }

   private View createContentView() {
      // Inflated with the material dialog theme. updateAudioState writes to every view looked up
      // here, so they must be found first.
      View contentView = View.inflate(new ContextThemeWrapper(this.getActivity(), R.style.ZMDialog_Material), R.layout.zm_alert_connect_audio, null);
      this.audioConnectedImage = contentView.findViewById(R.id.imgAudioConnected);
      this.titleText = (TextView)contentView.findViewById(R.id.txtTitle);
      this.messageText = (TextView)contentView.findViewById(R.id.txtMsg);
      this.raiseHandButton = (Button)contentView.findViewById(R.id.btRaiseHand);
      this.raiseHandButton.setOnClickListener(this);
      View cancelButton = contentView.findViewById(R.id.btCancel);
      cancelButton.setOnClickListener(this);
      // With no local user, the text stays at the layout defaults.
      IConfInst confInst = ConfInstManager.getInstance().getCurrentConfInst();
      CmmUser myself = confInst.getMyself();
      if (myself != null) {
         this.updateAudioState(myself);
      }

      return contentView;
   }

   private void raiseHand() {
      // 41: raise hand command
      boolean ret = ConfInstManager.getInstance().getDefaultConfInst().handleUserCmd(41, this.userId);
      // The accessibility announcement is made only when the command succeeded and spoken feedback
      // is on.
      if (ret && ZmAccessibilityUtils.isSpokenFeedbackEnabled(this.getContext())) {
         ZmAccessibilityUtils.announceForAccessibilityCompat(this.raiseHandButton, R.string.zm_description_msg_myself_already_raise_hand_17843);
      }

   }

   protected void refreshMyself() {
      IConfInst inst = ConfInstManager.getInstance().getCurrentConfInst();
      // Requires a conference context before touching the current instance; otherwise nothing is
      // refreshed.
      if (ConfInstManager.getInstance().getConfContext() == null) {
         return;
      } else {
         CmmUser myself = inst.getMyself();
         if (myself == null) {
            return;
         } else {
            this.updateAudioState(myself);
         }
      }
   }

   protected void dismissIfMeetingEnded() {
      // Closes in silent mode, or when raising a hand is unavailable.
      if (MeetingUtil.isSilentMode() || MeetingUtil.isRaiseHandUnavailable()) {
         this.dismiss();
      }

   }

   @Override
   public void onClick(View v) {
      int id = v.getId();
      // Raise sends the command and then closes in the same click. Cancel only closes.
      if (id == R.id.btRaiseHand) {
         this.raiseHand();
         this.dismiss();
      } else if (id == R.id.btCancel) {
         this.dismiss();
      }

   }

   @NonNull
   @Override
   public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
      ZMActivity zmActivity = (ZMActivity)this.getActivity();
      if (zmActivity == null) {
         // With no activity, no arguments or no content view, an empty dialog is returned instead
         // of the prompt.
         return this.createEmptyDialog();
      } else {
         Bundle args = this.getArguments();
         if (args == null) {
            return this.createEmptyDialog();
         } else {
            this.userId = args.getLong("arg_user_id");
            View contentView = this.createContentView();
            if (contentView == null) {
               return this.createEmptyDialog();
            } else {
               // The content is placed in a transparent-themed alert dialog, so the inflated
               // layout supplies the visible frame.
               Dialog dialog = (new ZMAlertDialog.Builder(zmActivity)).setTheme(R.style.ZMDialog_Material_Transparent).setView(contentView).create();
               dialog.setCanceledOnTouchOutside(false);
               return dialog;
            }
         }
      }
   }

   private void updateAudioState(@NonNull CmmUser myself) {
      // Audio type 2 selects the not-connected text; every other value is treated as connected.
      long audioStatus = MeetingUtil.getMyAudioType(0);
      // 2: audio not connected
      if (audioStatus == 2L) {
         this.titleText.setText(R.string.zm_title_audio_not_connected_45416);
         // For example, attendee id 12 becomes "#12#". That exact text is embedded in the message
         // and then styled bold, black and 15 dip by the spans below.
         String attendeeId = "#" + myself.getAttendeeID() + "#";
         ZMSpanny spanny = new ZMSpanny(this.getString(R.string.zm_msg_audio_not_connected_45416, attendeeId));
         Object[] spans = new Object[]{new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(Color.BLACK), new AbsoluteSizeSpan(15, true)};
         spanny.setSpans(attendeeId, spans);
         this.messageText.setText(spanny);
         // The raise button takes the disabled text colour and normal weight, the title turns
         // black and the connected image is hidden.
         this.raiseHandButton.setTextColor(this.getResources().getColorStateList(R.color.zm_disable_text_color));
         this.titleText.setTextColor(this.getResources().getColor(R.color.zm_black));
         this.raiseHandButton.setTypeface(null, Typeface.NORMAL);
         this.audioConnectedImage.setVisibility(8);
      } else {
         this.titleText.setText(R.string.zm_title_audio_connected_45416);
         this.messageText.setText(R.string.zm_msg_audio_connected_45416);
         // In the connected case the title turns green, the button text is bold in the popup
         // button colour and the image is shown.
         this.raiseHandButton.setTextColor(this.getResources().getColorStateList(R.color.zm_popitem_btn_color));
         this.titleText.setTextColor(this.getResources().getColor(R.color.zm_green));
         this.raiseHandButton.setTypeface(null, Typeface.BOLD);
         this.audioConnectedImage.setVisibility(0);
      }

   }

   protected void handleRaiseHandEvent(UserCmdEvent data) {
      // The status comes from the event's own instance type; without one, the event is ignored.
      IDefaultConfStatus confStatusObj = ConfInstManager.getInstance().getConfStatus(data.getInstType());
      if (confStatusObj == null) {
         return;
      }
      long userId = data.getUserId();
      // Only events about the local user matter. The user record is then read from the current
      // instance, not the event's instance.
      if (confStatusObj.isMyself(userId)) {
         IConfInst inst = ConfInstManager.getInstance().getCurrentConfInst();
         CmmUser myself = inst.getMyself();
         if (myself == null) {
            return;
         }
         // Once the local user's hand is up, the prompt has no purpose and closes.
         if (myself.getRaiseHandState()) {
            this.dismiss();
         }
      }

   }
}
