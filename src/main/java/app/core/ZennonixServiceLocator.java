/*
 * Holds a process-wide object graph. Each service sits in a static Kotlin Lazy whose factory asks
 * this locator for its own dependencies. The first getter call therefore builds the needed part of
 * the graph on demand, and later calls return the cached object. setAppContext must run before any
 * getter whose factory reaches getAppContext; otherwise that call throws. The static block only
 * wires factories, apart from one eager read of the thread default uncaught exception handler.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.zoho.apptics.core.AppticsDB;

import retrofit2.Retrofit;

import app.analytics.core.ActivityStopHandler;
import analytics.ConfigRepository;
import analytics.UserRepository;

import app.zennonix.db.DeviceSyncer;
import device.LocalStore;

import app.crash.CrashReporter;
import app.crash.ZennonixUncaughtExceptionHandler;

import engagement.EngagementManager;

import app.feedback.db.SyncManager;

import app.jwt.FreshTokenGenerator;
import app.jwt.JwtManager;
import app.jwt.TokenRefresher;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.UninitializedPropertyAccessException;

import migration.DeviceMigrator;

import app.network2.NetworkRequestService;

import reporting.ReportManager;

import session.SessionTracker;

import okhttp3.OkHttpClient;

import user.UserManager;

public final class ZennonixServiceLocator {
    /**
     * Each Lazy comes from LazyKt.lazy, which is synchronized, so concurrent first calls run the
     * factory once and share the result. The raw type is cast back in the getters.
     */
    private static final Lazy deviceMigrator;
    private static final Lazy database;
    private static final Lazy preferences;
    private static final Lazy retrofit;
    private static final Lazy jwtManager;
    private static final Lazy localSource;
    private static final Lazy deviceSyncer;
    private static final Lazy userManager;
    private static final Lazy networkRequestService;
    private static final Lazy engagementManager;
    private static final Lazy crashReporter;
    private static final Lazy syncManager;
    private static final Lazy sessionTracker;
    private static final Lazy configRepository;
    private static final Lazy userRepository;
    private static final Lazy reportManager;
    private static final Lazy freshTokenGenerator;
    private static final Lazy tokenRefresher;
    private static final Lazy httpClient;
    /**
     * Read once when the class loads; later changes to the thread default handler do not reach it.
     */
    private static final Thread.UncaughtExceptionHandler defaultHandler;
    private static final Lazy uncaughtExceptionHandler;
    private static final Lazy activityStopHandler;
    /**
     * Public and mutable, so it can be assigned directly as well as through setAppContext. Objects
     * already built keep the context they were given.
     */
    public static Context appContext;
    /**
     * Factories read this field only inside invoke, which runs after class initialization has
     * finished, so it is never seen as null there.
     */
    public static final ZennonixServiceLocator instance = new ZennonixServiceLocator();

    /**
     * Static bridges for the private getters, giving factory classes in this package their only
     * route to the HTTP client, fresh-token generator and token refresher.
     */
    public static final OkHttpClient httpClientOf(ZennonixServiceLocator locator) {
        return locator.getHttpClient();
    }

    /**
     * Returns null when no default handler was set at class load.
     */
    public static final Thread.UncaughtExceptionHandler getDefaultHandler() {
        return defaultHandler;
    }

    public static final FreshTokenGenerator freshTokenGeneratorOf(ZennonixServiceLocator locator) {
        return locator.getFreshTokenGenerator();
    }

    public static final TokenRefresher tokenRefresherOf(ZennonixServiceLocator locator) {
        return locator.getTokenRefresher();
    }

    private final OkHttpClient getHttpClient() {
        return (OkHttpClient) httpClient.getValue();
    }

    private final FreshTokenGenerator getFreshTokenGenerator() {
        return (FreshTokenGenerator) freshTokenGenerator.getValue();
    }

    private final TokenRefresher getTokenRefresher() {
        return (TokenRefresher) tokenRefresher.getValue();
    }

    public final boolean isAppContextSet() {
        return appContext != null;
    }

    /**
     * No guard against a second call or a null value: null makes isAppContextSet false again, and
     * a new context reaches only factories that have not yet run.
     */
    public final void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Behaves like a Kotlin lateinit read: it throws instead of returning null. A factory that
     * calls it passes the exception out of its getter, and the Lazy stays uninitialized, so a
     * later call retries.
     */
    public final Context getAppContext() {
        Context context = appContext;
        if (context == null) {
            throw new UninitializedPropertyAccessException("lateinit property appContext has not been initialized");
        }
        return context;
    }

    /**
     * If a factory's product does not implement the getter's type, this cast throws
     * ClassCastException on first access.
     */
    public final AppticsDB getDatabase() {
        return (AppticsDB)database.getValue();
    }

    public final DeviceSyncer getDeviceSyncer() {
        return (DeviceSyncer)deviceSyncer.getValue();
    }

    public final LocalStore getLocalSource() {
        return (LocalStore)localSource.getValue();
    }

    public final EngagementManager getEngagementManager() {
        return (EngagementManager)engagementManager.getValue();
    }

    public final CrashReporter getCrashReporter() {
        return (CrashReporter)crashReporter.getValue();
    }

    public final SyncManager getSyncManager() {
        return (SyncManager)syncManager.getValue();
    }

    /**
     * First call runs CrashReporterFactory, which needs the event manager, config repository and
     * user repository. The user repository in turn needs the crash reporter and session tracker,
     * so one call builds nearly every service.
     */
    public final ReportManager getReportManager() {
        return (ReportManager)reportManager.getValue();
    }

    public final DeviceMigrator getDeviceMigrator() {
        return (DeviceMigrator)deviceMigrator.getValue();
    }

    public final ConfigRepository getConfigRepository() {
        return (ConfigRepository)configRepository.getValue();
    }

    public final NetworkRequestService getNetworkRequestService() {
        return (NetworkRequestService)networkRequestService.getValue();
    }

    public final ZennonixUncaughtExceptionHandler getUncaughtExceptionHandler() {
        return (ZennonixUncaughtExceptionHandler)uncaughtExceptionHandler.getValue();
    }

    public final UserManager getUserManager() {
        return (UserManager)userManager.getValue();
    }

    public final SharedPreferences getPreferences() {
        return (SharedPreferences)preferences.getValue();
    }

    public final ActivityStopHandler getActivityStopHandler() {
        return (ActivityStopHandler)activityStopHandler.getValue();
    }

    public final JwtManager getJwtManager() {
        return (JwtManager)jwtManager.getValue();
    }

    public final SessionTracker getSessionTracker() {
        return (SessionTracker)sessionTracker.getValue();
    }

    /**
     * Example: the first call runs RetrofitFactory, which reads the base URL for the app context
     * and calls httpClientOf; that builds the OkHttpClient, then Retrofit is built and cached, and
     * the second call returns that same object.
     */
    public final Retrofit getRetrofit() {
        return (Retrofit)retrofit.getValue();
    }

    public final UserRepository getUserRepository() {
        return (UserRepository)userRepository.getValue();
    }

    private ZennonixServiceLocator() {
    }

    static {
        // Creating a Lazy runs nothing, so these lines may appear in any order; factories run only
        // at the first getValue.
        deviceMigrator = LazyKt.lazy(KeyStoreFactory.instance);
        database = LazyKt.lazy(DatabaseFactory.instance);
        preferences = LazyKt.lazy(PreferencesFactory.instance);
        retrofit = LazyKt.lazy(RetrofitFactory.instance);
        jwtManager = LazyKt.lazy(RemoteSourceFactory.instance);
        localSource = LazyKt.lazy(LocalStoreFactory.instance);
        deviceSyncer = LazyKt.lazy(SyncRepositoryFactory.instance);
        userManager = LazyKt.lazy(NetworkInfoFactory.instance);
        networkRequestService = LazyKt.lazy(DataStoreFactory.instance);
        engagementManager = LazyKt.lazy(EventTrackerFactory.instance);
        crashReporter = LazyKt.lazy(TrackingServiceFactory.instance);
        syncManager = LazyKt.lazy(SyncManagerFactory.instance);
        sessionTracker = LazyKt.lazy(SessionStoreFactory.instance);
        configRepository = LazyKt.lazy(ConfigRepositoryFactory.instance);
        userRepository = LazyKt.lazy(UserRepositoryFactory.instance);
        reportManager = LazyKt.lazy(CrashReporterFactory.instance);
        freshTokenGenerator = LazyKt.lazy(AppServiceFactory.instance);
        tokenRefresher = LazyKt.lazy(SyncServiceFactory.instance);
        httpClient = LazyKt.lazy(HttpClientFactory.instance);
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        uncaughtExceptionHandler = LazyKt.lazy(AuthStoreFactory.instance);
        activityStopHandler = LazyKt.lazy(SettingsFactory.instance);
    }
}
