/*
 * Base of the actions queued on EventTaskManager; pushEventLater uses the name to find and drop an
 * older queued action of the same name.
 */
package us.zoom.androidlib.data.event;

import androidx.annotation.NonNull;

import us.zoom.androidlib.data.IUIElement;

/**
 * A named piece of UI work, queued on an EventTaskManager and run against its element once that is active.
 */
public abstract class EventAction {
    @NonNull
    private final String name;

    public EventAction() {
        this("");
    }

    public EventAction(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public String getName() {
        return name;
    }

    /**
     * EventTaskManager calls this with its element, either at once or when the element becomes
     * active.
     */
    public abstract void run(@NonNull IUIElement element);
}
