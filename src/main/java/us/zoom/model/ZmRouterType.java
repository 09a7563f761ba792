/*
 * PROVIDER is the only kind a RouteEntry can carry.
 */
package us.zoom.model;

/**
 * What a route leads to: a provider is a service class the router instantiates once.
 */
public enum ZmRouterType {
    PROVIDER
}
