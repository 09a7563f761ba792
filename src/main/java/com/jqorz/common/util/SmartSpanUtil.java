/*
 * Builds a TextView's text in one fluent chain. The static a(view) starts the chain. Each a(text)
 * appends a part and records where it began, and g and a(span) mark the text from that start to
 * the current end. c sets the result on the view. A styling call must follow the a(text) of the
 * part it styles.
 */
package com.jqorz.common.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Builds a TextView's text from parts: a(text) starts a part, g(colour) colours it, a(span) makes it clickable,
 * c() sets the whole on the view.
 */
public class SmartSpanUtil {
    @NonNull
    private final TextView view;
    @NonNull
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Start index of the latest part in the builder; styles run from here to the builder's end.
     */
    private int partStart;
    private boolean clickable;

    private SmartSpanUtil(@NonNull TextView view) {
        this.view = view;
    }

    /** Starts building the text of this view. */
    @NonNull
    public static SmartSpanUtil a(@NonNull TextView view) {
        return new SmartSpanUtil(view);
    }

    /** A new part with this text. */
    @NonNull
    public SmartSpanUtil a(@Nullable CharSequence text) {
        partStart = builder.length();
        // Null text adds an empty part.
        builder.append(text == null ? "" : text);
        return this;
    }

    /** The current part in this colour. */
    @NonNull
    public SmartSpanUtil g(@ColorInt int color) {
        // The span is exclusive at both ends, so text appended later is not coloured.
        builder.setSpan(new ForegroundColorSpan(color), partStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** A tap on the current part goes to this span. */
    @NonNull
    public SmartSpanUtil a(@NonNull ClickableSpan span) {
        builder.setSpan(span, partStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Remembered so that c() installs a link movement method, without which taps on the span
        // are not delivered.
        clickable = true;
        return this;
    }

    /** Sets the text built on the view. */
    public void c() {
        view.setText(builder);
        if (clickable) {
            // Set only when a clickable part exists, so plain text keeps the view's own movement
            // method.
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
