/*
 * Parses the HTML with HtmlCompat in legacy mode, then swaps each URLSpan for a ClickableSpan over
 * the same range with the same flags, so a tap reaches the listener with the link's URL and text.
 */
package us.zoom.androidlib.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

/**
 * Turns a bit of HTML (as servers send in notices) into text whose links call the caller back when tapped.
 */
public class ZMHtmlUtil {
    /** Told when a link of the text is tapped: its URL and its text. */
    public interface OnURLSpanClickListener {
        void onClick(View view, String url, String text);
    }

    /**
     * The HTML as styled text; each link calls the listener instead of opening by itself, and is underlined only
     * when underline is set.
     */
    @NonNull
    public static SpannableStringBuilder fromHtml(@Nullable Context context, @NonNull String html,
            @Nullable OnURLSpanClickListener listener, boolean underline) {
        Spanned spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        // getSpans returns an array, so removing and adding spans inside the loop does not upset
        // the iteration.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // Reusing the old start, end and flags keeps the new span exactly where the link was.
            // Example: "go <a href="u">here</a>" becomes "go here" with a span over 3..7, URL u
            // and text "here".
            int flags = text.getSpanFlags(span);
            String url = span.getURL();
            // url and linkText are copied into locals that the anonymous span captures, so each
            // span keeps its own link.
            String linkText = text.subSequence(start, end).toString();
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // With a null listener the links still look like links but do nothing when
                    // tapped.
                    if (listener != null) {
                        listener.onClick(widget, url, linkText);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint paint) {
                    // super sets the link color and the underline, and the next line then
                    // overrides only the underline.
                    super.updateDrawState(paint);
                    paint.setUnderlineText(underline);
                }
            }, start, end, flags);
        }
        return text;
    }
}
