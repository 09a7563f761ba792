/*
 * Immutable key of a UI command: the instance type and the command type, set once and read through
 * getters.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

/**
 * What a UI command is about: its type and the conference instance it comes from.
 */
public class ZmConfUICmdKey {
    private final int confInstType;
    @NonNull
    private final ZmConfUICmdType type;

    public ZmConfUICmdKey(int confInstType, @NonNull ZmConfUICmdType type) {
        this.confInstType = confInstType;
        this.type = type;
    }

    public int getConfInstType() {
        return confInstType;
    }

    @NonNull
    public ZmConfUICmdType getType() {
        return type;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints both fields, for example ZmConfUICmdKey{confInstType=1, type=X}, where X is the
        // type's own toString.
        return "ZmConfUICmdKey{confInstType=" + confInstType + ", type=" + type + '}';
    }
}
