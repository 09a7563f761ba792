/*
 * Process-wide manager that connects an SDK pre-processor or an external video source to the
 * conference's raw-data helper. setPreProcessor and setVideoSource apply the object at once when
 * the conference app exists, and otherwise only store it. logActiveSource later applies whichever
 * is stored, with the pre-processor taking precedence. Both apply methods share lastCallTime, so a
 * call made within 1000 ms of the last one that reached the native helper is rejected. An external
 * source is wrapped in a SourceBridge, a replaced bridge is released on the main looper 100 ms
 * later, and a status listener detaches both paths.
 */
package us.zoom.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.belrozo.nydus.camera.ZMCameraMgr;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.sdk.SDKVideoHelper;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.internal.event.RTCVideoRawDataDelegate;
import us.zoom.internal.event.SDKConfUIEventHandler;
import us.zoom.internal.helper.ZmVideoHelper;
import us.zoom.internal.jni.bean.VideoCapabilityItem;
import us.zoom.internal.jni.helper.ZoomMeetingSDKSettingHelper;
import us.zoom.sdk.MobileRTCSDKError;
import us.zoom.sdk.ZoomSDKPreProcessRawData;
import us.zoom.sdk.ZoomSDKPreProcessor;
import us.zoom.sdk.ZoomSDKVideoCapability;
import us.zoom.sdk.ZoomSDKVideoSource;

public class RTCVideoSourceManager {
    private static final String TAG = "RTCVideoSourceHelper";
    private static RTCVideoSourceManager instance;
    private RTCVideoRawDataDelegate rawDataDelegate;
    private SourceBridge sourceBridge;
    /**
     * Non-null while raw frames are forwarded to it; set by setPreProcessor before the conference
     * app exists or by applyPreProcessor.
     */
    private ZoomSDKPreProcessor preProcessor = null;
    /**
     * Only stored by setVideoSource for later application; the attached source itself is held in
     * sourceBridge.
     */
    private ZoomSDKVideoSource videoSource = null;
    /**
     * Wall-clock time of the last apply call that reached the native helper; 0 at first, so the
     * first call always clears the 1000 ms check.
     */
    private long lastCallTime = 0;
    private final int delayMs = 1000;
    /**
     * Runs the delayed bridge releases on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private SDKConfUIEventHandler.ISDKConfUIListener confListener = new SDKConfUIEventHandler.SimpleSDKConfUIListener() {
        @Override
        public boolean onConfStatusChanged2(int status, long value) {
            // Status codes 1 and 0 detach both paths; either apply call can return early, for
            // instance inside the 1000 ms window, so the fields are also cleared directly.
            if (status == 1 || status == 0) {
                RTCVideoSourceManager.this.applyVideoSource(null);
                RTCVideoSourceManager.this.applyPreProcessor(null);
                RTCVideoSourceManager.this.preProcessor = null;
                RTCVideoSourceManager.this.videoSource = null;
                RTCVideoSourceManager.this.sourceBridge = null;
            }
            return true;
        }
    };
    private RTCVideoRawDataDelegate.RTCVideoRawDataListener rawDataListener = new RTCVideoRawDataDelegate.SimpleRTCVideoRawDataListener() {
        @Override
        public void onPreProcessRawData(int width, int height, int yStride, int uStride, int vStride, int rotation, boolean mirror, long buffer) {
            // Frames are dropped while no pre-processor is set; each frame is otherwise wrapped in
            // a new raw-data object for the callback.
            if (RTCVideoSourceManager.this.preProcessor != null) {
                ZoomSDKPreProcessRawData zoomSDKPreProcessRawData = new ZoomSDKPreProcessRawData(mirror, width, height, yStride, uStride, vStride, rotation, buffer);
                RTCVideoSourceManager.this.preProcessor.onPreProcessRawData(zoomSDKPreProcessRawData);
            }
        }
    };

    public static RTCVideoSourceManager getInstance() {
        // The lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (RTCVideoSourceManager.class) {
                if (instance == null) {
                    instance = new RTCVideoSourceManager();
                }
            }
        }
        return instance;
    }

    private RTCVideoSourceManager() {
        // The singleton listens for conference status changes for its whole lifetime.
        SDKConfUIEventHandler.getInstance().addListener(this.confListener);
    }

    /**
     * Adapts raw-data delegate callbacks to one external source; once scheduleRelease clears
     * source, every callback does nothing.
     */
    class SourceBridge extends RTCVideoRawDataDelegate.SimpleRTCVideoRawDataListener {
        RTCVideoRawDataDelegate rawDelegate;
        RTCVideoSender sender;
        ZoomSDKVideoSource source;

        public SourceBridge(ZoomSDKVideoSource zoomSDKVideoSource) {
            this.source = zoomSDKVideoSource;
        }

        @Override
        public void onInitialize(long handle, List<VideoCapabilityItem> list, VideoCapabilityItem videoCapabilityItem) {
            ZoomSDKVideoCapability zoomSDKVideoCapability;
            if (this.source != null) {
                // A new sender is made on each initialize with the native handle; scheduleRelease
                // later resets it so frames stop.
                this.sender = new RTCVideoSender(handle);
                // A null capability list becomes an empty one; three native items become three
                // capabilities with the same width, height and frame values, in the same order.
                List<ZoomSDKVideoCapability> arrayList = list != null ? new ArrayList<>(list.size()) : new ArrayList<>(1);
                if (list != null) {
                    for (VideoCapabilityItem item : list) {
                        arrayList.add(new ZoomSDKVideoCapability(item.width, item.height, item.frame));
                    }
                }
                if (videoCapabilityItem != null) {
                    zoomSDKVideoCapability = new ZoomSDKVideoCapability(videoCapabilityItem.width, videoCapabilityItem.height, videoCapabilityItem.frame);
                } else {
                    // A missing suggested capability is passed on as null.
                    zoomSDKVideoCapability = null;
                }
                this.source.onInitialize(this.sender, arrayList, zoomSDKVideoCapability);
            }
        }

        @Override
        public void onPropertyChange(List<VideoCapabilityItem> list, VideoCapabilityItem videoCapabilityItem) {
            ZoomSDKVideoCapability zoomSDKVideoCapability;
            if (this.source != null) {
                List<ZoomSDKVideoCapability> arrayList = list != null ? new ArrayList<>(list.size()) : new ArrayList<>(1);
                if (list != null) {
                    for (VideoCapabilityItem item : list) {
                        arrayList.add(new ZoomSDKVideoCapability(item.width, item.height, item.frame));
                    }
                }
                if (videoCapabilityItem != null) {
                    zoomSDKVideoCapability = new ZoomSDKVideoCapability(videoCapabilityItem.width, videoCapabilityItem.height, videoCapabilityItem.frame);
                } else {
                    zoomSDKVideoCapability = null;
                }
                this.source.onPropertyChange(arrayList, zoomSDKVideoCapability);
            }
        }

        @Override
        public void onStartSend() {
            if (this.source != null) {
                this.source.onStartSend();
            }
        }

        @Override
        public void onStopSend() {
            if (this.source != null) {
                this.source.onStopSend();
            }
        }

        @Override
        public void onUninitialize() {
            if (this.source != null) {
                this.source.onUninitialized();
            }
        }
    }

    public MobileRTCSDKError setPreProcessor(ZoomSDKPreProcessor zoomSDKPreProcessor) {
        // Before the conference app exists the object is only stored and success is returned
        // without checks; logActiveSource applies it later.
        if (Mainboard.getMainboard().isSDKConfAppCreated()) {
            return applyPreProcessor(zoomSDKPreProcessor);
        }
        this.preProcessor = zoomSDKPreProcessor;
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    public MobileRTCSDKError setVideoSource(ZoomSDKVideoSource zoomSDKVideoSource) {
        if (Mainboard.getMainboard().isSDKConfAppCreated()) {
            return applyVideoSource(zoomSDKVideoSource);
        }
        this.videoSource = zoomSDKVideoSource;
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    public MobileRTCSDKError applyPreProcessor(ZoomSDKPreProcessor zoomSDKPreProcessor) {
        // Rejects a call within 1000 ms of the last native apply: with lastCallTime at 10000, a
        // call at 10600 gives 600 and returns SDKERR_WRONG_USEAGE.
        if (System.currentTimeMillis() - this.lastCallTime < 1000) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        RTCConference conference = RTCConference.getInstance();
        int result;
        if (conference == null) {
            return MobileRTCSDKError.SDKERR_UNINITIALIZE;
        }
        // Any external source is detached first; that call may update lastCallTime, but this
        // method has already passed its own window check.
        applyVideoSource(null);
        if (this.rawDataDelegate == null) {
            this.rawDataDelegate = new RTCVideoRawDataDelegate(this.rawDataListener);
        }
        // Re-applying the current object, including null over null, is refused, which is why
        // logActiveSource clears the field before calling.
        if (this.preProcessor == zoomSDKPreProcessor) {
            return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
        }
        this.preProcessor = zoomSDKPreProcessor;
        if (zoomSDKPreProcessor == null) {
            result = conference.getVideoRawDataHelper().disablePreProcessor(this.rawDataDelegate.getRecevHandle());
        } else {
            result = conference.getVideoRawDataHelper().enablePreProcessor(this.rawDataDelegate.getRecevHandle());
        }
        // Recorded whether or not the native call succeeded, so a retry must also wait 1000 ms.
        this.lastCallTime = System.currentTimeMillis();
        if (result != 0) {
            // On failure the field becomes null, not the previous pre-processor.
            this.preProcessor = null;
        }
        ZMLog.d(TAG, "setInternalVideoPreProcessor:" + result);
        return toSdkError(result);
    }

    public void logActiveSource() {
        if (this.preProcessor != null) {
            // The field is cleared first because applyPreProcessor refuses the object that is
            // already current.
            ZoomSDKPreProcessor pending = this.preProcessor;
            this.preProcessor = null;
            ZMLog.d(TAG, "useInternalVideoPreProcessor:" + applyPreProcessor(pending));
            return;
        }
        if (this.videoSource != null) {
            // Reached only when no pre-processor is stored; the field keeps its value after
            // applying.
            ZMLog.d(TAG, "useExternalVideoSource:" + applyVideoSource(this.videoSource));
        }
    }

    public MobileRTCSDKError applyVideoSource(ZoomSDKVideoSource zoomSDKVideoSource) {
        RTCConference conference = RTCConference.getInstance();
        if (conference == null) {
            return MobileRTCSDKError.SDKERR_UNINITIALIZE;
        }
        if (System.currentTimeMillis() - this.lastCallTime < 1000) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        // These checks reject detaching when nothing is attached and re-attaching the source the
        // current bridge already wraps.
        if (this.sourceBridge != null && this.sourceBridge == zoomSDKVideoSource) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (zoomSDKVideoSource == null && this.sourceBridge == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (zoomSDKVideoSource != null && this.sourceBridge != null && zoomSDKVideoSource == this.sourceBridge.source) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        // The old bridge's sender is reset at once and its native release is scheduled before the
        // field is dropped.
        if (this.sourceBridge != null) {
            scheduleRelease();
            this.sourceBridge = null;
        }
        int result;
        if (zoomSDKVideoSource == null) {
            // A zero handle detaches any external source natively.
            result = conference.getVideoRawDataHelper().setExternalVideoSource(0L);
        } else {
            this.sourceBridge = new SourceBridge(zoomSDKVideoSource);
            // The delegate calls back into the bridge, and its receive handle is what the native
            // helper is given.
            this.sourceBridge.rawDelegate = new RTCVideoRawDataDelegate(this.sourceBridge);
            result = conference.getVideoRawDataHelper().setExternalVideoSource(this.sourceBridge.rawDelegate.getRecevHandle());
        }
        // Camera settings are refreshed only after a successful native call.
        if (result == 0) {
            VideoSessionMgr videoObj = ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
            String defaultDevice = videoObj.getDefaultDevice();
            if (defaultDevice != null) {
                // A device name containing zoom_virtual resets rotation to 0 and turns the
                // front-camera setting off.
                if (defaultDevice.contains("zoom_virtual")) {
                    videoObj.updateRotation(0);
                    ZoomMeetingSDKSettingHelper.getInstance().setUseFrontCamera(false);
                } else {
                    try {
                        // A numeric id counts as front camera only if the camera manager says so
                        // and it is not excluded; a non-numeric name skips this but still updates
                        // the rotation below.
                        int cameraId = Integer.parseInt(defaultDevice);
                        ZoomMeetingSDKSettingHelper.getInstance().setUseFrontCamera(ZMCameraMgr.isFrontCamera(defaultDevice) && !ZmVideoHelper.isFrontCameraExcluded(cameraId));
                    } catch (NumberFormatException unused) {
                    }
                    Context nonNullInstance = VideoBoxApplication.getNonNullInstance();
                    if (nonNullInstance != null) {
                        // The current display rotation from the window service is stored for this
                        // device.
                        ZoomMeetingSDKSettingHelper.getInstance().setCameraRotation(defaultDevice, ((WindowManager) nonNullInstance.getSystemService("window")).getDefaultDisplay().getRotation());
                    }
                }
            }
            SDKVideoHelper.getInstance().onVideoSourceChanged();
        }
        this.lastCallTime = System.currentTimeMillis();
        ZMLog.d(TAG, "setExternalVideoSource:" + result);
        return toSdkError(result);
    }

    private MobileRTCSDKError toSdkError(int result) {
        if (result == 0) {
            return MobileRTCSDKError.SDKERR_SUCCESS;
        }
        // Nonzero native codes are offset from SDKERR_OTHER_ERROR's ordinal. For example, if that
        // ordinal were 10, code 2 maps to ordinal 12. Codes past the end map to SDKERR_OTHER_ERROR.
        int iOrdinal = result + MobileRTCSDKError.SDKERR_OTHER_ERROR.ordinal();
        return iOrdinal < MobileRTCSDKError.values().length ? MobileRTCSDKError.values()[iOrdinal] : MobileRTCSDKError.SDKERR_OTHER_ERROR;
    }

    private void scheduleRelease() {
        // Captured locally because the caller drops the field right after, and the delayed task
        // must still reach this bridge.
        final SourceBridge bridge = this.sourceBridge;
        if (bridge != null) {
            if (bridge.sender != null) {
                // Zeroing the sender's handle at once drops any frames sent during the delay.
                bridge.sender.reset();
            }
            // The native release runs 100 ms later on the main looper; only a result of 0 releases
            // the delegate and clears the bridge's references, otherwise they are kept.
            this.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (RTCConference.getInstance().getVideoRawDataHelper().releaseVideoSource(bridge.rawDelegate.getRecevHandle()) == 0) {
                        if (bridge.rawDelegate != null) {
                            bridge.rawDelegate.release();
                        }
                        bridge.sender = null;
                        bridge.source = null;
                        bridge.rawDelegate = null;
                    }
                }
            }, 100L);
        }
    }
}
