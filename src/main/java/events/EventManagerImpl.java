/*
 * Satisfies EngagementManager without any state: stop() returns at once, so it may be called any
 * number of times and in any order.
 */
package events;

import android.content.Context;

import com.zoho.apptics.core.AppticsDB;

import app.network2.NetworkRequestService;
import app.zennonix.db.DeviceSyncer;
import device.LocalStore;
import engagement.EngagementManager;
import user.UserManager;

/**
 * Nothing in the app records sessions or events yet, so the running session has nothing to close.
 */
public final class EventManagerImpl implements EngagementManager {
    public EventManagerImpl(Context context, AppticsDB database, NetworkRequestService dataStore, DeviceSyncer deviceSyncer, UserManager userManager, LocalStore localStore) {
    }

    @Override
    public void stop() {
    }
}
