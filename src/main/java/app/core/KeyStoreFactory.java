/*
 * Lazy initializer for the device migrator. It builds no other locator object, so its first use
 * fails only when the app context is unset; the device syncer factory is what pulls it in.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import migration.DeviceMigratorImpl;

/**
 * Backs getDeviceMigrator. It needs only the app context.
 */
final class KeyStoreFactory extends Lambda<DeviceMigratorImpl> implements Function0<DeviceMigratorImpl> {
    public static final KeyStoreFactory instance = new KeyStoreFactory();

    @Override
    public final DeviceMigratorImpl invoke() {
        return new DeviceMigratorImpl(ZennonixServiceLocator.instance.getAppContext());
    }

    KeyStoreFactory() {
        super(0);
    }
}
