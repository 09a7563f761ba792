package us.zoom.proguard;

/**
 * Marks an activity as a conference screen: the one that leaves or exits the meeting when the meeting's UI asks
 * it to (see ConfActivityUtils and ActivityExitHelper).
 */
public interface ConfActivityHost {
}
