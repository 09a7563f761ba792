/*
 * Keeps an in-memory, most-recent-first list of emoji codes, capped at twenty, backed by a JSON
 * string in settings under a key each subclass chooses. Every public call first loads the saved
 * list once; adding moves a code to the front and trims the tail, and reading maps codes back to
 * emojis through the subclass's categories. Stored codes that match no emoji, or that are
 * excluded, stay in the list but are never returned.
 */
package com.belrozo.videobox.emoji;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.util.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.data.emoji.CommonEmoji;
import us.zoom.androidlib.data.emoji.EmojiCategory;
import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * The emojis I used last, most recent first, kept as a JSON list of their codes in the settings. Each side of the
 * program (the main side and the meeting) keeps one and tells the other of each emoji I use.
 */
public abstract class FrequentEmojiHandler {
    private static final int MAX_COUNT = 20;

    @NonNull
    protected final List<String> frequentUsedEmojis = new ArrayList<>();
    private boolean loaded;

    protected abstract List<EmojiCategory> getEmojiCategories();

    protected abstract String getFrequentUsedKey();

    protected abstract boolean isExcluded(CommonEmoji commonEmoji);

    /** Puts the emoji first; an emoji this side does not offer is left out. Saves the list when asked to. */
    public void addFrequentUsedEmoji(String code, boolean isNeedSaveAndSend) {
        // Loading first keeps a save from writing only this session's codes over the stored list.
        load();
        CommonEmoji emoji = findEmoji(code);
        if (emoji == null || isExcluded(emoji)) {
            return;
        }
        // Removing before inserting moves a repeat to the front instead of listing it twice.
        frequentUsedEmojis.remove(code);
        frequentUsedEmojis.add(0, code);
        // With 20 codes and a new one, size 21 drops the oldest, the last.
        while (frequentUsedEmojis.size() > MAX_COUNT) {
            frequentUsedEmojis.remove(frequentUsedEmojis.size() - 1);
        }
        // Without the flag the change stays in memory only.
        if (isNeedSaveAndSend) {
            PreferenceUtil.saveStringValue(getFrequentUsedKey(), new Gson().toJson(frequentUsedEmojis));
        }
    }

    /** The emojis of the list that this side offers, most recent first. */
    @NonNull
    public List<CommonEmoji> getFrequentUsedEmojis() {
        load();
        List<CommonEmoji> result = new ArrayList<>();
        for (String code : frequentUsedEmojis) {
            CommonEmoji emoji = findEmoji(code);
            if (emoji != null && !isExcluded(emoji)) {
                result.add(emoji);
            }
        }
        return result;
    }

    /** Reads the saved list once, the first time it is needed. */
    private void load() {
        if (loaded) {
            return;
        }
        // Set before reading, so an empty or unreadable value is not read again.
        loaded = true;
        String json = PreferenceUtil.readStringValue(getFrequentUsedKey(), null);
        if (ZmStringUtils.isEmptyOrNull(json)) {
            return;
        }
        try {
            List<String> saved = new Gson().fromJson(json, new TypeToken<List<String>>() { }.getType());
            if (saved != null) {
                frequentUsedEmojis.addAll(saved);
            }
        } catch (JsonParseException e) {
            // A list that can't be read starts again empty.
        }
    }

    @Nullable
    private CommonEmoji findEmoji(@Nullable String code) {
        for (EmojiCategory category : getEmojiCategories()) {
            for (CommonEmoji emoji : category.getEmojis()) {
                // A null code matches nothing, as equals(null) is false; the first category
                // holding the code wins.
                if (emoji.getCode().equals(code)) {
                    return emoji;
                }
            }
        }
        return null;
    }
}
