// Stand-in for the native engine's main board (Mainboard): the engine is up once the Application starts it.
package com.belrozo.videobox.mainboard;

import androidx.annotation.NonNull;

public class Mainboard {
    private static final Mainboard mainboard = new Mainboard();
    private boolean initialized;

    @NonNull
    public static Mainboard getMainboard() {
        return mainboard;
    }

    public void initialize() {
        initialized = true;
    }

    /** The engine went down (its process torn down); it is up again at the next initialize. */
    public void terminate() {
        initialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** The meeting side of the engine runs: a meeting was started or joined and is not cleaned up. */
    public boolean isSDKConfAppCreated() {
        return initialized && com.belrozo.videobox.conference.module.confinst.ConfInstManager.getInstance()
                .getDefaultConfInst().isInitialForMainboard();
    }

    /** The URL actions (join or start links) handed to the engine, oldest first. */
    private final java.util.List<String> urlActions = new java.util.ArrayList<>();

    public void notifyUrlAction(String url) {
        urlActions.add(url);
    }

    @NonNull
    public java.util.List<String> getUrlActions() {
        return urlActions;
    }

    /** The name the device goes by when I give none: its maker and model. */
    @NonNull
    public static String getDeviceDefaultName() {
        String model = android.os.Build.MODEL == null ? "" : android.os.Build.MODEL;
        String maker = android.os.Build.MANUFACTURER == null ? "" : android.os.Build.MANUFACTURER;
        if (maker.isEmpty() || model.toLowerCase().startsWith(maker.toLowerCase())) {
            return model;
        }
        return maker + " " + model;
    }
}
