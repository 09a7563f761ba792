/*
 * Carries a list of region strings as a Parcelable. writeToParcel writes the list as one string
 * list, and CREATOR reads that list back into a new item in the same order. The getter hands out
 * the list held by the item.
 */
package com.belrozo.videobox.confapp.meeting;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * The data-center regions a meeting's data may pass through, as chosen.
 */
public class DataRegionsParcelItem implements Parcelable {
    @NonNull
    private final ArrayList<String> selectedRegions;

    public DataRegionsParcelItem(@NonNull ArrayList<String> selectedRegions) {
        // Keeps the caller's list reference itself, so later changes to that list show through
        // getSelectedRegions.
        this.selectedRegions = selectedRegions;
    }

    @NonNull
    public ArrayList<String> getSelectedRegions() {
        return selectedRegions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeStringList(selectedRegions);
    }

    public static final Creator<DataRegionsParcelItem> CREATOR = new Creator<DataRegionsParcelItem>() {
        @Override
        public DataRegionsParcelItem createFromParcel(Parcel source) {
            // Must read the same single string list, at the same position, that writeToParcel
            // wrote, or the parcel's read order no longer matches its write order.
            return new DataRegionsParcelItem(source.createStringArrayList());
        }

        @Override
        public DataRegionsParcelItem[] newArray(int size) {
            return new DataRegionsParcelItem[size];
        }
    };
}
