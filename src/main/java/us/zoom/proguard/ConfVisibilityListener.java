package us.zoom.proguard;

/**
 * Told when a conference activity comes to the front (resumed) and when it leaves it (paused).
 */
public interface ConfVisibilityListener {
    void onResumed();

    void onPaused();
}
