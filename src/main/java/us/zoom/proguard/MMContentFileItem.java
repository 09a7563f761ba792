/*
 * Holds public mutable fields only; type tells which of label or file is in use, and either may be
 * null.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.belrozo.videobox.view.mm.MMZoomFile;

/**
 * A row of a files list: a month label, a file, or a tip, by its type.
 */
public class MMContentFileItem {
    public int type;
    @Nullable
    public String label;
    @Nullable
    public MMZoomFile file;
}
