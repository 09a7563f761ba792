// Stand-in for the scheduling engine and the account's scheduling settings kept by the server (ZmScheduleMgr):
// the meeting templates of each user, the time zones, the account's tracking fields, data regions and dial-in
// countries; kept in memory, filled through its add entries as the server would send them.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ZmScheduleMgr {
    private static final ZmScheduleMgr instance = new ZmScheduleMgr();

    @NonNull
    private final Map<String, List<TemplateItem>> templates = new HashMap<>();
    @NonNull
    private final List<String> timeZoneIds = new ArrayList<>(Arrays.asList(TimeZone.getAvailableIDs()));
    @NonNull
    private final List<TrackingFieldInfo> trackingFields = new ArrayList<>();
    /** The data-center regions a meeting's data may pass through: name by key. */
    @NonNull
    private final Map<String, String> dataRegions = new LinkedHashMap<>();
    /** The countries with dial-in numbers for the account's meetings: name by country code. */
    @NonNull
    private final Map<String, String> dialInCountries = new LinkedHashMap<>();

    /** The kinds of users a meeting may be limited to. */
    @NonNull
    private final ArrayList<LoginMeetingAuthItem> meetingAuthItems = new ArrayList<>();
    /** The meetings saved, by number; my personal meeting among them once asked for. */
    @NonNull
    private final Map<Long, ScheduledMeetingItem> meetings = new LinkedHashMap<>();
    private long lastMeetingNumber = 1_000_000_000L;
    private long pmiNumber;

    @NonNull
    public static ZmScheduleMgr getInstance() {
        return instance;
    }

    /** The templates the user (none: the signed-in user) may schedule with. */
    @NonNull
    public List<TemplateItem> getTemplates(@Nullable String userId) {
        List<TemplateItem> items = templates.get(userId == null ? "" : userId);
        return items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    public void addTemplate(@Nullable String userId, @NonNull TemplateItem item) {
        String key = userId == null ? "" : userId;
        List<TemplateItem> items = templates.get(key);
        if (items == null) {
            items = new ArrayList<>();
            templates.put(key, items);
        }
        items.add(item);
    }

    @NonNull
    public List<String> getTimeZoneIds() {
        return new ArrayList<>(timeZoneIds);
    }

    @NonNull
    public List<TrackingFieldInfo> getTrackingFields() {
        return new ArrayList<>(trackingFields);
    }

    public void addTrackingField(@NonNull TrackingFieldInfo field) {
        trackingFields.add(field);
    }

    @NonNull
    public Map<String, String> getDataRegions() {
        return new LinkedHashMap<>(dataRegions);
    }

    public void addDataRegion(@NonNull String key, @NonNull String name) {
        dataRegions.put(key, name);
    }

    @NonNull
    public Map<String, String> getDialInCountries() {
        return new LinkedHashMap<>(dialInCountries);
    }

    public void addDialInCountry(@NonNull String code, @NonNull String name) {
        dialInCountries.put(code, name);
    }

    @NonNull
    public ArrayList<LoginMeetingAuthItem> getMeetingAuthItems() {
        return new ArrayList<>(meetingAuthItems);
    }

    public void addMeetingAuthItem(@NonNull LoginMeetingAuthItem item) {
        meetingAuthItems.add(item);
    }

    /** Saves a meeting: a new one (number 0) gets the next number, one with a number replaces that one. */
    @NonNull
    public ScheduledMeetingItem saveMeeting(@NonNull ScheduledMeetingItem item) {
        if (item.getMeetingNumber() == 0) {
            item.setMeetingNumber(++lastMeetingNumber);
        }
        meetings.put(item.getMeetingNumber(), item);
        return item;
    }

    @NonNull
    public List<ScheduledMeetingItem> getMeetings() {
        return new ArrayList<>(meetings.values());
    }

    /** My personal meeting, given the next number the first time. */
    @NonNull
    public ScheduledMeetingItem getPmiMeeting() {
        ScheduledMeetingItem pmi = meetings.get(pmiNumber);
        if (pmi == null) {
            pmi = saveMeeting(new ScheduledMeetingItem());
            pmiNumber = pmi.getMeetingNumber();
        }
        return pmi;
    }
}
