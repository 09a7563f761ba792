/*
 * Identifies a native message by the conference instance type it belongs to and its
 * ZmConfNativeMsgType; both are set once in the constructor and only read afterwards.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.message.ZmConfNativeMsgType;

public class ZmConfNativeMsgKey {
    private final int confInstType;
    @NonNull
    private final ZmConfNativeMsgType type;

    public ZmConfNativeMsgKey(int confInstType, @NonNull ZmConfNativeMsgType type) {
        this.confInstType = confInstType;
        this.type = type;
    }

    public int getConfInstType() {
        return confInstType;
    }

    @NonNull
    public ZmConfNativeMsgType getType() {
        return type;
    }
}
