/*
 * The constructor is private, so instances are made only through build. All four fields are final
 * and annotated non-null, and getters expose only the type and the destination.
 */
package us.zoom.model;

import androidx.annotation.NonNull;

/**
 * One route of the module router: the class it leads to, its path and its group.
 */
public class RouteEntry {
    @NonNull
    private final ZmRouterType type;
    @NonNull
    private final Class<?> destination;
    @NonNull
    private final String path;
    @NonNull
    private final String group;

    private RouteEntry(@NonNull ZmRouterType type, @NonNull Class<?> destination, @NonNull String path, @NonNull String group) {
        this.type = type;
        this.destination = destination;
        this.path = path;
        this.group = group;
    }

    /**
     * Passes its arguments through unchanged; nothing enforces the non-null annotations at
     * runtime.
     */
    @NonNull
    public static RouteEntry build(@NonNull ZmRouterType type, @NonNull Class<?> destination, @NonNull String path, @NonNull String group) {
        return new RouteEntry(type, destination, path, group);
    }

    @NonNull
    public ZmRouterType getType() {
        return type;
    }

    @NonNull
    public Class<?> getDestination() {
        return destination;
    }
}
