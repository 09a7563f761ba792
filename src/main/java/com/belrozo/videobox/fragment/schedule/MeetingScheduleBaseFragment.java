/*
 * Builds the schedule (or edit) form around one ScheduledMeetingItem. Every row reads that item
 * and every edit writes to it, and it is saved with the instance state so it outlives recreation.
 * onCreateView binds the topic and length fields and calls showOptions, which redraws all option
 * rows from the item; the start pickers, setStartTime and onActivityResult change the item and
 * call showOptions again. Rows other than start date and time call abstract hooks, and a subclass
 * implements these to open the matching picker. onClickSchedule writes the topic and length into
 * the item only after both pass their checks, then calls onPreSubmit, saves and confirms.
 */
package com.belrozo.videobox.fragment.schedule;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.confapp.meeting.ApproveOrBlockRegionsOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.AudioOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.DataRegionsParcelItem;
import com.belrozo.videobox.fragment.tablet.schedule.MeetingOptionsDialog;
import com.belrozo.videobox.ptapp.TemplateItem;
import com.belrozo.videobox.ptapp.TrackingFieldInfo;
import com.belrozo.videobox.ptapp.ZmScheduleMgr;
import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;
import com.belrozo.videobox.utils.meeting.MeetingFragmentLauncher;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.videomeetings.R;

/**
 * The form that schedules a meeting ("isEditMeeting": edits the one in "meetingItem"): its topic, start, length
 * and time zone, and a row for each option, which asks the host to open that option's picker. The picker's
 * result comes back as this fragment's activity result and shows in its row. Schedule (Save when editing) checks
 * the topic and the length, hands the meeting to the scheduling engine and confirms it.
 */
public abstract class MeetingScheduleBaseFragment extends ZMDialogFragment {
    /**
     * Length given to a new meeting, in the unit the duration field shows and parseMinutes reads.
     */
    private static final int DEFAULT_DURATION = 60;

    /**
     * Set once from the arguments; it chooses only the title and the Save or Schedule label.
     */
    private boolean isEditMeeting;
    /**
     * The working meeting. Rows read it when drawn and when tapped, and picker results write into
     * it. The topic and length fields reach it only in onClickSchedule.
     */
    private ScheduledMeetingItem meetingItem;

    private EditText edtTopic;
    private EditText edtDuration;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments mean a new meeting.
        isEditMeeting = args != null && args.getBoolean("isEditMeeting");
        ScheduledMeetingItem item = args == null ? null : (ScheduledMeetingItem) args.getSerializable("meetingItem");
        ScheduledMeetingItem saved = savedInstanceState == null ? null
                : (ScheduledMeetingItem) savedInstanceState.getSerializable("meetingItem");
        // Saved state wins, so edits made before recreation survive. Otherwise a copy of the
        // argument's item is used, and with neither a new meeting is built.
        meetingItem = saved != null ? saved : item != null ? item.copy() : createMeetingItem();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the working item under the same key onCreate reads first.
        outState.putSerializable("meetingItem", meetingItem);
    }

    /** A new meeting: at the next full hour in this device's time zone, for an hour. */
    @NonNull
    private static ScheduledMeetingItem createMeetingItem() {
        ScheduledMeetingItem item = new ScheduledMeetingItem();
        Calendar start = Calendar.getInstance();
        // Adds an hour, then clears minutes and below: 14:25 and 14:00 both become 15:00. At 23:40
        // the add rolls over to the next day, giving 00:00 there.
        start.add(Calendar.HOUR_OF_DAY, 1);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        item.setStartTime(start.getTimeInMillis());
        item.setDuration(DEFAULT_DURATION);
        // Stores the device zone's ID, which showOptions and getStart later resolve.
        item.setTimeZoneId(TimeZone.getDefault().getID());
        return item;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_schedule_meeting, container, false);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(
                isEditMeeting ? R.string.zm_title_edit_meeting : R.string.zm_title_schedule_meeting);
        edtTopic = view.findViewById(R.id.edtTopic);
        edtTopic.setText(meetingItem.getTopic());
        edtDuration = view.findViewById(R.id.edtDuration);
        // Shows the stored length, 60 for a new meeting.
        edtDuration.setText(String.valueOf(meetingItem.getDuration()));
        TextView btnSchedule = view.findViewById(R.id.btnSchedule);
        btnSchedule.setText(isEditMeeting ? R.string.zm_btn_save : R.string.zm_btn_schedule);
        btnSchedule.setOnClickListener(v -> onClickSchedule());
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> onCancel());
        view.findViewById(R.id.txtPmiOptions).setOnClickListener(v -> showPmiOptions());
        // Rows are drawn from the item here and redrawn by the same method after each change.
        showOptions(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        View view = getView();
        // Redraws only when applyResult reports it took the result and the view still exists;
        // after onDestroyView getView returns null.
        if (MeetingOptionRows.applyResult(meetingItem, requestCode, resultCode, data) && view != null) {
            showOptions(view);
        }
    }

    /** Shows the meeting's start, time zone and options in their rows. */
    private void showOptions(@NonNull View view) {
        Context context = requireContext();
        // Both formats take the meeting's zone, so the rows show the wall time there, not on the
        // device. An unknown ID falls back to GMT, as TimeZone.getTimeZone does.
        TimeZone timeZone = TimeZone.getTimeZone(meetingItem.getTimeZoneId());
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        dateFormat.setTimeZone(timeZone);
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        timeFormat.setTimeZone(timeZone);
        MeetingOptionRows.showRow(view.findViewById(R.id.panelStartDate), getString(R.string.zm_lbl_schedule_start_date),
                dateFormat.format(meetingItem.getStartTime()), v -> pickStartDate());
        MeetingOptionRows.showRow(view.findViewById(R.id.panelStartTime), getString(R.string.zm_lbl_schedule_start_time),
                timeFormat.format(meetingItem.getStartTime()), v -> pickStartTime());
        MeetingOptionRows.showRow(view.findViewById(R.id.panelTimeZone), getString(R.string.zm_lbl_schedule_time_zone),
                MeetingOptionRows.orNone(context, meetingItem.getTimeZoneId()), v -> {
                    // The request code tells the host which picker to open; the current zone goes
                    // along so it can be checked.
                    Bundle args = new Bundle();
                    args.putInt(MeetingFragmentLauncher.ROUTE_REQUEST_CODE, MeetingFragmentLauncher.REQUEST_TIME_ZONE);
                    args.putString("time_zone_selected_name", meetingItem.getTimeZoneId());
                    onBundleSelected(args);
                });
        // With no template ID the hook gets null. Every hook here also gets null for userId.
        MeetingOptionRows.showRow(view.findViewById(R.id.panelTemplate), getString(R.string.zm_lbl_schedule_template),
                MeetingOptionRows.orNone(context, meetingItem.getTemplateName()), v -> onTemplateOptionSelected(
                        meetingItem.getTemplateId() == null ? null
                                : new TemplateItem(meetingItem.getTemplateId(), meetingItem.getTemplateName()),
                        null));
        MeetingOptionRows.showTrackingFields(view.findViewById(R.id.panelTrackingFields), meetingItem,
                this::onTrackingFieldInfoSelected);
        MeetingOptionRows.showRow(view.findViewById(R.id.panelE2e), getString(R.string.zm_lbl_schedule_e2e),
                MeetingOptionRows.getE2eText(context, meetingItem),
                v -> onBooleanOptionSelected(meetingItem.isE2eEnabled(), null));
        MeetingOptionRows.showRow(view.findViewById(R.id.panelJbh), getString(R.string.zm_lbl_schedule_jbh_time),
                getJbhText(), v -> {
                    // Passes both the minutes and the on/off state that getJbhText shows.
                    Bundle args = new Bundle();
                    args.putInt(MeetingFragmentLauncher.ROUTE_REQUEST_CODE, MeetingFragmentLauncher.REQUEST_JBH_TIME);
                    args.putInt("selected_jbh_time", meetingItem.getJbhTime());
                    args.putBoolean("selected_jbh_status", meetingItem.isJoinBeforeHost());
                    onBundleSelected(args);
                });
        MeetingOptionRows.showRow(view.findViewById(R.id.panelRegions), getString(R.string.zm_lbl_schedule_regions),
                MeetingOptionRows.getRegionsText(context, meetingItem), v -> onApproveBlockRegionsSelected(
                        new ApproveOrBlockRegionsOptionParcelItem(meetingItem.isApproveRegions(), meetingItem.getRegions()),
                        null));
        MeetingOptionRows.showRow(view.findViewById(R.id.panelAudio), getString(R.string.zm_lbl_schedule_audio),
                MeetingOptionRows.getAudioText(context, meetingItem), v -> onAudioOptionSelected(
                        new AudioOptionParcelItem(meetingItem.getAudioType(), meetingItem.getDialInCountries()), null));
        MeetingOptionRows.showRow(view.findViewById(R.id.panelDataRegions),
                getString(R.string.zm_lbl_schedule_data_regions),
                MeetingOptionRows.getDataRegionsText(context, meetingItem),
                v -> onDataRegionsSelected(new DataRegionsParcelItem(meetingItem.getDataRegions()), null));
        // The auth row also passes every kind the account offers, read from the schedule manager
        // at tap time.
        MeetingOptionRows.showRow(view.findViewById(R.id.panelAuth), getString(R.string.zm_lbl_schedule_user_type),
                MeetingOptionRows.getAuthText(context, meetingItem), v -> onAuthItemsSelected(meetingItem.getAuthId(),
                        meetingItem.getAuthDomains(), ZmScheduleMgr.getInstance().getMeetingAuthItems(), null));
        MeetingOptionRows.showAltHosts(view.findViewById(R.id.panelAltHosts), meetingItem, this::onContactsParamSelected);
    }

    @NonNull
    private String getJbhText() {
        // Off wins over any stored minutes. When on, 0 minutes reads as any time; otherwise, for
        // example, 10 gives the minutes text with 10.
        if (!meetingItem.isJoinBeforeHost()) {
            return getString(R.string.zm_lbl_schedule_jbh_off);
        }
        return meetingItem.getJbhTime() == 0 ? getString(R.string.zm_lbl_schedule_jbh_anytime)
                : getString(R.string.zm_lbl_schedule_jbh_minutes, meetingItem.getJbhTime());
    }

    @NonNull
    private Calendar getStart() {
        // Each call builds a new calendar in the meeting's zone, so its fields give that zone's
        // date and clock.
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone(meetingItem.getTimeZoneId()));
        start.setTimeInMillis(meetingItem.getStartTime());
        return start;
    }

    private void pickStartDate() {
        Calendar start = getStart();
        new DatePickerDialog(requireContext(), (picker, year, month, dayOfMonth) -> {
            // Reads the item again when the date is set rather than reusing start, and set(year,
            // month, day) keeps hour and minute. Picker and Calendar both count months from 0, so
            // month passes straight through.
            Calendar picked = getStart();
            picked.set(year, month, dayOfMonth);
            setStartTime(picked);
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickStartTime() {
        Calendar start = getStart();
        // Only hour and minute change; date and seconds stay, in the meeting's zone. The clock
        // style follows the device's 24-hour setting.
        new TimePickerDialog(requireContext(), (picker, hourOfDay, minute) -> {
            Calendar picked = getStart();
            picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
            picked.set(Calendar.MINUTE, minute);
            setStartTime(picked);
        }, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE),
                android.text.format.DateFormat.is24HourFormat(requireContext())).show();
    }

    /**
     * Stores the instant and redraws the rows; a dialog callback that arrives after the view is
     * gone only updates the item.
     */
    private void setStartTime(@NonNull Calendar start) {
        meetingItem.setStartTime(start.getTimeInMillis());
        View view = getView();
        if (view != null) {
            showOptions(view);
        }
    }

    /** The personal meeting ID's options open in a dialog of their own above this form. */
    private void showPmiOptions() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Opens the dialog only when shouldShow allows it for that tag; showNow adds it at once
        // under the same tag the check uses.
        if (ZMDialogFragment.shouldShow(fragmentManager, MeetingOptionsDialog.getDialogTag(), (Bundle) null)) {
            new MeetingOptionsDialog().showNow(fragmentManager, MeetingOptionsDialog.getDialogTag());
        }
    }

    private void onClickSchedule() {
        // Trimmed, so a topic of only spaces counts as empty and shows the error.
        String topic = edtTopic.getText().toString().trim();
        if (topic.isEmpty()) {
            edtTopic.setError(getString(R.string.zm_msg_schedule_topic_required));
            return;
        }
        // Text that is not a whole number reads as 0. Zero and negatives such as -5 are refused,
        // while 90 passes. Nothing is written to the item when either check fails.
        int duration = parseMinutes(edtDuration.getText().toString().trim());
        if (duration <= 0) {
            edtDuration.setError(getString(R.string.zm_msg_schedule_duration_required));
            return;
        }
        // Written only now, after both checks.
        meetingItem.setTopic(topic);
        meetingItem.setDuration(duration);
        // onPreSubmit runs before saveMeeting, which is called synchronously; its return value
        // goes to onMeetingItemConfirmed.
        onPreSubmit();
        onMeetingItemConfirmed(ZmScheduleMgr.getInstance().saveMeeting(meetingItem));
    }

    private static int parseMinutes(@NonNull String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // Empty text, or a number beyond int range such as 99999999999, lands here and so
            // fails the length check.
            return 0;
        }
    }

    /** The meeting is about to be handed to the scheduling engine. */
    protected abstract void onPreSubmit();

    /** The scheduling engine has saved the meeting: the wait is over and the meeting is the form's result. */
    protected void onMeetingItemConfirmed(ScheduledMeetingItem meetingItem) {
        // getChildFragmentManager throws when the fragment is not attached, so the wait dialog is
        // dismissed only while added. The result is handed on either way.
        if (isAdded()) {
            ZMDialogFragment.dismiss(getChildFragmentManager(), WaitingDialog.class.getName());
        }
        onMeetingItemSelected(meetingItem);
    }

    /** The form gives this meeting as its result. */
    protected abstract void onMeetingItemSelected(ScheduledMeetingItem meetingItem);

    /** Cancel was tapped: the form closes without scheduling. */
    protected void onCancel() {
        // When embedded rather than shown as a dialog, this does nothing.
        if (getShowsDialog()) {
            dismiss();
        }
    }

    /**
     * The alternative hosts row was tapped, with the parameter showAltHosts hands over.
     */
    public abstract void onContactsParamSelected(MMSelectContactsActivity.SelectContactsParamter contactsParamter);

    /**
     * A tracking field row was tapped, with that field.
     */
    public abstract void onTrackingFieldInfoSelected(TrackingFieldInfo trackingFieldInfo);

    /**
     * The data regions row was tapped, with the item's current regions; userId is always null from
     * this form.
     */
    public abstract void onDataRegionsSelected(DataRegionsParcelItem item, String userId);

    /**
     * The regions row was tapped, with whether the list approves or blocks and the regions
     * themselves.
     */
    public abstract void onApproveBlockRegionsSelected(ApproveOrBlockRegionsOptionParcelItem item, String userId);

    /**
     * The audio row was tapped, with the audio type and dial-in countries.
     */
    public abstract void onAudioOptionSelected(AudioOptionParcelItem audioOptionParcelItem, String userId);

    /** The end-to-end encryption row was tapped, with its current state. */
    public abstract void onBooleanOptionSelected(boolean isOn, String userId);

    /** The user type row was tapped: the kind chosen (its id), its domains and every kind the account offers. */
    public abstract void onAuthItemsSelected(String selectedAuthId, String specifiedDomains,
            ArrayList<LoginMeetingAuthItem> items, String userId);

    /** A row whose picker is named by the request code in these arguments (time zone, join before host). */
    public abstract void onBundleSelected(Bundle bundle);

    /**
     * The template row was tapped; the item is null when the meeting has no template ID.
     */
    public abstract void onTemplateOptionSelected(TemplateItem templateItem, String userId);
}
