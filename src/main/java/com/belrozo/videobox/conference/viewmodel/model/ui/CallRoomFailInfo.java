/*
 * Immutable record of a failed room-system call, holding the contact and the call type. The nested
 * Contact marks its name and address as non-null, but neither constructor checks its arguments.
 */
package com.belrozo.videobox.conference.viewmodel.model.ui;

import androidx.annotation.NonNull;

/**
 * Calling a room system into the meeting failed: the room called and how (the call type), so that it can be
 * called back.
 */
public class CallRoomFailInfo {
    /** A room system: its name and the address it is called at. */
    public static class Contact {
        @NonNull
        private final String displayName;
        @NonNull
        private final String address;

        /**
         * Both strings are kept as given; the annotations are the only guard against null.
         */
        public Contact(@NonNull String displayName, @NonNull String address) {
            this.displayName = displayName;
            this.address = address;
        }

        @NonNull
        public String getDisplayName() {
            return displayName;
        }

        @NonNull
        public String getAddress() {
            return address;
        }
    }

    @NonNull
    private final Contact contact;
    private final int callType;

    /**
     * callType is kept as given, with no check of its range.
     */
    public CallRoomFailInfo(@NonNull Contact contact, int callType) {
        this.contact = contact;
        this.callType = callType;
    }

    @NonNull
    public Contact getContact() {
        return contact;
    }

    public int getCallType() {
        return callType;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the address and the call type but leaves the display name out.
        return "CallRoomFailInfo{address=" + contact.getAddress() + ", callType=" + callType + '}';
    }
}
