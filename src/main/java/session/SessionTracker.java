package session;

/**
 * Session bookkeeping; nothing in the app calls it.
 */
public interface SessionTracker {
}
