/*
 * A single callback: implementations keep their own state, and the interface only lets callers
 * trigger refresh().
 */
package us.zoom.proguard;

/**
 * A video view that shows whether its user has the meeting's attention (video status, data size) and redraws
 * that state on refresh.
 */
public interface VideoAttentionView {
    void refresh();
}
