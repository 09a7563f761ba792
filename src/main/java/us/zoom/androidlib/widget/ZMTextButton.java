/*
 * An AppCompat button kept as the program's own type, built from code or from layout XML through
 * two constructors that pass straight to the superclass.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that is only its text (no raised background), for actions laid over the meeting.
 */
public class ZMTextButton extends AppCompatButton {
    public ZMTextButton(@NonNull Context context) {
        super(context);
    }

    public ZMTextButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
