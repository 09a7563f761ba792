/*
 * Queues EventActions for one IUIElement and runs them only while active is set. push runs an
 * action at once when active and queues it otherwise; pushEventLater always queues it and, when
 * active, posts runPending to the main looper. setActive(true) drains the queue in order. The
 * queue and the flag have no locking, and posted drains run on the main thread.
 */
package us.zoom.androidlib.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;

/**
 * Runs UI work against one element (an activity) only while it is active: work pushed while it is not is kept
 * and run when it becomes active again.
 */
public class EventTaskManager {
    @NonNull
    private final IUIElement element;
    @NonNull
    private final List<EventAction> pending = new ArrayList<>();
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by setActive; it decides both immediate runs and whether a drain continues.
     */
    private boolean active;

    public EventTaskManager(@NonNull IUIElement element) {
        this.element = element;
    }

    /** Runs the action now when the element is active, else when it becomes active. */
    public void push(@NonNull String name, @NonNull EventAction action) {
        // When active, the action runs on the caller's thread at once and can overtake actions
        // that are queued and not yet drained.
        if (active) {
            action.run(element);
        } else {
            pending.add(action);
        }
    }

    public void push(@NonNull EventAction action) {
        push(action.getName(), action);
    }

    /** Runs the action after the current message, once the element is active. */
    public void pushLater(@NonNull String name, @NonNull EventAction action) {
        pushEventLater(name, action, false);
    }

    public void pushLater(@NonNull EventAction action) {
        pushEventLater(action.getName(), action, false);
    }

    /**
     * Like pushLater; with replaceSameName an action of the same name still waiting is dropped first.
     */
    public void pushEventLater(@NonNull String name, @NonNull EventAction action, boolean replaceSameName) {
        if (replaceSameName) {
            // Walks backwards so that a removal does not shift the index of the next entry to
            // check. Example: names [a, b, a] with name a remove index 2, then index 0, which
            // leaves [b].
            for (int i = pending.size() - 1; i >= 0; i--) {
                if (name.equals(pending.get(i).getName())) {
                    pending.remove(i);
                }
            }
        }
        pending.add(action);
        if (active) {
            // Posting instead of running inline defers the work until the current message is done;
            // when several posts arrive, the first drain empties the queue and the rest find
            // nothing to run.
            handler.post(this::runPending);
        }
    }

    /** The element became active (resumed) or inactive (paused). */
    public void setActive(boolean active) {
        // Clearing the flag stops a drain that is running once its current action finishes.
        this.active = active;
        if (active) {
            runPending();
        }
    }

    private void runPending() {
        // active is checked on every turn, so an action that deactivates the element leaves the
        // rest queued; remove(0) keeps them first in, first out.
        while (active && !pending.isEmpty()) {
            pending.remove(0).run(element);
        }
    }
}
