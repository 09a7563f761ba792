package us.zoom.proguard;

/**
 * The chat actions a deep link may take.
 */
public interface IChatRepository {
}
