/*
 * Keeps the tracking state and the device retry count in the injected SharedPreferences and the
 * syncing flag only in memory, serving as the SyncStatus implementation. Writes use apply(), so
 * they return before the value reaches disk.
 */
package device;

import android.content.Context;
import android.content.SharedPreferences;

import com.zoho.apptics.core.AppticsDB;

import app.zennonix.db.SyncStatus;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The SDK's own state in the shared "zennonix-core" preferences: the tracking state (-2 until one
 * is stored, then -1 or 1 to 6 as the settings screen encodes it) and the device sync status.
 */
public final class LocalStore implements SyncStatus {
    private final SharedPreferences preferences;
    /**
     * volatile so a value set on one thread is seen by others; it starts false in every new
     * instance, unlike the stored fields.
     */
    private volatile boolean syncing;

    public LocalStore(Context context, SharedPreferences preferences, AppticsDB database) {
        this.preferences = preferences;
    }

    public int getTrackingState() {
        // Without a stored value this reads -2, which the crash reporter treats as off.
        return preferences.getInt("tracking_state", -2);
    }

    public void setTrackingState(int trackingState) {
        preferences.edit().putInt("tracking_state", trackingState).apply();
    }

    @Override
    public int getRetryCount() {
        return preferences.getInt("device_retry_count", 0);
    }

    @Override
    public void setRetryCount(int retryCount) {
        preferences.edit().putInt("device_retry_count", retryCount).apply();
    }

    @Override
    public boolean isSyncing() {
        return syncing;
    }

    @Override
    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    // The status lives in the preferences, so there is nothing to reload.
    @Override
    public Object refreshStatus(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }
}
