// Stand-in for the meeting engine's webinar attendee handler: the attendees (known by JID) who watch the
// webinar, whom the host can expel or rename.
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CmmAttendeeHandler {
    /** Attendees in the webinar now: JID to screen name, in joining order. */
    @NonNull
    private final Map<String, String> attendees = new LinkedHashMap<>();
    /** JIDs of the attendees expelled, oldest first. */
    @NonNull
    private final List<String> expelledJids = new ArrayList<>();

    /** An attendee joins the webinar (as the server tells the engine). */
    public void addAttendee(@NonNull String jid, @NonNull String screenName) {
        attendees.put(jid, screenName);
    }

    @Nullable
    public String getAttendeeName(@Nullable String jid) {
        return attendees.get(jid);
    }

    public boolean isAttendeeInWebinar(@Nullable String jid) {
        return attendees.containsKey(jid);
    }

    /** Removes the attendee from the webinar; false when no attendee has this JID. */
    public boolean expelAttendee(@Nullable String jid) {
        if (jid == null || !attendees.containsKey(jid)) {
            return false;
        }
        attendees.remove(jid);
        expelledJids.add(jid);
        return true;
    }

    @NonNull
    public List<String> getExpelledJids() {
        return expelledJids;
    }

    /** Renames the attendee; false when no attendee has this JID or the name is blank. */
    public boolean changeAttendeeName(@Nullable String jid, @NonNull String newName) {
        if (jid == null || !attendees.containsKey(jid) || newName.trim().isEmpty()) {
            return false;
        }
        attendees.put(jid, newName);
        return true;
    }
}
