/*
 * A static, process-wide EnumMap from command type to handler sets, shared by every screen.
 * register adds a handler under each of its types, unregister removes it, and dispatchUICommand
 * offers a command to every handler of its type in registration order. Nothing drops a handler
 * automatically, so an owner has to unregister with the same types it registered.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.model.handler.WeakConfUIExternalHandler;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The UI command handlers of views and fragments outside the UI sessions (a whiteboard view, the dashboard):
 * each gets the commands of the types it registered for, besides the sessions and view models that get them.
 */
public class ConfUICommandRegistry {
    @NonNull
    private static final Map<ZmConfUICmdType, Set<WeakConfUIExternalHandler<?>>> handlers = new EnumMap<>(ZmConfUICmdType.class);

    /** The owner (of this session type) takes these command types through the handler. */
    public static void register(@NonNull Object owner, @NonNull ZmUISessionType sessionType,
            @NonNull WeakConfUIExternalHandler<?> handler, @NonNull Set<ZmConfUICmdType> types) {
        for (ZmConfUICmdType type : types) {
            Set<WeakConfUIExternalHandler<?>> set = handlers.get(type);
            if (set == null) {
                set = new LinkedHashSet<>();
                handlers.put(type, set);
            }
            // A LinkedHashSet ignores a second registration of the same handler for a type.
            set.add(handler);
        }
    }

    public static void unregister(@NonNull Object owner, @NonNull ZmUISessionType sessionType,
            @NonNull WeakConfUIExternalHandler<?> handler, @NonNull Set<ZmConfUICmdType> types) {
        for (ZmConfUICmdType type : types) {
            Set<WeakConfUIExternalHandler<?>> set = handlers.get(type);
            if (set != null) {
                set.remove(handler);
            }
        }
    }

    /** As above; with releaseTarget the handler lets go of its owner too. */
    public static void unregister(@NonNull Object owner, @NonNull ZmUISessionType sessionType,
            @NonNull WeakConfUIExternalHandler<?> handler, @NonNull Set<ZmConfUICmdType> types, boolean releaseTarget) {
        // The handler leaves the sets before its target is cleared, so no later dispatch from this
        // registry reaches a handler without a target.
        unregister(owner, sessionType, handler, types);
        if (releaseTarget) {
            handler.setTarget(null);
        }
    }

    /** Hands the command to each handler registered for its type; true when one took it. */
    public static <T> boolean dispatchUICommand(@NonNull UICommand<T> cmd) {
        Set<WeakConfUIExternalHandler<?>> set = handlers.get(cmd.getCmdInfo().getType());
        boolean handled = false;
        if (set != null) {
            // Loops over a copy, so a handler may unregister itself while handling. Because |=
            // keeps going after one handler returns true, every handler of the type sees each
            // command.
            for (WeakConfUIExternalHandler<?> handler : new ArrayList<>(set)) {
                handled |= handler.handleUICommand(cmd);
            }
        }
        return handled;
    }
}
