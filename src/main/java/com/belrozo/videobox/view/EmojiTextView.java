/*
 * Adds nothing to ZMTextView but two constructors, each passing its arguments straight to the
 * superclass, so it draws text exactly as that class does.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.widget.ZMTextView;

/**
 * A text view that shows emojis (as the system's font draws them).
 */
public class EmojiTextView extends ZMTextView {
    public EmojiTextView(@NonNull Context context) {
        super(context);
    }

    public EmojiTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
