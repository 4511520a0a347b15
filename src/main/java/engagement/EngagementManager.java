package engagement;

/**
 * Engagement tracking of the running session.
 */
public interface EngagementManager {
    /**
     * Ends the session.
     */
    void stop();
}
