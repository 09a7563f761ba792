/*
 * Static helpers that the meeting forms share. The show methods fill a zm_schedule_option_row or a
 * panel with a label, a value text and a click action. The get*Text methods turn one field of a
 * ScheduledMeetingItem into that value text. applyResult writes a picker's activity result back
 * into the item. A form calls applyResult from onActivityResult and, when it returns true, redraws
 * its rows with these helpers, so the shown text follows the item.
 */
package com.belrozo.videobox.fragment.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.belrozo.videobox.ptapp.TemplateItem;
import com.belrozo.videobox.ptapp.TrackingFieldInfo;
import com.belrozo.videobox.ptapp.ZmScheduleMgr;
import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.utils.meeting.MeetingFragmentLauncher;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.zoom.proguard.SelectContactsFragment;
import us.zoom.videomeetings.R;

/**
 * The option rows the schedule form and the meeting-options form share: what each shows of a meeting, and a
 * picker's result put into the meeting.
 */
class MeetingOptionRows {

    /** Shows a row (a zm_schedule_option_row) with this label and value; a tap runs the action. */
    static void showRow(@NonNull View row, @NonNull CharSequence label, @NonNull CharSequence value,
            @NonNull View.OnClickListener action) {
        ((TextView) row.findViewById(R.id.txtOptionLabel)).setText(label);
        ((TextView) row.findViewById(R.id.txtOptionValue)).setText(value);
        // Replaces any earlier listener, so redrawing a row does not stack actions.
        row.setOnClickListener(action);
    }

    /** Fills the panel with one row for each tracking field of the account; a tap gives that field's info. */
    static void showTrackingFields(@NonNull ViewGroup panel, @NonNull ScheduledMeetingItem meetingItem,
            @NonNull TrackingFieldListener listener) {
        Context context = panel.getContext();
        // Clearing first lets the panel be refilled after every result without duplicate rows.
        panel.removeAllViews();
        for (TrackingFieldInfo field : ZmScheduleMgr.getInstance().getTrackingFields()) {
            // The value may be null when the field has none yet; orNone then shows the none text.
            String value = meetingItem.getTrackingFieldValues().get(field.getId());
            View row = LayoutInflater.from(context).inflate(R.layout.zm_schedule_option_row, panel, false);
            // A new info object carries the field's current value to the listener, so the picker
            // can open with it.
            final TrackingFieldInfo current = new TrackingFieldInfo(field.getId(), field.getName(), field.getValues(),
                    value);
            showRow(row, field.getName(), orNone(context, value), v -> listener.onTrackingFieldClicked(current));
            panel.addView(row);
        }
    }

    interface TrackingFieldListener {
        void onTrackingFieldClicked(@NonNull TrackingFieldInfo field);
    }

    /** Shows the alternative hosts' names in the row; a tap opens the contacts picker with them checked. */
    static void showAltHosts(@NonNull View row, @NonNull ScheduledMeetingItem meetingItem,
            @NonNull AltHostsListener listener) {
        Context context = row.getContext();
        List<String> names = new ArrayList<>();
        // A jid the buddy list does not know is shown as the raw jid.
        for (String jid : meetingItem.getAltHosts()) {
            IMAddrBookItem contact = ZMBuddySyncInstance.getInsatance().getBuddyByJid(jid);
            names.add(contact == null ? jid : contact.getScreenName());
        }
        MMSelectContactsActivity.SelectContactsParamter param = new MMSelectContactsActivity.SelectContactsParamter();
        // The picker starts with the current hosts preselected, in a new list separate from the
        // item's.
        param.preSelectedItems = new ArrayList<>(meetingItem.getAltHosts());
        param.mableToDeselectPreSelected = true;
        // An empty host list joins to an empty string, so the row shows the none text.
        showRow(row, context.getString(R.string.zm_lbl_schedule_alt_hosts),
                orNone(context, TextUtils.join(", ", names)), v -> listener.onAltHostsClicked(param));
    }

    interface AltHostsListener {
        void onAltHostsClicked(@NonNull MMSelectContactsActivity.SelectContactsParamter param);
    }

    @NonNull
    static String getE2eText(@NonNull Context context, @NonNull ScheduledMeetingItem meetingItem) {
        return context.getString(meetingItem.isE2eEnabled() ? R.string.zm_lbl_schedule_e2e_on
                : R.string.zm_lbl_schedule_e2e_off);
    }

    @NonNull
    static String getRegionsText(@NonNull Context context, @NonNull ScheduledMeetingItem meetingItem) {
        // With no countries the row shows the none text and no approve or block text at all.
        if (meetingItem.getRegions().isEmpty()) {
            return context.getString(R.string.zm_lbl_schedule_none);
        }
        // For example, approve with two codes uses the allow text with their names; block uses the
        // block text.
        return context.getString(meetingItem.isApproveRegions() ? R.string.zm_lbl_schedule_regions_allow_value
                        : R.string.zm_lbl_schedule_regions_block_value,
                ZmBaseSelectDialInCountryFragment.getCountryNames(context, meetingItem.getRegions()));
    }

    @NonNull
    static String getAudioText(@NonNull Context context, @NonNull ScheduledMeetingItem meetingItem) {
        // The audio type indexes the same array the audio picker lists, so it must lie within that
        // array's range.
        return context.getResources().getStringArray(R.array.zm_schedule_audio_types)[meetingItem.getAudioType()];
    }

    @NonNull
    static String getDataRegionsText(@NonNull Context context, @NonNull ScheduledMeetingItem meetingItem) {
        // A key missing from the account's region map is shown as the raw key.
        Map<String, String> names = ZmScheduleMgr.getInstance().getDataRegions();
        List<String> shown = new ArrayList<>();
        for (String key : meetingItem.getDataRegions()) {
            String name = names.get(key);
            shown.add(name == null ? key : name);
        }
        return orNone(context, TextUtils.join(", ", shown));
    }

    @NonNull
    static String getAuthText(@NonNull Context context, @NonNull ScheduledMeetingItem meetingItem) {
        String name = meetingItem.getAuthName();
        String domains = meetingItem.getAuthDomains();
        // A non-null name with non-empty domains uses the combined text. Otherwise the name alone
        // is shown, or the none text when the name is null or empty.
        if (name != null && !TextUtils.isEmpty(domains)) {
            return context.getString(R.string.zm_lbl_schedule_auth_with_domains, name, domains);
        }
        return orNone(context, name);
    }

    @NonNull
    static String orNone(@NonNull Context context, @Nullable String value) {
        // Treats null and empty alike as no value.
        return TextUtils.isEmpty(value) ? context.getString(R.string.zm_lbl_schedule_none) : value;
    }

    /**
     * Puts a picker's result, given as an activity result with the request code of its route arguments, into
     * the meeting; false when it is not a picker's result.
     */
    static boolean applyResult(@NonNull ScheduledMeetingItem meetingItem, int requestCode, int resultCode,
            @Nullable Intent data) {
        // A cancelled picker, or a result without data, leaves the item unchanged and returns
        // false, as an unknown request code does.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return false;
        }
        // The request code alone chooses which extras are read; each case uses its own picker's
        // keys.
        switch (requestCode) {
            case MeetingFragmentLauncher.REQUEST_TEMPLATE:
                // A result without the expected extra still returns true, so the caller redraws
                // without any change; the same holds in the cases below.
                TemplateItem template = data.getParcelableExtra("ARG_SELECT_TEMPLATE_ITEM");
                if (template != null) {
                    meetingItem.setTemplate(template.getId(), template.getName());
                }
                return true;
            case MeetingFragmentLauncher.REQUEST_TIME_ZONE:
                // The extra is passed as is, so it is null when the picker sent none.
                meetingItem.setTimeZoneId(data.getStringExtra("time_zone_selected_name"));
                return true;
            case MeetingFragmentLauncher.REQUEST_JBH_TIME:
                // Missing extras fall back to off and 0 minutes.
                meetingItem.setJoinBeforeHost(data.getBooleanExtra("selected_jbh_status", false),
                        data.getIntExtra("selected_jbh_time", 0));
                return true;
            case MeetingFragmentLauncher.REQUEST_TRACKING_FIELD:
                TrackingFieldInfo field = data.getParcelableExtra("ARG_SELECT_TRACK_FIELD_ITEM");
                if (field != null) {
                    // The field id comes from the info the picker sends back, and the chosen value
                    // from a separate extra.
                    meetingItem.getTrackingFieldValues().put(field.getId(),
                            data.getStringExtra("RESULT_SELECT_TRACK_FIELD_ITEM"));
                }
                return true;
            case MeetingFragmentLauncher.REQUEST_E2E:
                meetingItem.setE2eEnabled(data.getBooleanExtra("ARG_SELECT_E2E_RESULT_TYPE", false));
                return true;
            case MeetingFragmentLauncher.REQUEST_APPROVE_OR_BLOCK_REGIONS:
                ApproveOrBlockRegionsOptionParcelItem regions = data.getParcelableExtra("RESULT_SELECT_REGIONS_ITEM");
                if (regions != null) {
                    meetingItem.setRegions(regions.isApprove(), regions.getSelectedCountries());
                }
                return true;
            case MeetingFragmentLauncher.REQUEST_AUDIO_OPTION:
                AudioOptionParcelItem audio = data.getParcelableExtra("RESULT_SELECT_AUDIO_OPTION_ITEM");
                if (audio != null) {
                    meetingItem.setAudio(audio.getAudioType(), audio.getDialInCountries());
                }
                return true;
            case MeetingFragmentLauncher.REQUEST_DATA_REGIONS:
                DataRegionsParcelItem dataRegions = data.getParcelableExtra("RESULT_SELECT_DATA_REGIONS_ITEM");
                if (dataRegions != null) {
                    meetingItem.setDataRegions(dataRegions.getSelectedRegions());
                }
                return true;
            case MeetingFragmentLauncher.REQUEST_USER_TYPE:
                LoginMeetingAuthItem auth = data.getParcelableExtra("extra_meeting_auth_item");
                if (auth != null) {
                    meetingItem.setAuth(auth.getId(), auth.getName(), auth.getDomains());
                }
                return true;
            case MeetingFragmentLauncher.REQUEST_SELECT_CONTACTS:
                ArrayList<String> altHosts = new ArrayList<>();
                // The picker returns contacts as a serialized list. Each entry is cast to
                // IMAddrBookItem, only its jid is kept, and the result replaces the whole host
                // list.
                List<?> picked = (List<?>) data.getSerializableExtra(SelectContactsFragment.RESULT_SELECTED_ITEMS);
                for (Object contact : picked) {
                    altHosts.add(((IMAddrBookItem) contact).getJid());
                }
                meetingItem.setAltHosts(altHosts);
                return true;
            default:
                // Unknown codes leave the item alone, so the caller can handle its own requests.
                return false;
        }
    }
}
