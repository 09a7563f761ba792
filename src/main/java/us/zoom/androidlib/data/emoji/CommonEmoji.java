/*
 * Immutable value object: the code, display text and short name are set once in the constructor
 * and are only read after that.
 */
package us.zoom.androidlib.data.emoji;

import androidx.annotation.NonNull;

/**
 * One emoji of the common set: its code (the code points in hex, "1f600" or "1f44d-1f3fb"), the text that shows it
 * and its short name (":grinning:").
 */
public class CommonEmoji {
    @NonNull
    private final String code;
    @NonNull
    private final String output;
    @NonNull
    private final String shortName;

    /**
     * No checks are made and the strings are kept as given; the NonNull marks are annotations
     * only.
     */
    public CommonEmoji(@NonNull String code, @NonNull String output, @NonNull String shortName) {
        this.code = code;
        this.output = output;
        this.shortName = shortName;
    }

    @NonNull
    public String getCode() {
        return code;
    }

    @NonNull
    public String getOutput() {
        return output;
    }

    @NonNull
    public String getShortName() {
        return shortName;
    }
}
