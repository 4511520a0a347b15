/*
 * Guards Android service binding behind one lazily created shared instance. Bind requests pass
 * through bindServiceInternal, which asks the PackageManager whether the intent's target package
 * is stopped. If it is, the method logs a warning and returns false instead of binding; otherwise
 * it forwards to Context.bindService. Unbinding goes straight to the Context.
 */
package app.connection;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Collections;
import java.util.List;

public class ServiceConnectionTracker {

    private static final Object lock = new Object();
    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed object once
     * another thread has published it.
     */
    private static volatile ServiceConnectionTracker instance;
    private final List<String> names = Collections.EMPTY_LIST;
    private final List<String> packages = names;
    private final List<String> services = packages;
    private final List<String> actions = services;

    public static ServiceConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // Second check inside the lock: two threads that both saw null at the outer check
                // would otherwise each build an instance.
                if (instance == null) {
                    instance = new ServiceConnectionTracker();
                }
            }
        }

        return instance;
    }

    private ServiceConnectionTracker() {
    }

     public boolean bindService(final Context context, final Intent intent, final ServiceConnection serviceConnection, final int n) {
        return this.bindServiceInternal(context, context.getClass().getName(), intent, serviceConnection, n);
    }

    @SuppressLint({"UntrackedBindService"})
    public void unbindService(final Context context, final ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    /**
     * Only explicit intents are checked, because a null component skips the package lookup. For
     * example, a target package with FLAG_STOPPED set gives false, and the connection is never
     * registered with the system.
     */
    public final boolean bindServiceInternal(final Context context, final String s, final Intent intent, final ServiceConnection serviceConnection, final int n) {
        final ComponentName component = intent.getComponent();
        if ((((component == null) ? false : isPackageStopped(context, component.getPackageName()))) == true) {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            return false;
        }
        return context.bindService(intent, serviceConnection, n);
    }

    // A package that is not installed counts as not stopped.
    private static boolean isPackageStopped(Context context, String packageName) {
        try {
            return (context.getPackageManager().getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
