/*
 * Copies the four fields out of the engine message once, at construction. isShowCaption and
 * isNeedAnnounce both depend only on whether the text is empty, and isNeedShow is always true, so
 * every message reaches the panel.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * A caption message as the caption panel shows it, made from the engine's caption message (LTTMessageInfo): its
 * text, whether it is shown (an empty message clears the caption), whether a screen reader reads it, its
 * translation status and its languages (the target 400 for the speech as spoken).
 */
public class CaptionMessageInfo {
    @NonNull
    private final String text;
    private final int translationStatus;
    private final long sourceLangId;
    private final long targetLangId;

    public CaptionMessageInfo(@NonNull LTTMessageInfo message) {
        // The content must not be null: isShowCaption and isNeedAnnounce call isEmpty on it.
        this.text = message.getMessage().getContent();
        this.translationStatus = message.getMessage().getTranslationStatus();
        this.sourceLangId = message.getMessage().getSrcLanguage();
        this.targetLangId = message.getMessage().getTargetLanguage();
    }

    @NonNull
    public String getText() {
        return text;
    }

    /** The caption shows this message; false for an empty one, which takes the caption away. */
    public boolean isShowCaption() {
        // E.g. text "" gives false here and in isNeedAnnounce while isNeedShow stays true, so the
        // empty message still reaches the panel and clears it without being read out.
        return !text.isEmpty();
    }

    /** The message is for the caption panel (every caption message of the engine is). */
    public boolean isNeedShow() {
        return true;
    }

    /** A screen reader reads the message out. */
    public boolean isNeedAnnounce() {
        return !text.isEmpty();
    }

    /** 0: the message is in its target language; 1: it could not be translated into it. */
    public int getTranslationStatus() {
        return translationStatus;
    }

    public long getSourceLangId() {
        return sourceLangId;
    }

    public long getTargetLangId() {
        return targetLangId;
    }

    @NonNull
    @Override
    public String toString() {
        // Logs the full text, with the language ids as raw numbers.
        return "CaptionMessageInfo{text=" + text + ", translationStatus=" + translationStatus + ", sourceLangId="
                + sourceLangId + ", targetLangId=" + targetLangId + '}';
    }
}
