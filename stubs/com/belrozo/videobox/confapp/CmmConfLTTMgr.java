// Stand-in for the meeting engine's live transcription and translation manager (CmmConfLTTMgr): whether the
// captions are translated, into which language the meeting's captions go, whether the original line is shown
// too, and the names of the caption languages by the engine's language ids.
package com.belrozo.videobox.confapp;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CmmConfLTTMgr {
    private boolean translationEnabled;
    @Nullable
    private String meetingTranslationLanguage;
    private boolean showOriginalAndTranslated;
    @NonNull
    private final SparseArray<String> languageTexts = new SparseArray<>();

    public boolean isTranslationEnabled() {
        return translationEnabled;
    }

    /** The language the meeting's captions are translated into; null or empty when none is chosen. */
    @Nullable
    public String getMeetingTranslationLanguage() {
        return meetingTranslationLanguage;
    }

    /** Captions show the original line above the translated one (else only one of them). */
    public boolean isShowOriginalAndTranslated() {
        return showOriginalAndTranslated;
    }

    /** The name of a caption language; empty for a language the engine does not know. */
    @NonNull
    public String getLanguageTextFromLangId(int langId) {
        String text = languageTexts.get(langId);
        return text == null ? "" : text;
    }

    /** The engine's entry: caption translation was turned on or off, into this language, with or without the original. */
    public void setTranslation(boolean enabled, @Nullable String meetingLanguage, boolean showOriginalAndTranslated) {
        translationEnabled = enabled;
        meetingTranslationLanguage = meetingLanguage;
        this.showOriginalAndTranslated = showOriginalAndTranslated;
    }

    /** The engine's entry: a caption language it offers, by its id. */
    public void addLanguage(int langId, @NonNull String text) {
        languageTexts.put(langId, text);
    }
}
