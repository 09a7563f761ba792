/*
 * Wraps a value so that it can be taken only once, for events that must not replay.
 */
package com.belrozo.videobox.repository.other;

import androidx.annotation.Nullable;

/**
 * An update handed to the screen once: the first unwrap gives it, later ones (after a screen rebuild) give null.
 */
public class UpdateState<T> {
    @Nullable
    private T content;

    public UpdateState(@Nullable T content) {
        this.content = content;
    }

    @Nullable
    public T unwrap() {
        T result = content;
        // Clearing before returning is what makes every later unwrap give null.
        content = null;
        return result;
    }
}
