/*
 * Passes frames from an external video source to the native sender by handle, and drops them once
 * the handle is zeroed by reset() or by a conference status change. The constructor registers a
 * listener that zeroes the handle on status code 1 and then unregisters itself.
 */
package us.zoom.internal;

import java.nio.ByteBuffer;

import us.zoom.internal.event.SDKConfUIEventHandler;
import us.zoom.sdk.ZoomSDKVideoSender;

public class RTCVideoSender implements ZoomSDKVideoSender {
    /**
     * Both -1 and 0 mean no usable handle; the constructor replaces -1 with the native handle.
     */
    private long handle = -1;
    SDKConfUIEventHandler.ISDKConfUIListener listener = new SDKConfUIEventHandler.SimpleSDKConfUIListener() {
        @Override
        public boolean onConfStatusChanged2(int status, long value) {
            if (status == 1) {
                RTCVideoSender.this.handle = 0L;
                SDKConfUIEventHandler.getInstance().removeListener(RTCVideoSender.this.listener);
            }
            return true;
        }
    };

    public RTCVideoSender(long handle) {
        this.handle = handle;
        SDKConfUIEventHandler.getInstance().addListener(this.listener);
    }

    @Override
    public void sendVideoFrame(ByteBuffer frameBuffer, int width, int height, int frameLength, int rotation) {
        long currentHandle = this.handle;
        if (currentHandle != 0 && currentHandle != -1) {
            // The checked local is passed, so a reset after the check cannot pass 0.
            RTCConference.getInstance().getVideoRawDataHelper().sendVideoFrame(currentHandle, frameBuffer, width, height, frameLength, rotation);
        }
    }

    /**
     * Called when the source is released; frames sent after this are dropped.
     */
    public void reset() {
        this.handle = 0L;
    }
}
