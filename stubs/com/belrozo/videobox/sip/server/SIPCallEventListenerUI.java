// Stand-in for the SIP/PBX engine's event sink (SIPCallEventListenerUI): where the engine reports a new call and a
// change of a call's monitors, passed on at once to the listeners registered here.
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import us.zoom.proguard.CallMonitorEndpoint;
import us.zoom.proguard.CallMonitorInfo;

public class SIPCallEventListenerUI {
    private static final SIPCallEventListenerUI instance = new SIPCallEventListenerUI();
    private final List<ISIPCallEventListener> listeners = new CopyOnWriteArrayList<>();

    @NonNull
    public static SIPCallEventListenerUI getInstance() {
        return instance;
    }

    public void addListener(@Nullable ISIPCallEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@Nullable ISIPCallEventListener listener) {
        listeners.remove(listener);
    }

    /** The engine: a call came up; direction 0 is incoming, 1 outgoing. */
    public void OnNewCallGenerate(String callID, int direction) {
        for (ISIPCallEventListener listener : listeners) {
            listener.OnNewCallGenerate(callID, direction);
        }
    }

    /** The engine: who monitors the call changed; the endpoints added and the call's whole monitor info. */
    public void OnCallMonitorEndpointsEvent(String callID, int reason, List<CallMonitorEndpoint> addedEndpoints,
                                            CallMonitorInfo monitorInfo) {
        for (ISIPCallEventListener listener : listeners) {
            listener.OnCallMonitorEndpointsEvent(callID, reason, addedEndpoints, monitorInfo);
        }
    }

    public interface ISIPCallEventListener {
        void OnNewCallGenerate(String callID, int direction);

        void OnCallMonitorEndpointsEvent(String callID, int reason, List<CallMonitorEndpoint> addedEndpoints,
                                         CallMonitorInfo monitorInfo);
    }

    public static class SimpleSIPCallEventListener implements ISIPCallEventListener {
        @Override
        public void OnNewCallGenerate(String callID, int direction) {
        }

        @Override
        public void OnCallMonitorEndpointsEvent(String callID, int reason, List<CallMonitorEndpoint> addedEndpoints,
                                                CallMonitorInfo monitorInfo) {
        }
    }
}
