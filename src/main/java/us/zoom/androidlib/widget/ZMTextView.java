/*
 * An AppCompat text view with the code-only and XML-inflation constructors, both passing straight
 * to the superclass with nothing added.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The program's text view.
 */
public class ZMTextView extends AppCompatTextView {
    public ZMTextView(@NonNull Context context) {
        super(context);
    }

    public ZMTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
