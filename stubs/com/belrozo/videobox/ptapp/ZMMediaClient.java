// Stand-in for the home app's native media client (ZMMediaClient): the recorder of short video messages (it writes
// the file it is asked to record to), the microphone and loudspeaker switches, and the device's cameras.
package com.belrozo.videobox.ptapp;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.sip.server.IMediaClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ZMMediaClient implements IMediaClient {
    private boolean initialized;
    @Nullable
    private String recordingPath;
    private boolean microphoneOn;
    private boolean loudSpeakerOn;

    public void init() {
        initialized = true;
    }

    /** Starts recording into the file (made when missing); false before init or when the file cannot be made. */
    public boolean startRecord(@NonNull String path) {
        if (!initialized || recordingPath != null) {
            return false;
        }
        File file = new File(path);
        try {
            if (!file.exists() && !file.createNewFile()) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        recordingPath = path;
        return true;
    }

    public void stopRecord() {
        recordingPath = null;
    }

    /** The file being recorded into, null when not recording. */
    @Nullable
    public String getRecordingPath() {
        return recordingPath;
    }

    public void startMicrophone() {
        microphoneOn = true;
    }

    public void stopMicrophone() {
        microphoneOn = false;
    }

    public boolean isMicrophoneOn() {
        return microphoneOn;
    }

    public void setLoudSpeakerStatus(boolean on) {
        loudSpeakerOn = on;
    }

    public boolean getLoudSpeakerStatus() {
        return loudSpeakerOn;
    }

    /** The device's cameras, as the system lists them. */
    @Nullable
    @Override
    public PTAppProtos.VideoDeviceDescriptionListProto getVideoDeviceDescriptions() {
        Context context = VideoBoxApplication.getGlobalContext();
        CameraManager manager = context == null ? null : (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return null;
        }
        List<PTAppProtos.VideoDeviceDescriptionProto> cameras = new ArrayList<>();
        try {
            for (String id : manager.getCameraIdList()) {
                cameras.add(new PTAppProtos.VideoDeviceDescriptionProto(id));
            }
        } catch (CameraAccessException e) {
            return null;
        }
        return new PTAppProtos.VideoDeviceDescriptionListProto(cameras);
    }
}
