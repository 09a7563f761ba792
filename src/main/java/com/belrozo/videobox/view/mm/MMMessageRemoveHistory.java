/*
 * A centered text row that shows the note that older history was removed. The text comes from
 * setMessage, and the same small-padding dimension is applied to all four sides.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import us.zoom.videomeetings.R;

/**
 * The tip at the end of a list that older history has been removed.
 */
public class MMMessageRemoveHistory extends AppCompatTextView {
    public MMMessageRemoveHistory(@NonNull Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * A null message clears the row's text.
     */
    public void setMessage(@Nullable String message) {
        setText(message);
    }
}
