/*
 * Parcelable carrier, between screens, of the approve-or-block flag and the list of chosen
 * countries or regions. writeToParcel writes the flag as an int and then the list, and CREATOR
 * reads them back in that same order.
 */
package com.belrozo.videobox.confapp.meeting;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * Whether users from the chosen countries or regions are let into the meeting (approve) or kept out (block), and
 * those countries or regions.
 */
public class ApproveOrBlockRegionsOptionParcelItem implements Parcelable {
    private final boolean approve;
    @NonNull
    private final ArrayList<String> selectedCountries;

    public ApproveOrBlockRegionsOptionParcelItem(boolean approve, @NonNull ArrayList<String> selectedCountries) {
        this.approve = approve;
        // Keeps the given list itself, without copying it, so the caller's later changes to it
        // show here.
        this.selectedCountries = selectedCountries;
    }

    public boolean isApprove() {
        return approve;
    }

    @NonNull
    public ArrayList<String> getSelectedCountries() {
        return selectedCountries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The boolean is written as 1 or 0, and the reader treats any non-zero value as true.
        dest.writeInt(approve ? 1 : 0);
        dest.writeStringList(selectedCountries);
    }

    public static final Creator<ApproveOrBlockRegionsOptionParcelItem> CREATOR =
            new Creator<ApproveOrBlockRegionsOptionParcelItem>() {
                @Override
                public ApproveOrBlockRegionsOptionParcelItem createFromParcel(Parcel source) {
                    // Reads in write order, flag first and list second; reordering either side
                    // breaks every parcel. The list comes back as a new ArrayList.
                    return new ApproveOrBlockRegionsOptionParcelItem(source.readInt() != 0,
                            source.createStringArrayList());
                }

                @Override
                public ApproveOrBlockRegionsOptionParcelItem[] newArray(int size) {
                    return new ApproveOrBlockRegionsOptionParcelItem[size];
                }
            };
}
