/*
 * Supplies the locator's ConfigRepository. invoke takes the app context, preferences, device
 * syncer and network request service from the locator, so a first call may also build Retrofit and
 * the database beneath them.
 */
package app.core;

import analytics.ConfigRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ConfigRepositoryFactory extends Lambda<ConfigRepository> implements Function0<ConfigRepository> {

    public static final ConfigRepositoryFactory instance = new ConfigRepositoryFactory();

    @Override
    public final ConfigRepository invoke() {
        return new ConfigRepository(ZennonixServiceLocator.instance.getAppContext(), ZennonixServiceLocator.instance.getPreferences(), ZennonixServiceLocator.instance.getDeviceSyncer(), ZennonixServiceLocator.instance.getNetworkRequestService());
    }

    ConfigRepositoryFactory() {
        // super(0) gives the Kotlin Lambda base its arity: invoke takes no arguments.
        super(0);
    }
}
