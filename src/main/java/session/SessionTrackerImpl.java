/*
 * Implements the empty SessionTracker with no fields, so every instance holds no state and is
 * interchangeable with any other.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

import app.network2.NetworkRequestService;
import app.zennonix.db.DeviceSyncer;
import device.LocalStore;
import user.UserManager;

public final class SessionTrackerImpl implements SessionTracker {
    public SessionTrackerImpl(Context context, SharedPreferences preferences, DeviceSyncer deviceSyncer, UserManager userManager, LocalStore localStore, NetworkRequestService dataStore) {
    }
}
