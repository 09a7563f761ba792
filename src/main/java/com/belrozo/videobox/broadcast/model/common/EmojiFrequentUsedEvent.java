/*
 * Serializable payload carrying one emoji code across the in-app broadcasts; both receivers read
 * it after an instanceof check.
 */
package com.belrozo.videobox.broadcast.model.common;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * The data of a message to the other side of the program: I used this emoji (its code).
 */
public class EmojiFrequentUsedEvent implements Serializable {
    /**
     * Explicit serial version, so the serialized form stays fixed as long as this number does.
     */
    private static final long serialVersionUID = 1L;
    @NonNull
    private final String code;

    public EmojiFrequentUsedEvent(@NonNull String code) {
        this.code = code;
    }

    @NonNull
    public String getCode() {
        return code;
    }
}
