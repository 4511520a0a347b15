/*
 * Singleton crash-tracking module that, once initialize succeeds, can register the crash settings
 * as a lifecycle callback. It keeps the latest custom payload for reports and gives the current
 * activity's class name as the screen name. The store is created lazily on the first getStore call
 * by StoreFactory, which reads it back from this singleton's getCrashReporter.
 */
package zennonix.crash;

import android.app.Activity;
import android.app.Application;

import app.analytics.core.ZennonixModule;
import app.crash.CrashReporter;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.json.JSONObject;

public final class AnalyticsTracker extends ZennonixModule {
    /**
     * Shared state, read by IssueReportBuilder when a report is built without its own custom
     * properties.
     */
    private static JSONObject lastPayload;
    public static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    private static final Lazy<CrashReporter> store$delegate = LazyKt.lazy(StoreFactory.INSTANCE);

    private AnalyticsTracker() {
        super();
    }

    public static final CrashReporter currentStore(AnalyticsTracker tracker) {
        return tracker.getCrashReporter();
    }

    // Applies the default autoTrack = true when bit 2 of the mask is set.
    public static void startTracking$default(AnalyticsTracker tracker, Application application, boolean autoTrack, int mask, Object marker) {
        // start passes mask 2, so autoTrack becomes true even though false was passed in.
        tracker.startTracking(application, (mask & 2) != 0 ? true : autoTrack);
    }

    @Override
    public ZennonixModule.ModuleType getModuleType() {
        return ZennonixModule.ModuleType.CRASH_TRACKER;
    }

    public final JSONObject getLastPayload() {
        return lastPayload;
    }

    // Payloads longer than 5000 characters are ignored.
    public final void setLastPayload(JSONObject value) {
        // A payload over the limit leaves the previous one in place, and String.valueOf turns null
        // into the text null, so null passes the check and clears the stored payload.
        if (String.valueOf(value).length() > 5000) {
            return;
        }
        lastPayload = value;
    }

    public final CrashReporter getStore() {
        return store$delegate.getValue();
    }

    public final void start(Application application) {
        startTracking$default(this, application, false, 2, null);
    }

    public final void startTracking(Application application, boolean autoTrack) {
        if (!initialize(application)) {
            return;
        }
        if (autoTrack) {
            // getSettings builds the settings from this module's context on its first call, which
            // here happens only after initialize has returned true.
            INSTANCE.addLifecycleCallback(CrashSettingsHolder.INSTANCE.getSettings());
        }
    }

    public final void reset() {
        resetModule();
    }

    public final String getScreenName() {
        Activity activity = getCurrentActivity();
        String screenName = "";
        if (activity != null) {
            // Anonymous and local classes have no canonical name, so they give an empty screen
            // name, as does having no current activity.
            String canonicalName = activity.getClass().getCanonicalName();
            if (canonicalName != null) {
                screenName = canonicalName;
            }
        }
        return screenName;
    }
}
