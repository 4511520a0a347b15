/*
 * Lazy initializer for the crash reporter. Its seven constructor arguments are positional, so
 * their order must match CrashReporterImpl's. UserRepositoryFactory asks for the crash reporter,
 * so building the user repository creates it as well, and with it the database and network layer.
 */
package app.core;

import crash.CrashReporterImpl;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Backs getCrashReporter. It takes the same shared dependencies as the event manager, plus
 * preferences.
 */
final class TrackingServiceFactory extends Lambda<CrashReporterImpl> implements Function0<CrashReporterImpl> {
    public static final TrackingServiceFactory instance = new TrackingServiceFactory();

    @Override
    public final CrashReporterImpl invoke() {
        return new CrashReporterImpl(ZennonixServiceLocator.instance.getAppContext(), ZennonixServiceLocator.instance.getDatabase(), ZennonixServiceLocator.instance.getNetworkRequestService(), ZennonixServiceLocator.instance.getDeviceSyncer(), ZennonixServiceLocator.instance.getUserManager(), ZennonixServiceLocator.instance.getLocalSource(), ZennonixServiceLocator.instance.getPreferences());
    }

    TrackingServiceFactory() {
        super(0);
    }
}
