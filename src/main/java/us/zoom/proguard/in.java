/*
 * Keeps two maps keyed by interface name: the routes loaded by module loaders, and the service
 * instances made from them. A lookup checks the instance cache first. On a miss it creates a
 * provider from its route with the no-argument constructor, caches it and returns it cast to the
 * interface.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.model.RouteEntry;
import us.zoom.model.ZmRouterType;

/**
 * The service router: the one registry where a module looks up another module's service by its interface. The
 * modules' routes are loaded at app start; a provider route's class is instantiated at its first lookup.
 */
public class in {
    private static final String TAG = "ZmRouter";
    private static final in instance = new in();
    /**
     * Filled only through a(ZmRouteLoader).
     */
    private final Map<String, RouteEntry> routes = new HashMap<>();
    private final Map<String, Object> services = new HashMap<>();

    public static in a() {
        return instance;
    }

    /** Loads a module's routes. */
    public void a(@NonNull ZmRouteLoader loader) {
        loader.load(routes);
    }

    /** The service registered for this interface, null when none is. */
    @Nullable
    public <T> T a(Class<T> service) {
        String name = service.getName();
        Object impl = services.get(name);
        if (impl == null) {
            RouteEntry route = routes.get(name);
            // A missing route, or a route of another type, gives null and caches nothing, so the
            // next lookup tries again.
            if (route == null || route.getType() != ZmRouterType.PROVIDER) {
                return null;
            }
            try {
                impl = route.getDestination().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // A creation failure is logged and gives null, and nothing is cached.
                ZMLog.e(TAG, "cannot create %s: %s", name, e);
                return null;
            }
            // Cached, so every later lookup returns this same instance.
            services.put(name, impl);
        }
        // Throws ClassCastException if the route's class does not implement the interface.
        return service.cast(impl);
    }
}
