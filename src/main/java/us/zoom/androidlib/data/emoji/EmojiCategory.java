/*
 * Wraps the emoji list of one category.
 */
package us.zoom.androidlib.data.emoji;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * One page of the emoji panel (people, nature, ...): its emojis in the order shown.
 */
public class EmojiCategory {
    @NonNull
    private final List<CommonEmoji> emojis;

    public EmojiCategory(@NonNull List<CommonEmoji> emojis) {
        // The list is stored, not copied, so later changes the caller makes show through
        // getEmojis.
        this.emojis = emojis;
    }

    @NonNull
    public List<CommonEmoji> getEmojis() {
        return emojis;
    }
}
