/*
 * Fits a chat's member names into the view's width by calling
 * ZmChatTopicUtils.preSequenceGenerator with the stored names, total count and template and with
 * the view's paint. setChatTopicEllipsisText stores the inputs and fits once. onSizeChanged fits
 * again when refitting was asked for and the width changed.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ZmChatTopicUtils;

/**
 * A text view that shows a chat's topic made of its members' names, as many as fit its width, then "+N" for the rest.
 */
public class ZMEllipsisTextView extends ZMTextView {
    @Nullable
    private List<String> names;
    private int totalCount;
    @Nullable
    private String template;
    private boolean refitOnResize;

    public ZMEllipsisTextView(@NonNull Context context) {
        super(context);
    }

    public ZMEllipsisTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the names of a chat of totalCount members, put in the template's "%s" when one is given. Before the view
     * is measured all names are shown; with refitOnResize they are fitted again whenever the width changes.
     */
    public void setChatTopicEllipsisText(@NonNull List<String> names, int totalCount, boolean refitOnResize,
            @Nullable String template) {
        // A copy, so later changes to the caller's list do not affect refits.
        this.names = new ArrayList<>(names);
        this.totalCount = totalCount;
        this.template = template;
        this.refitOnResize = refitOnResize;
        fit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // names is null until setChatTopicEllipsisText runs, so a resize before then changes
        // nothing; a height-only change does not refit.
        if (refitOnResize && names != null && w != oldw) {
            fit(w);
        }
    }

    private void fit(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        // A width of 0, as before the first layout, passes Integer.MAX_VALUE as the space rather
        // than a negative width left after padding.
        setText(ZmChatTopicUtils.preSequenceGenerator(names, width <= 0 ? Integer.MAX_VALUE : available, getPaint(),
                totalCount, template));
    }
}
