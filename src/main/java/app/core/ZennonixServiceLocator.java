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

/**
 * Process-wide locator. Each dependency is built by its factory on first access and reused after
 * that. Kotlin's default lazy is synchronized, so concurrent first calls build one instance.
 */
public final class ZennonixServiceLocator {
    private static final Lazy sessionStore;
    private static final Lazy database;
    private static final Lazy preferences;
    private static final Lazy retrofit;
    private static final Lazy remoteSource;
    private static final Lazy localSource;
    private static final Lazy deviceInfo;
    private static final Lazy networkInfo;
    private static final Lazy dataStore;
    private static final Lazy eventManager;
    private static final Lazy trackingManager;
    private static final Lazy syncManager;
    private static final Lazy sessionTracker;
    private static final Lazy configRepository;
    private static final Lazy userRepository;
    private static final Lazy crashReporter;
    private static final Lazy appService;
    private static final Lazy syncService;
    private static final Lazy httpClient;
    private static final Thread.UncaughtExceptionHandler defaultHandler;
    private static final Lazy keyStore;
    private static final Lazy settings;
    /**
     * Must be set before the first getter whose factory needs a context runs. Otherwise
     * getAppContext throws.
     */
    public static Context appContext;
    public static final ZennonixServiceLocator instance = new ZennonixServiceLocator();

    /**
     * Static bridge that lets factories in this package reach the private getters.
     */
    public static final OkHttpClient httpClientOf(ZennonixServiceLocator locator) {
        return locator.getHttpClient();
    }

    public static final Thread.UncaughtExceptionHandler getDefaultHandler() {
        return defaultHandler;
    }

    public static final FreshTokenGenerator appServiceOf(ZennonixServiceLocator locator) {
        return locator.getAppService();
    }

    public static final TokenRefresher syncServiceOf(ZennonixServiceLocator locator) {
        return locator.getSyncService();
    }

    private final OkHttpClient getHttpClient() {
        return (OkHttpClient) httpClient.getValue();
    }

    private final FreshTokenGenerator getAppService() {
        return (FreshTokenGenerator) appService.getValue();
    }

    private final TokenRefresher getSyncService() {
        return (TokenRefresher) syncService.getValue();
    }

    /**
     * Lets callers check for a context first and avoid the exception from getAppContext.
     */
    public final boolean isAppContextSet() {
        return appContext != null;
    }

    /**
     * Setting the context again later does not rebuild dependencies that were already created with
     * the old one.
     */
    public final void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Throws instead of returning null, so a missing setup fails at the first factory that needs a
     * context.
     */
    public final Context getAppContext() {
        Context context = appContext;
        if (context == null) {
            throw new UninitializedPropertyAccessException("lateinit property appContext has not been initialized");
        }
        return context;
    }

    public final AppticsDB getDatabase() {
        return (AppticsDB)database.getValue();
    }

    public final DeviceSyncer getDeviceInfo() {
        return (DeviceSyncer)deviceInfo.getValue();
    }

    public final LocalStore getLocalSource() {
        return (LocalStore)localSource.getValue();
    }

    public final EngagementManager getEventManager() {
        return (EngagementManager)eventManager.getValue();
    }

    public final CrashReporter getTrackingManager() {
        return (CrashReporter)trackingManager.getValue();
    }

    public final SyncManager getSyncManager() {
        return (SyncManager)syncManager.getValue();
    }

    public final ReportManager getCrashReporter() {
        return (ReportManager)crashReporter.getValue();
    }

    public final DeviceMigrator getSessionStore() {
        return (DeviceMigrator)sessionStore.getValue();
    }

    public final ConfigRepository getConfigRepository() {
        return (ConfigRepository)configRepository.getValue();
    }

    public final NetworkRequestService getDataStore() {
        return (NetworkRequestService)dataStore.getValue();
    }

    public final ZennonixUncaughtExceptionHandler getKeyStore() {
        return (ZennonixUncaughtExceptionHandler)keyStore.getValue();
    }

    public final UserManager getNetworkInfo() {
        return (UserManager)networkInfo.getValue();
    }

    public final SharedPreferences getPreferences() {
        return (SharedPreferences)preferences.getValue();
    }

    public final ActivityStopHandler getSettings() {
        return (ActivityStopHandler)settings.getValue();
    }

    public final JwtManager getRemoteSource() {
        return (JwtManager)remoteSource.getValue();
    }

    public final SessionTracker getSessionTracker() {
        return (SessionTracker)sessionTracker.getValue();
    }

    public final Retrofit getRetrofit() {
        return (Retrofit)retrofit.getValue();
    }

    public final UserRepository getUserRepository() {
        return (UserRepository)userRepository.getValue();
    }

    /**
     * Private so that the static instance field is the only instance.
     */
    private ZennonixServiceLocator() {
    }

    static {
        sessionStore = LazyKt.lazy(KeyStoreFactory.instance);
        database = LazyKt.lazy(DatabaseFactory.instance);
        preferences = LazyKt.lazy(PreferencesFactory.instance);
        retrofit = LazyKt.lazy(RetrofitFactory.instance);
        remoteSource = LazyKt.lazy(RemoteSourceFactory.instance);
        localSource = LazyKt.lazy(LocalStoreFactory.instance);
        deviceInfo = LazyKt.lazy(SyncRepositoryFactory.instance);
        networkInfo = LazyKt.lazy(NetworkInfoFactory.instance);
        dataStore = LazyKt.lazy(DataStoreFactory.instance);
        eventManager = LazyKt.lazy(EventTrackerFactory.instance);
        trackingManager = LazyKt.lazy(TrackingServiceFactory.instance);
        syncManager = LazyKt.lazy(SyncManagerFactory.instance);
        sessionTracker = LazyKt.lazy(SessionStoreFactory.instance);
        configRepository = LazyKt.lazy(ConfigRepositoryFactory.instance);
        userRepository = LazyKt.lazy(UserRepositoryFactory.instance);
        crashReporter = LazyKt.lazy(CrashReporterFactory.instance);
        appService = LazyKt.lazy(AppServiceFactory.instance);
        syncService = LazyKt.lazy(SyncServiceFactory.instance);
        httpClient = LazyKt.lazy(HttpClientFactory.instance);
        // Captured once when the class loads, before anything installs its own handler. A handler
        // set after class load is not seen here.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        keyStore = LazyKt.lazy(AuthStoreFactory.instance);
        settings = LazyKt.lazy(SettingsFactory.instance);
    }
}
