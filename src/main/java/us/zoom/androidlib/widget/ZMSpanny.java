/*
 * A spannable builder whose setSpans styles the first occurrence of a substring and returns
 * itself, so calls can be chained.
 */
package us.zoom.androidlib.widget;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.annotation.NonNull;

/**
 * Text with styles: spans are put on the places where a marked piece of the text occurs.
 */
public class ZMSpanny extends SpannableStringBuilder {

    public ZMSpanny(@NonNull CharSequence text) {
        super(text);
    }

    /** Puts the spans on the first place where the piece occurs in the text; nothing when it does not occur. */
    public ZMSpanny setSpans(@NonNull String piece, @NonNull Object... spans) {
        // An empty piece counts as absent, since indexOf would match it at 0; e.g. "ab" in "xaby"
        // gives start 1 and the range 1 to 3.
        int start = piece.isEmpty() ? -1 : toString().indexOf(piece);
        if (start < 0) {
            return this;
        }
        for (Object span : spans) {
            setSpan(span, start, start + piece.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
