// Stand-in for the SDK's native conference (RTCConference): there while a meeting runs; its raw-video helper keeps
// the external source and preprocessor handles and the frames sent, and calls the delegates as the engine would.
package us.zoom.internal;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.zoom.internal.event.RTCVideoRawDataDelegate;
import us.zoom.internal.jni.bean.VideoCapabilityItem;

public class RTCConference {
    private static final RTCConference instance = new RTCConference();
    private final VideoRawDataHelper videoRawDataHelper = new VideoRawDataHelper();

    /** Null while no meeting runs. */
    public static RTCConference getInstance() {
        return ConfInstManager.getInstance().getDefaultConfInst().getConfContext() == null ? null : instance;
    }

    public VideoRawDataHelper getVideoRawDataHelper() {
        return videoRawDataHelper;
    }

    public static class VideoRawDataHelper {
        private static final VideoCapabilityItem CAPABILITY = new VideoCapabilityItem(640, 360, 24);
        private long externalSourceHandle;
        private long preProcessorHandle;
        private final List<Integer> sentFrameSizes = new ArrayList<>();

        /** The engine takes the source by its delegate's handle (0: none), initializes it and asks it to send. */
        public int setExternalVideoSource(long handle) {
            if (handle != 0 && RTCVideoRawDataDelegate.findListener(handle) == null) {
                return 1;
            }
            externalSourceHandle = handle;
            if (handle != 0) {
                RTCVideoRawDataDelegate.RTCVideoRawDataListener listener = RTCVideoRawDataDelegate.findListener(handle);
                listener.onInitialize(handle, Collections.singletonList(CAPABILITY), CAPABILITY);
                listener.onStartSend();
            }
            return 0;
        }

        /** The engine frees a source it no longer uses (it tells it to stop first). */
        public int releaseVideoSource(long handle) {
            RTCVideoRawDataDelegate.RTCVideoRawDataListener listener = RTCVideoRawDataDelegate.findListener(handle);
            if (listener == null) {
                return 1;
            }
            listener.onStopSend();
            listener.onUninitialize();
            return 0;
        }

        public int sendVideoFrame(long handle, ByteBuffer frame, int width, int height, int length, int rotation) {
            if (handle == 0 || handle != externalSourceHandle) {
                return 1;
            }
            sentFrameSizes.add(length);
            return 0;
        }

        public int enablePreProcessor(long handle) {
            if (RTCVideoRawDataDelegate.findListener(handle) == null) {
                return 1;
            }
            preProcessorHandle = handle;
            return 0;
        }

        public int disablePreProcessor(long handle) {
            if (handle != preProcessorHandle) {
                return 1;
            }
            preProcessorHandle = 0;
            return 0;
        }

        /** A camera frame arrives: the preprocessor's delegate gets it before it is sent. */
        public void onCameraFrame(int width, int height) {
            RTCVideoRawDataDelegate.RTCVideoRawDataListener listener = RTCVideoRawDataDelegate.findListener(preProcessorHandle);
            if (listener != null) {
                listener.onPreProcessRawData(width, height, width, width / 2, width / 2, 0, false, 0);
            }
        }

        public long getExternalSourceHandle() {
            return externalSourceHandle;
        }

        public List<Integer> getSentFrameSizes() {
            return sentFrameSizes;
        }
    }
}
