/*
 * Each constructor fills one of the two fields: a person with remaining set to 0, or a count with
 * a null buddy. A null buddy is how the adapter tells the two apart.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.IMProtos;

/**
 * One place in a channel preview's member row: a person, or the count of members not shown.
 */
public class MemberPreviewItem {
    @Nullable
    public final IMProtos.BuddyPreviewInfo buddy;
    public final long remaining;

    public MemberPreviewItem(@Nullable IMProtos.BuddyPreviewInfo buddy) {
        this.buddy = buddy;
        this.remaining = 0;
    }

    public MemberPreviewItem(long remaining) {
        this.buddy = null;
        this.remaining = remaining;
    }
}
