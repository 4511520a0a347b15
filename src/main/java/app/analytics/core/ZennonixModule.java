/*
 * Base class for SDK feature modules. It pairs per-instance lazy lookups of shared services with
 * static device and session state shared by every module. initialize performs a one-time setup
 * under initLock: it stores the app context, samples session start time and battery level, adds
 * the activity stop handler to the uncaught-exception handler, seeds the tracking state and
 * schedules a stats sync. It then registers the calling module in a set where modules are equal by
 * module type. The Companion exposes the static state, reads device facts through DeviceInfoKt
 * with the locator's app context, keeps two values in shared preferences and enqueues the
 * background sync work.
 */
package app.analytics.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import analytics.Analytics;
import device.LocalStore;
import app.zennonix.db.Orientation;
import app.core.ZennonixServiceLocator;
import app.crash.CrashHandler;
import app.crash.CrashReporter;
import zennonix.crash.AnalyticsTracker;

import com.zoho.apptics.core.StatsSyncWorker;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.work.BackoffPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Constraints;
import androidx.work.WorkManager;
import androidx.work.ExistingWorkPolicy;

public abstract class ZennonixModule {
    /**
     * Each lazy resolves its service from the locator on first getValue and caches it for this
     * instance; the provider objects themselves are shared singletons.
     */
    private final kotlin.Lazy engagementManager = kotlin.LazyKt.lazy(EngagementManagerProvider.INSTANCE);
    private final kotlin.Lazy crashReporter = kotlin.LazyKt.lazy(DataManagerProvider.INSTANCE);
    private final kotlin.Lazy statsManager = kotlin.LazyKt.lazy(NetworkManagerProvider.INSTANCE);
    private final kotlin.Lazy storeManager = kotlin.LazyKt.lazy(StatsStoreProvider.INSTANCE);
    /**
     * Set by initialize to the current time and overwritable through setSessionStartTime; 0 until
     * then.
     */
    private static long sessionStartTime;
    /**
     * Both stay -1 until initialize reads them from DeviceInfoKt; together they decide the first
     * stored tracking state.
     */
    private static int defaultState = -1;
    private static int anonymityType = -1;
    /**
     * Sampled once in initialize; later changes arrive only through setBatteryLevel.
     */
    private static int batteryLevel;
    private static Locale locale;
    private static int platformVersion;
    public static final Companion Companion = new Companion(null);
    /**
     * Registry of initialized modules; because equality is by module type it holds at most one
     * module per type, and LinkedHashSet keeps registration order. Every access in this class
     * happens under initLock.
     */
    private static final Set<ZennonixModule> registeredModules = new LinkedHashSet();
    /**
     * Flipped to true by the first initialize call and never set back in this class, so the
     * one-time setup runs at most once however many modules initialize.
     */
    private static final AtomicBoolean isInitialized = new AtomicBoolean(false);
    /**
     * Serializes initialize and resetModule so the setup block and the registry updates never
     * interleave across threads.
     */
    private static final Object initLock = new Object();

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final int getAnonymityType() {
            return ZennonixModule.getAnonymityType();
        }

        public final int getBatteryLevel() {
            return ZennonixModule.getBatteryLevel();
        }

        /**
         * Each device getter here recomputes its value from the locator's app context on every
         * call, and initialize is where this class stores that context.
         */
        public final String getNetworkGeneration() {
            return DeviceInfoKt.getNetworkGeneration(ZennonixServiceLocator.instance.getAppContext());
        }

        public final Locale getLocale() {
            return ZennonixModule.getLocale();
        }

        /**
         * Returns a module's priority only when the module is present. Optional modules are probed
         * by class name through reflection, so a missing class yields null. ANALYTICS and
         * CRASH_TRACKER are referenced directly and always return their -1. For example,
         * IN_APP_RATING returns 1 when its class loads and null otherwise.
         */
        public final Integer getModulePriority(ModuleType module) {
            Intrinsics.checkNotNullParameter(module, "module");

            switch (module) {
                case REMOTE_CONFIG:
                    try {
                        Class.forName("com.zoho.apptics.remoteconfig.ZennonixRemoteConfig");
                        return ModuleType.REMOTE_CONFIG.getPriority();
                    } catch (ClassNotFoundException e) {
                        return null;
                    }

                case IN_APP_FEEDBACK:
                    try {
                        Class.forName("com.zoho.apptics.feedback.ZennonixFeedback");
                        return ModuleType.IN_APP_FEEDBACK.getPriority();
                    } catch (ClassNotFoundException e) {
                        return null;
                    }

                case CROSS_PROMOTION:
                    try {
                        Class.forName("com.zoho.apptics.crosspromotion.ZennonixCrossPromotion");
                        return ModuleType.CROSS_PROMOTION.getPriority();
                    } catch (ClassNotFoundException e) {
                        return null;
                    }

                case IN_APP_RATING:
                    try {
                        Class.forName("com.zoho.apptics.rateus.ZennonixInAppRatings");
                        return ModuleType.IN_APP_RATING.getPriority();
                    } catch (ClassNotFoundException e) {
                        return null;
                    }

                case IN_APP_UPDATE:
                    try {
                        Class.forName("com.zoho.apptics.appupdates.ZennonixInAppUpdates");
                        return ModuleType.IN_APP_UPDATE.getPriority();
                    } catch (ClassNotFoundException e) {
                        return null;
                    }

                case ANALYTICS:
                    // Loads the analytics module class directly.
                    Analytics analytics = Analytics.INSTANCE;
                    return ModuleType.ANALYTICS.getPriority();

                case LOGGER:
                    try {
                        Class.forName("com.zoho.apptics.logger.ZennonixLogger");
                        return ModuleType.LOGGER.getPriority();
                    } catch (ClassNotFoundException e) {
                        return null;
                    }

                case CRASH_TRACKER:
                    // Loads the crash tracker class directly.
                    AnalyticsTracker crashTracker = AnalyticsTracker.INSTANCE;
                    return ModuleType.CRASH_TRACKER.getPriority();

                // All eight constants have a case, so this branch is reached only if a constant is
                // added without one.
                default:
                    throw new kotlin.NoWhenBranchMatchedException();
            }
        }

        public final int getActiveNetworkType() {
            return DeviceInfoKt.getActiveNetworkType(ZennonixServiceLocator.instance.getAppContext());
        }

        public final Orientation getOrientation() {
            return DeviceInfoKt.getOrientation(ZennonixServiceLocator.instance.getAppContext());
        }

        public final String getTotalStorage() {
            return DeviceInfoKt.getTotalStorage();
        }

        public final String getNetworkOperator() {
            return DeviceInfoKt.getNetworkOperator(ZennonixServiceLocator.instance.getAppContext());
        }

        public final long getSessionStartTime() {
            return ZennonixModule.getSessionStartTime();
        }

        public final boolean isShowLogs() {
            return DeviceInfoKt.isShowLogs(ZennonixServiceLocator.instance.getAppContext());
        }

        public final int getPlatformVersionCode() {
            return ZennonixModule.getPlatformVersion();
        }

        public final String getTotalMemory() {
            return DeviceInfoKt.getTotalMemory(ZennonixServiceLocator.instance.getAppContext());
        }

        public final boolean isNetworkConnected() {
            return DeviceInfoKt.isNetworkConnected(ZennonixServiceLocator.instance.getAppContext());
        }

        public final boolean isVersionArchived() {
            // False until setVersionArchived writes the flag.
            return ZennonixServiceLocator.instance.getPreferences().getBoolean("is_version_archived", false);
        }

        /**
         * Enqueues a unique one-time StatsSyncWorker run that waits at least 20 minutes and then
         * needs a connected network and a battery that is not low; failed runs retry with
         * exponential backoff starting from 60 minutes.
         */
        public final void scheduleStatsSync() {
            try {
                Constraints constraints = new Constraints.Builder()
                        .setRequiresBatteryNotLow(true)
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();

                OneTimeWorkRequest syncWork = new OneTimeWorkRequest.Builder(StatsSyncWorker.class)
                        .setConstraints(constraints)
                        .setInitialDelay(20, TimeUnit.MINUTES)
                        .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 60, TimeUnit.MINUTES)
                        .addTag("ZennonixStatsSync")
                        .build();

                // REPLACE cancels any pending run under the same name, so each call restarts the
                // 20-minute delay: calls at minute 0 and minute 10 give one run no earlier than
                // minute 30.
                WorkManager.getInstance(ZennonixServiceLocator.instance.getAppContext())
                        .enqueueUniqueWork("ZennonixStatsSync", ExistingWorkPolicy.REPLACE, syncWork);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        public final void setBatteryLevel(int batteryLevel) {
            ZennonixModule.setBatteryLevel(batteryLevel);
        }

        public final void setVersionArchived(boolean versionArchived) {
            ZennonixServiceLocator.instance.getPreferences()
                    .edit()
                    .putBoolean("is_version_archived", versionArchived)
                    .apply();
        }

        public final void setSessionStartTime(long sessionStartTime) {
            ZennonixModule.setSessionStartTime(sessionStartTime);
        }

        /**
         * A null timezone leaves the stored preference unchanged.
         */
        public final void setTimezone(String timezone) {
            if (timezone != null) {
                ZennonixServiceLocator.instance.getPreferences()
                        .edit()
                        .putString("timezone_pref", timezone)
                        .apply();
            }
        }
    }

    /**
     * Priorities returned by getModulePriority; four of the modules carry -1.
     */
    public enum ModuleType {
        ANALYTICS(-1),
        CRASH_TRACKER(-1),
        IN_APP_FEEDBACK(-1),
        IN_APP_UPDATE(3),
        IN_APP_RATING(1),
        REMOTE_CONFIG(2),
        CROSS_PROMOTION(7),
        LOGGER(-1);

        private final int priority;

        private ModuleType(int priority) {
            this.priority = priority;
        }

        public final int getPriority() {
            return priority;
        }
    }

    public static final int getAnonymityType() {
        return anonymityType;
    }
    public static final int getBatteryLevel() {
        return batteryLevel;
    }
    public static final Locale getLocale() {
        return locale;
    }
    public static final long getSessionStartTime() {
        return sessionStartTime;
    }
    public static final int getPlatformVersion() {
        return platformVersion;
    }
    public static final void setBatteryLevel(int batteryLevel) {
        ZennonixModule.batteryLevel = batteryLevel;
    }
    /**
     * A new app version is not archived, so its device record is synced again.
     */
    public static final void setVersionArchived(boolean versionArchived) {
        Companion.setVersionArchived(versionArchived);
    }
    public static final void setSessionStartTime(long sessionStartTime) {
        ZennonixModule.sessionStartTime = sessionStartTime;
    }

    public ZennonixModule() {
    }

    protected final CrashReporter getCrashReporter() {
        return (CrashReporter) this.crashReporter.getValue();
    }

    /**
     * Two modules are equal when they report the same module type, whatever their class, and
     * hashCode uses the same type, so the registry keeps one entry per type.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null) return false;
        return other instanceof ZennonixModule &&
                ((ZennonixModule) other).getModuleType() == this.getModuleType();
    }


    /**
     * The callback joins the locator's uncaught-exception handler, the same handler initialize
     * adds the activity stop handler to.
     */
    protected final void addLifecycleCallback(CrashHandler callBack) {
        Intrinsics.checkNotNullParameter(callBack, "callBack");
        ZennonixServiceLocator.instance.getUncaughtExceptionHandler().addCallback(callBack);
    }


    public abstract ModuleType getModuleType();

    @Override
    public int hashCode() {
        return this.getModuleType().hashCode();
    }

    public final Context getContext() {
        ZennonixServiceLocator serviceLocator =ZennonixServiceLocator.instance;
        return serviceLocator.getAppContext();
    }

    /**
     * Null when no activity reference is held or the referent has already been collected.
     */
    protected final Activity getCurrentActivity() {
        ZennonixServiceLocator serviceLocator =ZennonixServiceLocator.instance;
        WeakReference<Activity> activity = serviceLocator.getReportManager().getActivityReference();
        return activity == null ? null : activity.get();
    }

    /**
     * Returns true only when this module's type was not yet registered; the result does not say
     * whether the one-time setup ran during this call.
     */
    public final boolean initialize(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");

        // Other threads wait here until setup finishes; because getAndSet marks setup done before
        // it runs, an exception in any step leaves the flag true and later calls skip the setup.
        synchronized(initLock) {
            // 检查是否第一次初始化
            if (!isInitialized.getAndSet(true)) {
                // 设置应用上下文
                ZennonixServiceLocator serviceLocator =ZennonixServiceLocator.instance;
                // The context is stored first because the battery, state and anonymity lookups
                // below read it back through the locator.
                serviceLocator.setAppContext(application.getApplicationContext());

                // Captured once here; a later module's initialize does not refresh these values.
                sessionStartTime = DeviceInfoKt.getCurrentTime();
                batteryLevel = DeviceInfoKt.getBatteryLevel(serviceLocator.getAppContext());

                // 初始化核心组件
                serviceLocator.getDeviceSyncer().reset();

                // 初始化 CrashReporter
                serviceLocator.getReportManager().register();

                // 注册关键组件到 LifecycleCallback
                serviceLocator.getUncaughtExceptionHandler().addCallback(serviceLocator.getActivityStopHandler());
                // 初始化状态
                defaultState = DeviceInfoKt.getDefaultState(getContext());
                anonymityType = DeviceInfoKt.getAnonymityType(getContext());

                // 检查并设置初始发射状态
                LocalStore localSource = serviceLocator.getLocalSource();
                // -2 means no tracking state was ever stored. It is set to 1 or 4 when
                // defaultState is 1 (anonymityType 0 gives 1, any other value gives 4), and to -1
                // otherwise.
                if (localSource.getTrackingState() == -2) {
                    int newState = -1;
                    if (defaultState == 1) {
                        newState = anonymityType == 0 ? 1 : 4;
                    }
                    localSource.setTrackingState(newState);
                }
                // The stored stats, crashes among them, go out on the scheduled sync.
                Companion.scheduleStatsSync();
            }

            // add returns false for a module whose type is already registered, even when it is a
            // different instance.
            return registeredModules.add(this);
        }
    }


    /**
     * Takes this module out of the registry, so a later initialize call registers it again.
     */
    protected final void resetModule() {
        // Removal goes by module type, so any registered module of the same type is dropped, not
        // only this instance.
        synchronized (initLock) {
            registeredModules.remove(this);
        }
    }

    protected final void scheduleStatsSync() {
        Companion.scheduleStatsSync();
    }

}
