/*
 * Holds the one process-wide set of emoji helpers: the common emoji helper that installs the emoji
 * list, and a frequent emoji handler for each side. getInstance always returns the same object,
 * and each getter always returns the same helper, so every caller shares their state.
 */
package com.belrozo.videobox.emoji;

import androidx.annotation.NonNull;

import com.belrozo.videobox.emoji.conf.ConfFrequentEmojiHandler;
import com.belrozo.videobox.emoji.pt.PtFrequentEmojiHandler;

/**
 * The program's emojis: the common set and the lists of the emojis I used, one for the main side and one for the
 * meeting (each side of the program keeps its own; here both run in one process).
 */
public class EmojiManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final EmojiManager instance = new EmojiManager();

    @NonNull
    private final CommonEmojiHelper commonEmojiHelper = new CommonEmojiHelper();
    @NonNull
    private final PtFrequentEmojiHandler ptFrequentEmojiHandler = new PtFrequentEmojiHandler();
    @NonNull
    private final ConfFrequentEmojiHandler confFrequentEmojiHandler = new ConfFrequentEmojiHandler();

    @NonNull
    public static EmojiManager getInstance() {
        return instance;
    }

    @NonNull
    public CommonEmojiHelper getCommonEmojiHelper() {
        return commonEmojiHelper;
    }

    @NonNull
    public PtFrequentEmojiHandler getPtFrequentEmojiHandler() {
        return ptFrequentEmojiHandler;
    }

    @NonNull
    public ConfFrequentEmojiHandler getConfFrequentEmojiHandler() {
        return confFrequentEmojiHandler;
    }
}
