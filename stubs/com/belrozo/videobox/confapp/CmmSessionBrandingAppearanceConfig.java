// Stand-in for the meeting engine's session branding request (CmmSessionBrandingAppearanceConfig): which user's
// appearance changes, which parts of it (validFields mask; 2 = the name tag) and the new values.
package com.belrozo.videobox.confapp;

import androidx.annotation.Nullable;

/**
 * Stores each value as set, with no checks; every getter returns null or zero until its setter
 * runs.
 */
public class CmmSessionBrandingAppearanceConfig {
    @Nullable
    private String userGuid;
    private int validFields;
    @Nullable
    private String nametagId;
    @Nullable
    private String name;
    @Nullable
    private String desc;
    @Nullable
    private String pronouns;

    @Nullable
    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(@Nullable String userGuid) {
        this.userGuid = userGuid;
    }

    public int getValidFields() {
        return validFields;
    }

    public void setValidFields(int validFields) {
        this.validFields = validFields;
    }

    @Nullable
    public String getNametagId() {
        return nametagId;
    }

    public void setNametagId(@Nullable String nametagId) {
        this.nametagId = nametagId;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    @Nullable
    public String getDesc() {
        return desc;
    }

    public void setDesc(@Nullable String desc) {
        this.desc = desc;
    }

    @Nullable
    public String getPronouns() {
        return pronouns;
    }

    public void setPronouns(@Nullable String pronouns) {
        this.pronouns = pronouns;
    }
}
