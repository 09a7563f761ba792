/*
 * Implementers write their state into the activity's bundle and read it back when the activity is
 * re-created.
 */
package us.zoom.proguard;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * A part of the meeting screen that keeps some state across the activity's re-creation.
 */
public interface ConfStateSaver {
    void saveState(@Nullable Bundle bundle);

    /** A null bundle means a fresh start. */
    void restoreState(@Nullable Bundle bundle);
}
