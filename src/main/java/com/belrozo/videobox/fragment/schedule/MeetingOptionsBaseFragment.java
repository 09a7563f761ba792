/*
 * Edits the personal meeting that onCreate takes from ZmScheduleMgr. Nothing reaches the engine
 * until Save passes the item to saveMeeting, and the subclass then gets the returned item.
 * showOptions draws every option row from the item with MeetingOptionRows, and each row's tap
 * calls one of the abstract open methods with the current values. The result comes back through
 * onActivityResult, where MeetingOptionRows.applyResult writes it into the item and the rows are
 * redrawn. onCreate takes the meeting anew each time, so unsaved edits do not outlive a recreation
 * of the fragment.
 */
package com.belrozo.videobox.fragment.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.confapp.meeting.ApproveOrBlockRegionsOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.AudioOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.DataRegionsParcelItem;
import com.belrozo.videobox.ptapp.TrackingFieldInfo;
import com.belrozo.videobox.ptapp.ZmScheduleMgr;
import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * The options of my personal meeting (its ID): a row for each option, which asks the host to open that option's
 * picker. The picker's result comes back as this fragment's activity result and shows in its row. Save hands the
 * meeting to the scheduling engine; Cancel asks to close.
 */
public abstract class MeetingOptionsBaseFragment extends ZMDialogFragment {
    /**
     * The working item that every row reads and applyResult writes. It is set in onCreate, which
     * runs before onCreateView uses it.
     */
    private ScheduledMeetingItem meetingItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edits go into this item and reach the scheduling engine only through saveMeeting on
        // Save.
        meetingItem = ZmScheduleMgr.getInstance().getPmiMeeting().copy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_meeting_options, container, false);
        // The subclass paints the root before the rows are filled.
        applyBackground(view);
        ((TextView) view.findViewById(R.id.txtPmiNumber)).setText(
                getString(R.string.zm_lbl_pmi_number, meetingItem.getMeetingNumber()));
        // Cancel passes true; the working item is never saved on this path.
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> onCloseRequested(true));
        view.findViewById(R.id.btnSave).setOnClickListener(
                v -> onMeetingSaved(ZmScheduleMgr.getInstance().saveMeeting(meetingItem)));
        // Fills every row from the working item before the view is returned.
        showOptions(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        View view = getView();
        // Redraws all rows when a picker result was applied; cancelled results and other codes
        // change nothing. With no view, the new values show when the view is next created.
        if (MeetingOptionRows.applyResult(meetingItem, requestCode, resultCode, data) && view != null) {
            showOptions(view);
        }
    }

    private void showOptions(@NonNull View view) {
        Context context = requireContext();
        // The tapped field's info, carrying its current value, goes to openTrackingField.
        MeetingOptionRows.showTrackingFields(view.findViewById(R.id.panelTrackingFields), meetingItem,
                this::openTrackingField);
        MeetingOptionRows.showRow(view.findViewById(R.id.panelE2e), getString(R.string.zm_lbl_schedule_e2e),
                MeetingOptionRows.getE2eText(context, meetingItem),
                v -> openE2eOption(meetingItem.isE2eEnabled(), null));
        MeetingOptionRows.showRow(view.findViewById(R.id.panelRegions), getString(R.string.zm_lbl_schedule_regions),
                MeetingOptionRows.getRegionsText(context, meetingItem), v -> openApproveOrBlockRegions(
                        new ApproveOrBlockRegionsOptionParcelItem(meetingItem.isApproveRegions(), meetingItem.getRegions()),
                        null));
        MeetingOptionRows.showRow(view.findViewById(R.id.panelAudio), getString(R.string.zm_lbl_schedule_audio),
                MeetingOptionRows.getAudioText(context, meetingItem), v -> openAudioOption(
                        new AudioOptionParcelItem(meetingItem.getAudioType(), meetingItem.getDialInCountries()), null));
        MeetingOptionRows.showRow(view.findViewById(R.id.panelDataRegions),
                getString(R.string.zm_lbl_schedule_data_regions),
                MeetingOptionRows.getDataRegionsText(context, meetingItem),
                v -> openDataRegions(new DataRegionsParcelItem(meetingItem.getDataRegions()), null));
        MeetingOptionRows.showRow(view.findViewById(R.id.panelAuth), getString(R.string.zm_lbl_schedule_user_type),
                MeetingOptionRows.getAuthText(context, meetingItem), v -> openUserTypeChoose(meetingItem.getAuthId(),
                        meetingItem.getAuthDomains(), ZmScheduleMgr.getInstance().getMeetingAuthItems(), null));
        // The picker parameter, with the current hosts preselected, goes to openSelectContacts.
        MeetingOptionRows.showAltHosts(view.findViewById(R.id.panelAltHosts), meetingItem, this::openSelectContacts);
    }

    /** Paints the form's background. */
    protected abstract void applyBackground(View view);

    /** Cancel was tapped (userAsked): the form closes without saving. */
    protected abstract void onCloseRequested(boolean userAsked);

    /** The scheduling engine has saved the options. */
    protected abstract void onMeetingSaved(ScheduledMeetingItem item);

    /**
     * Each open method starts a picker. applyResult takes the result only when it arrives as this
     * fragment's activity result with the matching MeetingFragmentLauncher request code.
     */
    public abstract void openSelectContacts(MMSelectContactsActivity.SelectContactsParamter paramter);

    public abstract void openTrackingField(TrackingFieldInfo item);

    public abstract void openDataRegions(DataRegionsParcelItem item, String userId);

    public abstract void openApproveOrBlockRegions(ApproveOrBlockRegionsOptionParcelItem item, String userId);

    public abstract void openAudioOption(AudioOptionParcelItem item, String userId);

    public abstract void openE2eOption(boolean isOn, String userId);

    /** The user type row was tapped: the kind chosen (its id), its domains and every kind the account offers. */
    public abstract void openUserTypeChoose(String selectedAuthId, String specifiedDomains,
            ArrayList<LoginMeetingAuthItem> items, String userId);
}
