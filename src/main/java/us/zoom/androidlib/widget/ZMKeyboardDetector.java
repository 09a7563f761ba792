/*
 * Declares only KeyboardListener, a callback pair for keyboard opening and closing.
 */
package us.zoom.androidlib.widget;

public class ZMKeyboardDetector {
    public interface KeyboardListener {
        void onKeyboardOpen();

        void onKeyboardClosed();
    }
}
