// Stand-in for the annotation engine's protobuf messages (AnnotationProtos): the users of a whiteboard, my own
// role on it, and its pages. A user list travels as bytes: its count, then per user name, id, avatar, role, index.
package com.belrozo.annotate.protos;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.protobuf.InvalidProtocolBufferException;

public final class AnnotationProtos {
    private AnnotationProtos() {
    }

    /** A user of a whiteboard: name, account id, avatar path, role (AnnoUserAccessLevel) and index on the board. */
    public static final class AnnoUserInfo {
        @NonNull
        private final String name;
        @NonNull
        private final String id;
        @NonNull
        private final String avatar;
        private final int role;
        private final long index;

        public AnnoUserInfo(@NonNull String name, @NonNull String id, @NonNull String avatar, int role, long index) {
            this.name = name;
            this.id = id;
            this.avatar = avatar;
            this.role = role;
            this.index = index;
        }

        @NonNull
        public String getName() {
            return name;
        }

        @NonNull
        public String getId() {
            return id;
        }

        @NonNull
        public String getAvatar() {
            return avatar;
        }

        public int getRole() {
            return role;
        }

        public long getIndex() {
            return index;
        }
    }

    public static final class AnnoUserInfoList {
        @NonNull
        private final List<AnnoUserInfo> users;

        public AnnoUserInfoList(@NonNull List<AnnoUserInfo> users) {
            this.users = Collections.unmodifiableList(new ArrayList<>(users));
        }

        @NonNull
        public List<AnnoUserInfo> getUserList() {
            return users;
        }

        /**
         * Writes the list with DataOutputStream (an int count, then per user three modified-UTF
         * strings, an int and a long), whereas a generated protobuf message's toByteArray writes
         * the protobuf wire format, so these bytes and real protobuf bytes can't be read by each
         * other.
         */
        @NonNull
        public byte[] toByteArray() {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (DataOutputStream out = new DataOutputStream(bytes)) {
                out.writeInt(users.size());
                for (AnnoUserInfo user : users) {
                    out.writeUTF(user.name);
                    out.writeUTF(user.id);
                    out.writeUTF(user.avatar);
                    out.writeInt(user.role);
                    out.writeLong(user.index);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return bytes.toByteArray();
        }

        @NonNull
        public static AnnoUserInfoList parseFrom(@Nullable byte[] data) throws InvalidProtocolBufferException {
            if (data == null) {
                throw new InvalidProtocolBufferException("AnnoUserInfoList: no data");
            }
            try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
                int count = in.readInt();
                List<AnnoUserInfo> users = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    users.add(new AnnoUserInfo(in.readUTF(), in.readUTF(), in.readUTF(), in.readInt(), in.readLong()));
                }
                return new AnnoUserInfoList(users);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException("AnnoUserInfoList: " + e.getMessage());
            }
        }
    }

    /** Me on the whiteboard: my role (AnnoUserAccessLevel). */
    public static final class UserInfoAndPrivilege {
        private final int userRole;

        public UserInfoAndPrivilege(int userRole) {
            this.userRole = userRole;
        }

        public int getUserRole() {
            return userRole;
        }
    }

    /** A page of the whiteboard: its id and its load status (1 loaded, 2 loading, 3 failed). */
    public static final class AnnoWbPageInfo {
        private final long pageId;
        private final int pageStatus;

        public AnnoWbPageInfo(long pageId, int pageStatus) {
            this.pageId = pageId;
            this.pageStatus = pageStatus;
        }

        public long getPageId() {
            return pageId;
        }

        public int getPageStatus() {
            return pageStatus;
        }
    }
}
