// Stand-in for the phone (SIP/PBX) engine's protobuf messages (PhoneProtos): a parsed phone number, with a plain byte
// form of its own (country code, national number, extension, raw input) in place of the protobuf wire format; the
// answer to an emergency number query; the user's cloud PBX line.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PhoneProtos {
    private PhoneProtos() {
    }

    /** A phone number split into its parts, as the engine stores it. */
    public static final class PhoneNumber {
        @NonNull
        private final String countryCode;
        @NonNull
        private final String nationalNumber;
        @NonNull
        private final String extensionNumber;
        @NonNull
        private final String rawInput;

        private PhoneNumber(@NonNull Builder builder) {
            countryCode = builder.countryCode;
            nationalNumber = builder.nationalNumber;
            extensionNumber = builder.extensionNumber;
            rawInput = builder.rawInput;
        }

        @NonNull
        public static Builder newBuilder() {
            return new Builder();
        }

        @NonNull
        public byte[] toByteArray() {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (DataOutputStream out = new DataOutputStream(bytes)) {
                // Each part is written with writeUTF, so one longer than 65535 bytes in modified
                // UTF-8 fails as an IllegalStateException, a limit protobuf strings do not have.
                out.writeUTF(countryCode);
                out.writeUTF(nationalNumber);
                out.writeUTF(extensionNumber);
                out.writeUTF(rawInput);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return bytes.toByteArray();
        }

        public static final class Builder {
            @NonNull
            private String countryCode = "";
            @NonNull
            private String nationalNumber = "";
            @NonNull
            private String extensionNumber = "";
            @NonNull
            private String rawInput = "";

            @NonNull
            public Builder setCountryCode(@Nullable String value) {
                // A null value becomes an empty string here and in the three setters below, unlike
                // generated protobuf setters, which throw NullPointerException.
                countryCode = value == null ? "" : value;
                return this;
            }

            @NonNull
            public Builder setNationalNumber(@Nullable String value) {
                nationalNumber = value == null ? "" : value;
                return this;
            }

            @NonNull
            public Builder setExtensionNumber(@Nullable String value) {
                extensionNumber = value == null ? "" : value;
                return this;
            }

            @NonNull
            public Builder setRawInput(@Nullable String value) {
                rawInput = value == null ? "" : value;
                return this;
            }

            @NonNull
            public PhoneNumber build() {
                return new PhoneNumber(this);
            }
        }
    }

    /** The engine's answer whether a number is an emergency number. */
    public static final class PBXEmergencyNumberProto {
        private final boolean isEmergency;

        public PBXEmergencyNumberProto(boolean isEmergency) {
            this.isEmergency = isEmergency;
        }

        public boolean getIsEmergency() {
            return isEmergency;
        }
    }

    /** The user's cloud PBX line. */
    public static final class CloudPBX {
        @NonNull
        private final String extension;

        public CloudPBX(@NonNull String extension) {
            this.extension = extension;
        }

        /** The user's extension number on the PBX. */
        @NonNull
        public String getExtension() {
            return extension;
        }
    }
}
