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

    public boolean isInitialized() {
        return initialized;
    }
}
