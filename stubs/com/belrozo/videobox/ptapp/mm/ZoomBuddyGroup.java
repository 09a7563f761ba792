// Stand-in for the chat engine's contact group (ZoomBuddyGroup): a list of buddies of one kind (such as the robots).
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ZoomBuddyGroup {
    @NonNull
    private final List<ZoomBuddy> buddies;

    public ZoomBuddyGroup(@NonNull List<ZoomBuddy> buddies) {
        this.buddies = new ArrayList<>(buddies);
    }

    public int getBuddyCount() {
        return buddies.size();
    }

    @Nullable
    public ZoomBuddy getBuddyAt(int index) {
        return index >= 0 && index < buddies.size() ? buddies.get(index) : null;
    }
}
