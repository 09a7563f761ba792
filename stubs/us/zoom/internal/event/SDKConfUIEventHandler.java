// Stand-in for the SDK's native conference-UI event sink (SDKConfUIEventHandler): keeps its listeners; the
// program's ConfMessageDispatcher passes it the engine's conference status, user events and user status, as the
// native side would.
package us.zoom.internal.event;

import java.util.ArrayList;
import java.util.List;

public class SDKConfUIEventHandler {
    private static final SDKConfUIEventHandler instance = new SDKConfUIEventHandler();
    private final List<ISDKConfUIListener> listeners = new ArrayList<>();

    public static SDKConfUIEventHandler getInstance() {
        return instance;
    }

    public void addListener(ISDKConfUIListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ISDKConfUIListener listener) {
        listeners.remove(listener);
    }

    public void onConfStatusChanged2(int status, long value) {
        for (ISDKConfUIListener listener : new ArrayList<>(listeners)) {
            listener.onConfStatusChanged2(status, value);
        }
    }

    public void onUserEvent(int type, long userId, long reason, int returnCode) {
        for (ISDKConfUIListener listener : new ArrayList<>(listeners)) {
            listener.onUserEvent(type, userId, reason, returnCode);
        }
    }

    public void onUserStatusChanged(int status, long userId, int reason) {
        for (ISDKConfUIListener listener : new ArrayList<>(listeners)) {
            listener.onUserStatusChanged(status, userId, reason);
        }
    }

    public interface ISDKConfUIListener {
        boolean onConfStatusChanged2(int status, long value);

        boolean onUserEvent(int type, long userId, long reason, int returnCode);

        boolean onUserStatusChanged(int status, long userId, int reason);
    }

    public static class SimpleSDKConfUIListener implements ISDKConfUIListener {
        @Override
        public boolean onConfStatusChanged2(int status, long value) {
            return true;
        }

        @Override
        public boolean onUserEvent(int type, long userId, long reason, int returnCode) {
            return true;
        }

        @Override
        public boolean onUserStatusChanged(int status, long userId, int reason) {
            return true;
        }
    }
}
