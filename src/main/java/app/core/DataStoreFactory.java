/*
 * Builds the object behind getNetworkRequestService from Retrofit, the JWT manager, the device
 * syncer and the user manager; these are positional, so their order must match the DataStoreImpl
 * constructor.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import network.DataStoreImpl;

final class DataStoreFactory extends Lambda<DataStoreImpl> implements Function0<DataStoreImpl> {
    public static final DataStoreFactory instance = new DataStoreFactory();

    @Override
    public final DataStoreImpl invoke() {
        return new DataStoreImpl(ZennonixServiceLocator.instance.getRetrofit(), ZennonixServiceLocator.instance.getJwtManager(), ZennonixServiceLocator.instance.getDeviceSyncer(), ZennonixServiceLocator.instance.getUserManager());
    }

    DataStoreFactory() {
        super(0);
    }
}
