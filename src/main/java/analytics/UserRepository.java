/*
 * Declares a repository whose constructor accepts preferences, a local store, a crash reporter, an
 * engagement manager and a session tracker, and keeps none of them.
 */
package analytics;

import android.content.SharedPreferences;

import app.crash.CrashReporter;
import device.LocalStore;
import engagement.EngagementManager;
import session.SessionTracker;

/**
 * User bookkeeping; nothing in the app reads it.
 */
public final class UserRepository {
    public UserRepository(SharedPreferences preferences, LocalStore localStore, CrashReporter crashReporter, EngagementManager engagementManager, SessionTracker sessionTracker) {
    }
}
