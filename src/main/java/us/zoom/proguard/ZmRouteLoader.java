/*
 * The map passed in is the router's own, so whatever load() puts there is seen by every later
 * lookup.
 */
package us.zoom.proguard;

import java.util.Map;

import us.zoom.model.RouteEntry;

/**
 * A module's routes: it puts them into the router's map, keyed by the service interface's name.
 */
public interface ZmRouteLoader {
    void load(Map<String, RouteEntry> map);
}
