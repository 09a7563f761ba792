/*
 * Holds the settings of one scheduled meeting as a Serializable value. The setters for list fields
 * store copies of the lists they are given, while the getters hand back the item's own
 * collections, so callers can edit those in place. The tracking-field map can only be changed that
 * way. copy() gives an editable duplicate whose collections are separate from the original's, so
 * edits to the copy leave the original alone.
 */
package com.belrozo.videobox.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A meeting as it is scheduled: its number (0 until the scheduling engine has saved it), topic, time and the
 * options chosen for it.
 */
public class ScheduledMeetingItem implements Serializable, Cloneable {
    private long meetingNumber;
    @Nullable
    private String topic;
    private long startTime;
    private int duration;
    @Nullable
    private String timeZoneId;
    @Nullable
    private String templateId;
    @Nullable
    private String templateName;
    /** The chosen value of each tracking field, by the field's id. */
    @NonNull
    private HashMap<String, String> trackingFieldValues = new HashMap<>();
    private boolean e2eEnabled;
    private boolean joinBeforeHost;
    /**
     * Always set together with joinBeforeHost by setJoinBeforeHost, so the two never get out of
     * step through this class.
     */
    private int jbhTime;
    private boolean approveRegions;
    @NonNull
    private ArrayList<String> regions = new ArrayList<>();
    private int audioType;
    @NonNull
    private ArrayList<String> dialInCountries = new ArrayList<>();
    @NonNull
    private ArrayList<String> dataRegions = new ArrayList<>();
    @Nullable
    private String authId;
    @Nullable
    private String authName;
    @Nullable
    private String authDomains;
    /** The alternative hosts (their jids), who may start the meeting for its host. */
    @NonNull
    private ArrayList<String> altHosts = new ArrayList<>();

    public long getMeetingNumber() {
        return meetingNumber;
    }

    public void setMeetingNumber(long meetingNumber) {
        this.meetingNumber = meetingNumber;
    }

    @Nullable
    public String getTopic() {
        return topic;
    }

    public void setTopic(@Nullable String topic) {
        this.topic = topic;
    }

    /** The start, in milliseconds since the epoch. */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** The length, in minutes. */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Nullable
    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(@Nullable String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    @Nullable
    public String getTemplateId() {
        return templateId;
    }

    @Nullable
    public String getTemplateName() {
        return templateName;
    }

    public void setTemplate(@Nullable String templateId, @Nullable String templateName) {
        this.templateId = templateId;
        this.templateName = templateName;
    }

    @NonNull
    public HashMap<String, String> getTrackingFieldValues() {
        return trackingFieldValues;
    }

    public boolean isE2eEnabled() {
        return e2eEnabled;
    }

    public void setE2eEnabled(boolean e2eEnabled) {
        this.e2eEnabled = e2eEnabled;
    }

    public boolean isJoinBeforeHost() {
        return joinBeforeHost;
    }

    /** How long before the host others may join, as the join-before-host picker gives it. */
    public int getJbhTime() {
        return jbhTime;
    }

    public void setJoinBeforeHost(boolean joinBeforeHost, int jbhTime) {
        this.joinBeforeHost = joinBeforeHost;
        this.jbhTime = jbhTime;
    }

    /** True when only users from the regions may join; false when users from them are kept out. */
    public boolean isApproveRegions() {
        return approveRegions;
    }

    @NonNull
    public ArrayList<String> getRegions() {
        // Returns the item's own list; adding to it changes the item directly, bypassing
        // setRegions.
        return regions;
    }

    public void setRegions(boolean approveRegions, @NonNull ArrayList<String> regions) {
        this.approveRegions = approveRegions;
        // The list is copied, so later changes to the caller's list do not alter this item, and
        // changes here do not reach the caller's list.
        this.regions = new ArrayList<>(regions);
    }

    public int getAudioType() {
        return audioType;
    }

    @NonNull
    public ArrayList<String> getDialInCountries() {
        return dialInCountries;
    }

    public void setAudio(int audioType, @NonNull ArrayList<String> dialInCountries) {
        this.audioType = audioType;
        this.dialInCountries = new ArrayList<>(dialInCountries);
    }

    @NonNull
    public ArrayList<String> getDataRegions() {
        return dataRegions;
    }

    public void setDataRegions(@NonNull ArrayList<String> dataRegions) {
        this.dataRegions = new ArrayList<>(dataRegions);
    }

    /** The kind of user that may join (none: anyone may join). */
    @Nullable
    public String getAuthId() {
        return authId;
    }

    @Nullable
    public String getAuthName() {
        return authName;
    }

    /** The email domains the kind of user is limited to. */
    @Nullable
    public String getAuthDomains() {
        return authDomains;
    }

    /**
     * Replaces all three values at once; passing nulls clears the whole restriction in one call.
     */
    public void setAuth(@Nullable String authId, @Nullable String authName, @Nullable String authDomains) {
        this.authId = authId;
        this.authName = authName;
        this.authDomains = authDomains;
    }

    @NonNull
    public ArrayList<String> getAltHosts() {
        return altHosts;
    }

    public void setAltHosts(@NonNull ArrayList<String> altHosts) {
        this.altHosts = new ArrayList<>(altHosts);
    }

    /** A copy to edit, the lists and values of its own. */
    @NonNull
    public ScheduledMeetingItem copy() {
        try {
            // Object.clone copies every field as it is. The numbers, flags and strings can be
            // shared, but the collections would be shared too, hence the new copies below. Any new
            // collection field must be copied here as well, or edits to a copy would show up in
            // the original.
            ScheduledMeetingItem copy = (ScheduledMeetingItem) super.clone();
            copy.trackingFieldValues = new HashMap<>(trackingFieldValues);
            copy.regions = new ArrayList<>(regions);
            copy.dialInCountries = new ArrayList<>(dialInCountries);
            copy.dataRegions = new ArrayList<>(dataRegions);
            copy.altHosts = new ArrayList<>(altHosts);
            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone does not throw here; reaching this
            // line would mean that contract was broken.
            throw new AssertionError(e);
        }
    }
}
