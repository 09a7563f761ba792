/*
 * Keeps a set of sessions for each command type. Sessions register the types they handle, and
 * dispatchUICommand looks up the command's type and offers it to each of those sessions in
 * registration order.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.context.ZmConfSession;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Which UI sessions take which UI command types; hands each command to the sessions registered for its type.
 */
public class ConfUICmdManager {
    @NonNull
    private final HashMap<ZmConfUICmdType, Set<ZmConfSession>> sessions = new HashMap<>();

    public void addConfUICommands(@NonNull ZmConfSession session, @NonNull Set<ZmConfUICmdType> types) {
        for (ZmConfUICmdType type : types) {
            Set<ZmConfSession> set = sessions.get(type);
            if (set == null) {
                set = new LinkedHashSet<>();
                sessions.put(type, set);
            }
            set.add(session);
        }
    }

    public void removeConfUICommands(@NonNull ZmConfSession session, @NonNull Set<ZmConfUICmdType> types) {
        for (ZmConfUICmdType type : types) {
            Set<ZmConfSession> set = sessions.get(type);
            if (set != null) {
                set.remove(session);
            }
        }
    }

    /** True when a session took the command. */
    public <T> boolean dispatchUICommand(@NonNull UICommand<T> command) {
        Set<ZmConfSession> set = sessions.get(command.getCmdInfo().getType());
        boolean handled = false;
        if (set != null) {
            // Iterates over a copy, so a session may register or unregister while it is handling a
            // command.
            for (ZmConfSession session : new ArrayList<>(set)) {
                // The |= operator does not short-circuit, so every session gets the command even
                // after one has taken it. For example, if A returns false and B returns true, both
                // run and the result is true.
                handled |= session.handleUICommand(command);
            }
        }
        return handled;
    }
}
