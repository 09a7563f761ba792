/*
 * Holds one tracking field of the account and carries it across a Parcel. writeToParcel writes id,
 * name, the offered values and the chosen value in that order, and CREATOR reads them back in the
 * same order straight into the constructor, so the two sequences must change together or the
 * fields come back shifted.
 */
package com.belrozo.videobox.ptapp;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * A tracking field of the account: its id, its name, the values the account offers for it and the value chosen.
 */
public class TrackingFieldInfo implements Parcelable {
    @NonNull
    private final String id;
    @NonNull
    private final String name;
    @NonNull
    private final ArrayList<String> values;
    @Nullable
    private final String value;

    /**
     * The values list is stored as given, so getValues returns that same list object and later
     * changes to it by the caller show through here.
     */
    public TrackingFieldInfo(@NonNull String id, @NonNull String name, @NonNull ArrayList<String> values,
            @Nullable String value) {
        this.id = id;
        this.name = name;
        this.values = values;
        this.value = value;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public ArrayList<String> getValues() {
        return values;
    }

    @Nullable
    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // The offered values go out as a string list so that createFromParcel can rebuild them
        // with createStringArrayList; the chosen value may be null, which writeString and
        // readString carry through as null.
        dest.writeStringList(values);
        dest.writeString(value);
    }

    public static final Creator<TrackingFieldInfo> CREATOR = new Creator<TrackingFieldInfo>() {
        @Override
        public TrackingFieldInfo createFromParcel(Parcel source) {
            // Arguments are read in exactly the order writeToParcel wrote them: id, name, values,
            // value.
            return new TrackingFieldInfo(source.readString(), source.readString(), source.createStringArrayList(),
                    source.readString());
        }

        @Override
        public TrackingFieldInfo[] newArray(int size) {
            return new TrackingFieldInfo[size];
        }
    };
}
