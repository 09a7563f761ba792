/*
 * Compares two command items first by robot screen name and then by command text. Both comparisons
 * go through one Collator built for the locale given to the constructor.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * Orders robot commands by their robot's name, then by the command, as the language sorts them.
 */
public class SlashCommandItemComparator implements Comparator<SlashCommandPopup.CommandItem> {
    @NonNull
    private final Collator collator;

    public SlashCommandItemComparator(@NonNull Locale locale) {
        collator = Collator.getInstance(locale);
        // PRIMARY strength ignores case and accent differences, so "Deploy" and "déploy" compare
        // equal.
        collator.setStrength(Collator.PRIMARY);
    }

    @Override
    public int compare(SlashCommandPopup.CommandItem lhs, SlashCommandPopup.CommandItem rhs) {
        int byRobot = collator.compare(ZmStringUtils.safeString(lhs.getScreenName()),
                ZmStringUtils.safeString(rhs.getScreenName()));
        // A difference in robot name decides the order; command texts are compared only between
        // commands of the same robot.
        if (byRobot != 0) {
            return byRobot;
        }
        return collator.compare(command(lhs), command(rhs));
    }

    @NonNull
    private static String command(@NonNull SlashCommandPopup.CommandItem item) {
        // An item without a command2 compares as "", which sorts before any non-empty command.
        return item.getCommand2() == null ? "" : ZmStringUtils.safeString(item.getCommand2().getCommand());
    }
}
