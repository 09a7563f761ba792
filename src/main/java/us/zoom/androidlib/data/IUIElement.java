package us.zoom.androidlib.data;

/**
 * A screen element that queued UI work (EventAction) runs against.
 */
public interface IUIElement {
}
