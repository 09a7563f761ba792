/*
 * Orders buddy items for display: deactivated accounts go after active ones, then audit robots
 * after the rest, then robots after the rest. Remaining ties are settled by locale-aware collation
 * of each item's sort key, which falls back to the email. Only the base letters decide that last
 * step, because the collator is set to primary strength.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.Nullable;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import us.zoom.androidlib.utils.ZmStringUtils;

public class BuddyComparator implements Comparator<MMBuddyItem> {

    private Collator collator;

    public BuddyComparator(Locale locale) {
        collator = Collator.getInstance(locale);
        // Primary strength makes "anna", "Anna" and "Änna" compare equal, so case and accents
        // don't split otherwise identical names.
        collator.setStrength(Collator.PRIMARY);
    }

    @Override
    public int compare(@Nullable MMBuddyItem item1, @Nullable MMBuddyItem item2) {
        if (item1 ==  item2) {
            // same instance, or both null
            return 0;
        }
        /**
         * 禁用用户放到最后
         */
        if (item1.isDeactivated() && !item2.isDeactivated()) {
            return 1;
        }

        if (!item1.isDeactivated() && item2.isDeactivated()) {
            return -1;
        }

        if (item1.isAuditRobot() && !item2.isAuditRobot()) {
            return 1;
        }

        if (!item1.isAuditRobot() && item2.isAuditRobot()) {
            return -1;
        }

        if (item1.isRobot() && !item2.isRobot()) {
            return 1;
        }

        if (!item1.isRobot() && item2.isRobot()) {
            return -1;
        }

        // sortKey, then email.
        String key1 = getSortKey(item1);
        String key2 = getSortKey(item2);
        return collator.compare(key1, key2);
    }

    /**
     * An empty or null sortKey falls back to the email, and a null email falls back to "", so the
     * collator never receives null; e.g. sortKey "" with email "bo@x" sorts as "bo@x".
     */
    private String getSortKey(MMBuddyItem item) {
        String key = item.sortKey;
        if (ZmStringUtils.isEmptyOrNull(key)) {
            key = item.email == null ? "" : item.email;
        }
        return key;
    }
}
