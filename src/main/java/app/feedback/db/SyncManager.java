package app.feedback.db;

/**
 * Sends stored feedback; the app offers no feedback screen, so nothing calls it.
 */
public interface SyncManager {
}
