/*
 * A RecyclerView subclass with the three standard view constructors: from code, from XML, and from
 * XML with a default style attribute. Each passes straight to the superclass with nothing added.
 */
package us.zoom.androidlib.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The program's RecyclerView.
 */
public class ZMRecyclerView extends RecyclerView {
    public ZMRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ZMRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZMRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
