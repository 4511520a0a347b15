/*
 * Declares a repository whose constructor takes a context, preferences, a device syncer and a
 * network request service, and keeps none of them.
 */
package analytics;

import android.content.Context;
import android.content.SharedPreferences;

import app.network2.NetworkRequestService;
import app.zennonix.db.DeviceSyncer;

/**
 * Remote configuration; nothing in the app reads it.
 */
public final class ConfigRepository {
    public ConfigRepository(Context context, SharedPreferences preferences, DeviceSyncer deviceSyncer, NetworkRequestService dataStore) {
    }
}
