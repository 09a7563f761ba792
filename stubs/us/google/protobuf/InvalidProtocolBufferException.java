// Stand-in for the protobuf runtime's exception (re-packaged under us.google.protobuf in the engine's build):
// the bytes of a message of the native layer could not be read.
package us.google.protobuf;

import java.io.IOException;

public class InvalidProtocolBufferException extends IOException {
    public InvalidProtocolBufferException(String description) {
        super(description);
    }
}
