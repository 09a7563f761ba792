/*
 * Carries a template's id and name between components as a Parcelable; writeToParcel and CREATOR
 * must keep the same field order.
 */
package com.belrozo.videobox.ptapp;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * A meeting template of the account: its id and the name the pickers show.
 */
public class TemplateItem implements Parcelable {
    @NonNull
    private final String id;
    @NonNull
    private final String name;

    public TemplateItem(@NonNull String id, @NonNull String name) {
        this.id = id;
        this.name = name;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Creator<TemplateItem> CREATOR = new Creator<TemplateItem>() {
        @Override
        public TemplateItem createFromParcel(Parcel source) {
            // Arguments are evaluated left to right, so the first readString is the id, matching
            // the write order.
            return new TemplateItem(source.readString(), source.readString());
        }

        @Override
        public TemplateItem[] newArray(int size) {
            return new TemplateItem[size];
        }
    };
}
