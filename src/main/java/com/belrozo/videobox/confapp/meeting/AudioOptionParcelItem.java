/*
 * Parcelable carrier of an int audio type and the dial-in country list. The two fields are written
 * and read back in the same order, type then list.
 */
package com.belrozo.videobox.confapp.meeting;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * A meeting's audio type and the countries whose dial-in numbers its invitation lists.
 */
public class AudioOptionParcelItem implements Parcelable {
    private final int audioType;
    @NonNull
    private final ArrayList<String> dialInCountries;

    public AudioOptionParcelItem(int audioType, @NonNull ArrayList<String> dialInCountries) {
        this.audioType = audioType;
        // Holds the caller's list itself, not a copy.
        this.dialInCountries = dialInCountries;
    }

    public int getAudioType() {
        return audioType;
    }

    @NonNull
    public ArrayList<String> getDialInCountries() {
        return dialInCountries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Order matters: createFromParcel reads the int first and the list after it.
        dest.writeInt(audioType);
        dest.writeStringList(dialInCountries);
    }

    public static final Creator<AudioOptionParcelItem> CREATOR = new Creator<AudioOptionParcelItem>() {
        @Override
        public AudioOptionParcelItem createFromParcel(Parcel source) {
            // The list comes back as a new ArrayList, so the receiving side does not share it with
            // the sender.
            return new AudioOptionParcelItem(source.readInt(), source.createStringArrayList());
        }

        @Override
        public AudioOptionParcelItem[] newArray(int size) {
            return new AudioOptionParcelItem[size];
        }
    };
}
