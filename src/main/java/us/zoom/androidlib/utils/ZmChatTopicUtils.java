/*
 * Builds the longest comma-separated run of names, followed by "+N" for the rest, whose width
 * under the given Paint fits availableWidth, optionally placed into a "%s" template. Names are
 * added one at a time. When a full name does not fit, shorter ellipsized cuts of that name are
 * tried before giving up.
 */
package us.zoom.androidlib.utils;

import android.graphics.Paint;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;

public class ZmChatTopicUtils {
    public static String preSequenceGenerator(List<String> names, int availableWidth, Paint paint, int totalCount, String ellipsisTemplate) {
        if (names.isEmpty()) return "";
        // totalCount is raised to at least the list size so the "+N" remainder never goes
        // negative.
        if (totalCount < names.size()) {
            totalCount = names.size();
        }
        // The fallback text "+total", put in the template like every candidate, is used when even
        // the first candidate does not fit.
        String presentNames = (ellipsisTemplate == null || TextUtils.isEmpty(ellipsisTemplate)) ? "+" + totalCount : ellipsisTemplate.replaceFirst("%s", "+" + totalCount);
        String tmpNames = "";
        for (int i = 0; i < names.size(); i++) {
            // Example with names Ann, Bob, Cy and totalCount 5: the candidates are "Ann, +3",
            // "Ann, Bob, +2", then "Ann, Bob, Cy, +1", and the last one that fits is kept.
            int uncounted = totalCount - i - 1;
            String preStr = tmpNames;
            // The comma is left off only after the name that is last overall, so with totalCount 3
            // the final candidate is "Ann, Bob, Cy".
            tmpNames += i < totalCount - 1 ? names.get(i) + ", " : names.get(i);

            String displayNames = tmpNames;
            if (uncounted > 0) {
                displayNames += "+" + uncounted;
            }
            displayNames = (ellipsisTemplate == null || TextUtils.isEmpty(ellipsisTemplate)) ? displayNames : ellipsisTemplate.replaceFirst("%s", Matcher.quoteReplacement(displayNames));

            if (paint.measureText(displayNames) <= availableWidth) {
                presentNames = displayNames;
            } else {
                // generateCombo gives cuts of this name in growing length. Each cut that fits
                // replaces the result, and the first cut that is too wide ends the whole search.
                List<String> tmpList = generateCombo(names.get(i), preStr, uncounted, ellipsisTemplate);
                if (tmpList != null) {
                    for (String s : tmpList) {
                        if (paint.measureText(s) <= availableWidth) {
                            presentNames = s;
                        } else {
                            return presentNames;
                        }
                    }
                }
            }
        }
        return presentNames;
    }

    private static List<String> generateCombo(String name, String preStr, int uncounted, String ellipsisTemplate) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        List<String> rw = new LinkedList<>();
        // Prefixes run from length 1 up to length minus 2, so a name of two characters or fewer
        // yields an empty list. For "Robert" with preStr "Ann, " and 2 uncounted, the first entry
        // is "Ann, R…, +2" and the last is "Ann, Robe…, +2".
        for (int i = 1; i < name.length() - 1; i++) {
            String tmpStr = preStr + name.subSequence(0, i).toString() + "\u2026";
            if (uncounted > 0) {
                tmpStr += ", ";
            }
            if (uncounted > 0) {
                tmpStr += "+" + uncounted;
            }
            tmpStr = (ellipsisTemplate == null || TextUtils.isEmpty(ellipsisTemplate)) ? tmpStr : ellipsisTemplate.replaceFirst("%s", Matcher.quoteReplacement(tmpStr));
            rw.add(tmpStr);
        }
        return rw;
    }
}
