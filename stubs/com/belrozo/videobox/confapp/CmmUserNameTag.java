// Stand-in for the meeting engine's name tag of a user (CmmUserNameTag): the name, description and pronouns the
// meeting's branding shows on the user's video tile.
package com.belrozo.videobox.confapp;

import androidx.annotation.Nullable;

public class CmmUserNameTag {
    @Nullable
    private final String name;
    @Nullable
    private final String desc;
    @Nullable
    private final String pronouns;

    public CmmUserNameTag(@Nullable String name, @Nullable String desc, @Nullable String pronouns) {
        this.name = name;
        this.desc = desc;
        this.pronouns = pronouns;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getDesc() {
        return desc;
    }

    @Nullable
    public String getPronouns() {
        return pronouns;
    }
}
