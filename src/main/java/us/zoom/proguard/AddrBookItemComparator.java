/*
 * Compares screen names with a PRIMARY-strength Collator, so names differing only in case or
 * accents tie. Ties fall back to exact jid order, which keeps distinct contacts apart.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.IMAddrBookItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * Orders contacts by their names as the language sorts them, then by jid.
 */
public class AddrBookItemComparator implements Comparator<IMAddrBookItem> {
    @NonNull
    private final Collator collator;

    public AddrBookItemComparator(@NonNull Locale locale) {
        collator = Collator.getInstance(locale);
        // PRIMARY strength: e.g. "anna" and "Anna" compare equal here, and only the jid decides
        // their order.
        collator.setStrength(Collator.PRIMARY);
    }

    @Override
    public int compare(IMAddrBookItem lhs, IMAddrBookItem rhs) {
        // Names and jids pass through safeString before comparing, but lhs and rhs themselves are
        // dereferenced, so they must not be null.
        int byName = collator.compare(ZmStringUtils.safeString(lhs.getScreenName()),
                ZmStringUtils.safeString(rhs.getScreenName()));
        return byName != 0 ? byName : ZmStringUtils.safeString(lhs.getJid()).compareTo(ZmStringUtils.safeString(rhs.getJid()));
    }
}
