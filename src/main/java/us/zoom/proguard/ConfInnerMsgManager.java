/*
 * Keeps a map from each inner message type to the sessions registered for it. Sessions add or
 * remove themselves by passing the set of types they handle, and isRegistered answers for one
 * session and type. The class records registrations only and delivers nothing itself.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.context.ZmConfSession;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Which UI sessions take which inner message types.
 */
public class ConfInnerMsgManager {
    @NonNull
    private final HashMap<ZmConfInnerMsgType, Set<ZmConfSession>> sessions = new HashMap<>();

    public void addConfInnerMsgTypes(@NonNull ZmConfSession session, @NonNull Set<ZmConfInnerMsgType> types) {
        for (ZmConfInnerMsgType type : types) {
            Set<ZmConfSession> set = sessions.get(type);
            if (set == null) {
                // A LinkedHashSet keeps sessions in registration order and ignores a second add of
                // the same session.
                set = new LinkedHashSet<>();
                sessions.put(type, set);
            }
            set.add(session);
        }
    }

    public void removeConfInnerMsgTypes(@NonNull ZmConfSession session, @NonNull Set<ZmConfInnerMsgType> types) {
        for (ZmConfInnerMsgType type : types) {
            Set<ZmConfSession> set = sessions.get(type);
            if (set != null) {
                // An emptied set stays in the map; isRegistered still answers false for that type.
                set.remove(session);
            }
        }
    }

    public boolean isRegistered(@NonNull ZmConfSession session, @NonNull ZmConfInnerMsgType type) {
        Set<ZmConfSession> set = sessions.get(type);
        return set != null && set.contains(session);
    }
}
