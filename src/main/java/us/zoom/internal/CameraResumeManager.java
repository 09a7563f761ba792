/*
 * Suspends a camera capture and restarts it once the app is back in the foreground. suspendCapture
 * stops the camera, keeps it, and marks a resume as pending. In SDK custom UI mode it polls
 * foreground state on a worker HandlerThread; otherwise it waits for an app-activation callback.
 * Both paths post resumeRunnable to the main thread, which restarts capture only if the conference
 * app exists and video is started, then clears the pending state. The camera and resumePending
 * fields are shared by the suspend, poll, activation and resume paths, and release clears them and
 * stops the worker thread.
 */
package us.zoom.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.belrozo.nydus.camera.AbsCameraCapture;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.util.AppActivationMonitor;

import us.zoom.internal.jni.helper.ZoomMeetingSDKVideoHelper;

public class CameraResumeManager {
    /**
     * Shared instance, created on first use by getInstance.
     */
    static CameraResumeManager instance;
    /**
     * Set by suspendCapture and cleared by release or by resumeRunnable once the conference app
     * exists. While it stays true, resumeRunnable keeps rescheduling the check and onAppActivated
     * keeps posting the resume.
     */
    private boolean resumePending = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created only in custom UI mode on the first suspend and then reused; workerHandler runs on
     * its looper, and release nulls both.
     */
    private HandlerThread handlerThread = null;
    private Handler workerHandler;
    AbsCameraCapture camera;

    // Checks once a second until the app is in the foreground, then resumes the camera on the main thread.
    private void scheduleResumeCheck() {
        // The local copy means the null check and postDelayed use the same handler even if release
        // nulls the field in between.
        Handler handler = this.workerHandler;
        if (handler != null && this.mainHandler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (MeetingUiPreloader.isAppInForeground()) {
                        CameraResumeManager.this.mainHandler.post(CameraResumeManager.this.resumeRunnable);
                    } else if (CameraResumeManager.this.workerHandler != null) {
                        // Reposts this same runnable, so polling goes on until the app is in the
                        // foreground or release has nulled workerHandler.
                        CameraResumeManager.this.workerHandler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }
    }

    public void release() {
        this.camera = null;
        this.resumePending = false;
        HandlerThread handlerThread = this.handlerThread;
        if (handlerThread != null) {
            // quitSafely still delivers messages already due but drops the delayed poll, so no
            // further foreground checks run after release.
            handlerThread.quitSafely();
            this.handlerThread = null;
            this.workerHandler = null;
        }
        Handler handler = this.mainHandler;
        if (handler != null) {
            // Removes a resume already queued on the main thread, so a released manager never
            // restarts the camera.
            handler.removeCallbacks(this.resumeRunnable);
        }
    }

    public static CameraResumeManager getInstance() {
        if (instance == null) {
            synchronized (CameraResumeManager.class) {
                if (instance == null) {
                    instance = new CameraResumeManager();
                }
            }
        }
        return instance;
    }

    public void suspendCapture(AbsCameraCapture absCameraCapture) {
        if (absCameraCapture != null) {
            this.camera = absCameraCapture;
            // Capture is stopped right away; the camera reference is kept so resumeRunnable can
            // restart the same object.
            absCameraCapture.stopCapture(false);
            this.resumePending = true;
            if (MeetingUiPreloader.isSdkCustomUiEnabled()) {
                if (this.handlerThread == null) {
                    this.handlerThread = new HandlerThread("CameraResumeHandlerThread");
                    this.handlerThread.start();
                    this.workerHandler = new Handler(this.handlerThread.getLooper());
                }
                scheduleResumeCheck();
                return;
            }
            // Outside custom UI mode, resuming depends on onAppActivated, and resumeRunnable
            // removes this listener again.
            AppActivationMonitor.getInstance().addListener(this.appActivationListener);
        }
    }

    /**
     * Runs on the main thread. Once the conference app exists, it always removes the listener and
     * clears the pending state, even when capture is not restarted because video is off.
     */
    Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (Mainboard.getMainboard().isSDKConfAppCreated()) {
                if (CameraResumeManager.this.resumePending && CameraResumeManager.this.camera != null && ZoomMeetingSDKVideoHelper.getInstance().isVideoStarted()) {
                    AbsCameraCapture absCameraCapture = CameraResumeManager.this.camera;
                    if (absCameraCapture != null) {
                        absCameraCapture.startCapture();
                    }
                }
                AppActivationMonitor.getInstance().removeListener(CameraResumeManager.this.appActivationListener);
                CameraResumeManager.this.resumePending = false;
                CameraResumeManager.this.camera = null;
            } else if (CameraResumeManager.this.resumePending) {
                // In custom UI mode the worker-thread check is scheduled again.
                CameraResumeManager.this.scheduleResumeCheck();
            }
        }
    };
    AppActivationMonitor.AppActivationListener appActivationListener = new AppActivationMonitor.AppActivationListener() {
        @Override
        public void onAppInactivated() {
        }

        @Override
        public void onAppActivated() {
            // Cancelling first means that several quick activations lead to one resume, 100 ms
            // after the last one.
            CameraResumeManager.this.mainHandler.removeCallbacks(CameraResumeManager.this.resumeRunnable);
            if (CameraResumeManager.this.resumePending) {
                CameraResumeManager.this.mainHandler.postDelayed(CameraResumeManager.this.resumeRunnable, 100);
            }
        }
    };
}
