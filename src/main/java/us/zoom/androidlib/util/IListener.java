package us.zoom.androidlib.util;

/**
 * Marks a listener of events from the native side.
 */
public interface IListener {
}
