package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A one-line text that is cut with an ellipsis where it does not fit.
 */
public class ZMEllipsisTextView extends ZMTextView {
    public ZMEllipsisTextView(@NonNull Context context) {
        super(context);
    }

    public ZMEllipsisTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
