package us.zoom.proguard;

/**
 * The chat actions a deep link may take, done through the chat engine.
 */
public class ChatRepositoryImpl implements IChatRepository {
}
