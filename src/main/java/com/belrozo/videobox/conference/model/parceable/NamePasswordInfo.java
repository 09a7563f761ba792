/*
 * Carries the name-and-password prompt's state across a Parcel. The field order written by
 * writeToParcel must match the order the Parcel constructor reads: each boolean as one byte (1 or
 * 0) and the name as a nullable string. CREATOR rebuilds the object through that constructor. A
 * new instance shows the screen-name field, has no name and does not mark the password as wrong.
 */
package com.belrozo.videobox.conference.model.parceable;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * What the name and password prompt shows: the screen-name field or not (with its prefilled name), and whether
 * the password given before was wrong.
 */
public class NamePasswordInfo implements Parcelable {
    /**
     * Defaults to true, so a prompt built with the no-argument constructor asks for the name
     * unless told otherwise.
     */
    private boolean showScreenName = true;
    @Nullable
    private String screenName;
    private boolean passwordWrong;

    public NamePasswordInfo() {
    }

    protected NamePasswordInfo(@NonNull Parcel in) {
        // The read order mirrors writeToParcel (showScreenName, screenName, passwordWrong). A new
        // field must be added at the same place in both, or every later field reads shifted bytes.
        showScreenName = in.readByte() != 0;
        screenName = in.readString();
        passwordWrong = in.readByte() != 0;
    }

    public boolean isShowScreenName() {
        return showScreenName;
    }

    public void setShowScreenName(boolean showScreenName) {
        this.showScreenName = showScreenName;
    }

    @Nullable
    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(@Nullable String screenName) {
        this.screenName = screenName;
    }

    public boolean isPasswordWrong() {
        return passwordWrong;
    }

    public void setPasswordWrong(boolean passwordWrong) {
        this.passwordWrong = passwordWrong;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeByte((byte) (showScreenName ? 1 : 0));
        dest.writeString(screenName);
        dest.writeByte((byte) (passwordWrong ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NamePasswordInfo> CREATOR = new Creator<NamePasswordInfo>() {
        @Override
        public NamePasswordInfo createFromParcel(Parcel in) {
            return new NamePasswordInfo(in);
        }

        @Override
        public NamePasswordInfo[] newArray(int size) {
            return new NamePasswordInfo[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        return "NamePasswordInfo{showScreenName=" + showScreenName + ", screenName=" + screenName
                + ", passwordWrong=" + passwordWrong + '}';
    }
}
