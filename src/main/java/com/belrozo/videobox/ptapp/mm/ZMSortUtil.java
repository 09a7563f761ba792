/*
 * Sorts a contact search's ids by display name: names are resolved once into a map, then compared
 * with a locale collator.
 */
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.PTApp;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * Orders of the chat's lists.
 */
public class ZMSortUtil {
    /**
     * The ids of a contact search (channels and people) in the order of their names, as the user's language sorts
     * them; an id the chat engine does not know sorts by the id itself.
     */
    @NonNull
    public static List<String> sortContactSearchResult(@NonNull List<String> ids) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        final Map<String, String> names = new HashMap<>();
        for (String id : ids) {
            String name = null;
            // Groups are tried before buddies, so an id known as both is named as the group.
            ZoomGroup group = messenger.getGroupById(id);
            if (group != null) {
                name = group.getGroupDisplayName(null);
            } else {
                ZoomBuddy buddy = messenger.getBuddyWithJID(id);
                if (buddy != null) {
                    name = BuddyNameUtil.getBuddyDisplayName(buddy, null);
                }
            }
            // An empty or missing name falls back to the id, so each listed id maps to a non-empty
            // name or to itself.
            names.put(id, ZmStringUtils.isEmptyOrNull(name) ? id : name);
        }
        final Collator collator = Collator.getInstance(ZmLocaleUtils.getLocalDefault());
        // PRIMARY strength ignores case and accents, so "Émile" and "emile" compare equal.
        // Collections.sort is stable, so such ties keep their input order.
        collator.setStrength(Collator.PRIMARY);
        // Sorting a copy leaves the caller's list unchanged; duplicate ids are kept.
        List<String> sorted = new ArrayList<>(ids);
        Collections.sort(sorted, (a, b) -> collator.compare(names.get(a), names.get(b)));
        return sorted;
    }
}
