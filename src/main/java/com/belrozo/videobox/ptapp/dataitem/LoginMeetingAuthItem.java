/*
 * Carries one kind of authenticated user between components as a Parcelable: id, name, optional
 * domain string and lock flag. writeToParcel and CREATOR keep the same field order: id, name,
 * domains, lock.
 */
package com.belrozo.videobox.ptapp.dataitem;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A kind of user allowed to join a meeting that requires authentication: its id, its name, the email domains it
 * admits (none when any signed-in user may join) and whether those domains are locked against editing.
 */
public class LoginMeetingAuthItem implements Parcelable {
    @NonNull
    private final String id;
    @NonNull
    private final String name;
    /**
     * Null when no domains are set; kept as one string, not split.
     */
    @Nullable
    private final String domains;
    private final boolean domainEditLock;

    public LoginMeetingAuthItem(@NonNull String id, @NonNull String name, @Nullable String domains,
            boolean domainEditLock) {
        this.id = id;
        this.name = name;
        this.domains = domains;
        this.domainEditLock = domainEditLock;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Nullable
    public String getDomains() {
        return domains;
    }

    public boolean isDomainEditLock() {
        return domainEditLock;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // writeString accepts null and readString returns it, so a missing domain list survives
        // the round trip.
        dest.writeString(domains);
        // Stored as an int: 1 for true and 0 for false. On reading, any non-zero value counts as
        // true.
        dest.writeInt(domainEditLock ? 1 : 0);
    }

    public static final Creator<LoginMeetingAuthItem> CREATOR = new Creator<LoginMeetingAuthItem>() {
        @Override
        public LoginMeetingAuthItem createFromParcel(Parcel source) {
            // Arguments are evaluated left to right, so the reads run id, name, domains, lock, in
            // the order they were written.
            return new LoginMeetingAuthItem(source.readString(), source.readString(), source.readString(),
                    source.readInt() != 0);
        }

        @Override
        public LoginMeetingAuthItem[] newArray(int size) {
            return new LoginMeetingAuthItem[size];
        }
    };
}
