// Stand-in for the meeting SDK's video sender interface: an external source sends its frames through it.
package us.zoom.sdk;

import java.nio.ByteBuffer;

public interface ZoomSDKVideoSender {
    void sendVideoFrame(ByteBuffer frameBuffer, int width, int height, int frameLength, int rotation);
}
