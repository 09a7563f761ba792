// Stand-in for the native layer's protobuf messages of meeting info (MeetingInfoProtos): a scheduled or
// running meeting as the PT app knows it.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

public final class MeetingInfoProtos {
    private MeetingInfoProtos() {
    }

    public static final class MeetingInfoProto {
        private final long meetingNumber;
        @NonNull
        private final String password;

        public MeetingInfoProto(long meetingNumber, @NonNull String password) {
            this.meetingNumber = meetingNumber;
            this.password = password;
        }

        public long getMeetingNumber() {
            return meetingNumber;
        }

        @NonNull
        public String getPassword() {
            return password;
        }
    }
}
