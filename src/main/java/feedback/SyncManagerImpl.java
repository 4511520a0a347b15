/*
 * Implements SyncManager with no fields, so every instance holds no state and is interchangeable
 * with any other.
 */
package feedback;

import android.content.Context;

import com.zoho.apptics.core.AppticsDB;

import app.feedback.db.SyncManager;
import app.network2.NetworkRequestService;
import app.zennonix.db.DeviceSyncer;
import user.UserManager;

public final class SyncManagerImpl implements SyncManager {
    public SyncManagerImpl(Context context, AppticsDB database, DeviceSyncer deviceSyncer, UserManager userManager, NetworkRequestService dataStore) {
    }
}
