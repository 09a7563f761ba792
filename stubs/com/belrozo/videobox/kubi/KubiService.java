// Stand-in for the Kubi service (the robotic stand's companion that keeps its Bluetooth link): whether a Kubi is
// being connected or is connected, told to the program as the service would.
package com.belrozo.videobox.kubi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class KubiService {
    /** Connection states: no Kubi, connecting to one, connected. */
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    /** Told when the connection state changes. */
    public interface Listener {
        void onKubiStateChanged(int state);
    }

    private static final KubiService instance = new KubiService();
    private int state = STATE_NONE;
    @Nullable
    private Listener listener;

    @NonNull
    public static KubiService getInstance() {
        return instance;
    }

    public int getConnectionState() {
        return state;
    }

    /** The service's entry: the Kubi link is in this state now. */
    public void setConnectionState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (listener != null) {
            listener.onKubiStateChanged(state);
        }
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }
}
