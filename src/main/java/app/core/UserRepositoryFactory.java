/*
 * Builds the user repository behind getUserRepository from preferences, local store, crash
 * reporter, event manager and session tracker. The report manager factory needs it, so the first
 * report-manager use pulls in all five.
 */
package app.core;

import analytics.UserRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class UserRepositoryFactory extends Lambda<UserRepository> implements Function0<UserRepository> {

    public static final UserRepositoryFactory instance = new UserRepositoryFactory();

    @Override
    public final UserRepository invoke() {
        return new UserRepository(ZennonixServiceLocator.instance.getPreferences(), ZennonixServiceLocator.instance.getLocalSource(), ZennonixServiceLocator.instance.getCrashReporter(), ZennonixServiceLocator.instance.getEngagementManager(), ZennonixServiceLocator.instance.getSessionTracker());
    }

    UserRepositoryFactory() {
        super(0);
    }
}
