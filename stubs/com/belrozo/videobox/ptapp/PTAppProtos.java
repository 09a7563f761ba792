// Stand-in for the PT (home) app's protobuf messages (PTAppProtos): the invitation to a call, with a plain
// byte form of its own (meeting number, caller's name, timed out) in place of the protobuf wire format; the list of
// capture devices.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import com.google.protobuf.InvalidProtocolBufferException;

public final class PTAppProtos {
    private PTAppProtos() {
    }

    /** An invitation to a call (a meeting) from another user. */
    public static final class InvitationItem {
        private final long meetingNumber;
        @NonNull
        private final String fromUserScreenName;
        private final boolean isTimeOut;

        public InvitationItem(long meetingNumber, @NonNull String fromUserScreenName, boolean isTimeOut) {
            this.meetingNumber = meetingNumber;
            this.fromUserScreenName = fromUserScreenName;
            this.isTimeOut = isTimeOut;
        }

        public long getMeetingNumber() {
            return meetingNumber;
        }

        @NonNull
        public String getFromUserScreenName() {
            return fromUserScreenName;
        }

        /** The invitation ended because nobody answered in time. */
        public boolean getIsTimeOut() {
            return isTimeOut;
        }

        @NonNull
        public byte[] toByteArray() {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (DataOutputStream out = new DataOutputStream(bytes)) {
                out.writeLong(meetingNumber);
                // A name longer than 65535 bytes in modified UTF-8 fails here as an
                // IllegalStateException, a limit protobuf strings do not have.
                out.writeUTF(fromUserScreenName);
                out.writeBoolean(isTimeOut);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return bytes.toByteArray();
        }

        @NonNull
        public static InvitationItem parseFrom(@Nullable byte[] data) throws InvalidProtocolBufferException {
            // A null array gives InvalidProtocolBufferException here, where a generated protobuf
            // parseFrom throws NullPointerException.
            if (data == null) {
                throw new InvalidProtocolBufferException("no InvitationItem bytes");
            }
            try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
                InvitationItem item = new InvitationItem(in.readLong(), in.readUTF(), in.readBoolean());
                if (in.available() > 0) {
                    throw new InvalidProtocolBufferException("trailing bytes after InvitationItem");
                }
                return item;
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException("unreadable InvitationItem: " + e.getMessage());
            }
        }
    }
    /** One capture device (camera) the media client knows. */
    public static final class VideoDeviceDescriptionProto {
        @NonNull
        private final String id;

        public VideoDeviceDescriptionProto(@NonNull String id) {
            this.id = id;
        }

        @NonNull
        public String getId() {
            return id;
        }
    }

    /** The capture devices the media client knows. */
    public static final class VideoDeviceDescriptionListProto {
        @NonNull
        private final List<VideoDeviceDescriptionProto> list;

        public VideoDeviceDescriptionListProto(@NonNull List<VideoDeviceDescriptionProto> list) {
            this.list = list;
        }

        public int getListCount() {
            return list.size();
        }

        @NonNull
        public List<VideoDeviceDescriptionProto> getListList() {
            return list;
        }
    }
}
