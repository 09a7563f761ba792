/*
 * An immutable row model for a group chat, with accessors named after its fields. title is never
 * null but may be empty, and then mucNameList supplies the names. message, messageSuffix and
 * timeText are CharSequences, so they can carry styled text.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMProtos;

/**
 * A group chat listed as one the user already has with the same people: its title (empty when it has none, then
 * its members' names stand for it), its last message with a suffix and the time.
 */
public class MucItem {
    /**
     * Identifies the row and must not be null.
     */
    @NonNull
    private final String itemId;
    @NonNull
    private final String title;
    /**
     * May be null even when title is empty; the class does not enforce that one of them is
     * present.
     */
    @Nullable
    private final IMProtos.MucNameList mucNameList;
    @Nullable
    private final CharSequence message;
    @Nullable
    private final CharSequence messageSuffix;
    @Nullable
    private final CharSequence timeText;

    public MucItem(@NonNull String itemId, @NonNull String title, @Nullable IMProtos.MucNameList mucNameList,
            @Nullable CharSequence message, @Nullable CharSequence messageSuffix, @Nullable CharSequence timeText) {
        this.itemId = itemId;
        this.title = title;
        this.mucNameList = mucNameList;
        this.message = message;
        this.messageSuffix = messageSuffix;
        this.timeText = timeText;
    }

    @NonNull
    public String itemId() {
        return itemId;
    }

    @NonNull
    public String title() {
        return title;
    }

    @Nullable
    public IMProtos.MucNameList mucNameList() {
        return mucNameList;
    }

    @Nullable
    public CharSequence message() {
        return message;
    }

    @Nullable
    public CharSequence messageSuffix() {
        return messageSuffix;
    }

    @Nullable
    public CharSequence timeText() {
        return timeText;
    }
}
