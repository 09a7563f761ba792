/*
 * Lets a list ask, per position, whether that row is a section row to pin.
 */
package us.zoom.androidlib.widget.pinnedsectionrecyclerview;

/** An adapter whose section rows stay pinned at the top of the list while their section scrolls. */
public interface IPinnedSectionAdapter {
    boolean isPinnedSection(int position);
}
