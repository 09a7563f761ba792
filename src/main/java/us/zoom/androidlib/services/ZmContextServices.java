/*
 * A singleton registry that maps a service class to its one instance; the constructor fills it,
 * and getService looks a service up by its exact class.
 */
package us.zoom.androidlib.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's services, one instance per service class.
 */
public class ZmContextServices {
    private static final ZmContextServices instance = new ZmContextServices();
    private final Map<Class<?>, Object> services = new HashMap<>();

    private ZmContextServices() {
        // ExceptionDump is the only service put in, so asking for any other class gives null.
        services.put(ExceptionDump.class, new ExceptionDump());
    }

    @NonNull
    public static ZmContextServices getInstance() {
        return instance;
    }

    /** The service of this class, null when the app has none. */
    @Nullable
    public <T> T getService(@NonNull Class<T> serviceClass) {
        // A missing entry is null, and cast passes null through without throwing.
        return serviceClass.cast(services.get(serviceClass));
    }
}
