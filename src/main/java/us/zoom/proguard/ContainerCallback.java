package us.zoom.proguard;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * How a dynamic panel of the meeting screen reaches the part that places the panels: to show a panel (building
 * it the first time) and, under the name showLayout, to take a panel away.
 */
public interface ContainerCallback {
    /** Shows the panel of this layout and returns its view; null when it cannot be shown. */
    @Nullable
    View createView(@Nullable Context context, int layoutId);

    /** Takes the panel of this layout away (despite the name, it hides it). */
    void showLayout(int layoutId);
}
