// Stand-in for the SDK's JNI raw-video delegate (RTCVideoRawDataDelegate): each delegate gets a receive handle the
// engine knows it by; the RTCConference stand-in finds it by that handle to call its listener.
package us.zoom.internal.event;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.internal.jni.bean.VideoCapabilityItem;

public class RTCVideoRawDataDelegate {
    private static final Map<Long, RTCVideoRawDataDelegate> delegates = new HashMap<>();
    private static long nextHandle = 1;
    private final RTCVideoRawDataListener listener;
    private long recvHandle;

    public RTCVideoRawDataDelegate(RTCVideoRawDataListener listener) {
        this.listener = listener;
        this.recvHandle = nextHandle++;
        delegates.put(recvHandle, this);
    }

    public long getRecevHandle() {
        return recvHandle;
    }

    public void release() {
        delegates.remove(recvHandle);
        recvHandle = 0;
    }

    /** The listener of the delegate the engine knows by this handle; null when released. */
    public static RTCVideoRawDataListener findListener(long handle) {
        RTCVideoRawDataDelegate delegate = delegates.get(handle);
        return delegate == null ? null : delegate.listener;
    }

    public interface RTCVideoRawDataListener {
        void onPreProcessRawData(int width, int height, int yStride, int uStride, int vStride, int rotation,
                boolean mirror, long buffer);

        void onInitialize(long handle, List<VideoCapabilityItem> supportCapabilityList,
                VideoCapabilityItem suggestCapability);

        void onPropertyChange(List<VideoCapabilityItem> supportCapabilityList, VideoCapabilityItem suggestCapability);

        void onStartSend();

        void onStopSend();

        void onUninitialize();
    }

    public static class SimpleRTCVideoRawDataListener implements RTCVideoRawDataListener {
        @Override
        public void onPreProcessRawData(int width, int height, int yStride, int uStride, int vStride, int rotation,
                boolean mirror, long buffer) {
        }

        @Override
        public void onInitialize(long handle, List<VideoCapabilityItem> supportCapabilityList,
                VideoCapabilityItem suggestCapability) {
        }

        @Override
        public void onPropertyChange(List<VideoCapabilityItem> supportCapabilityList,
                VideoCapabilityItem suggestCapability) {
        }

        @Override
        public void onStartSend() {
        }

        @Override
        public void onStopSend() {
        }

        @Override
        public void onUninitialize() {
        }
    }
}
