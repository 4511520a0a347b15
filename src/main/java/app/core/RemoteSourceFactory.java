/*
 * Builds the JWT manager behind getJwtManager from the database, the fresh-token generator and the
 * token refresher. The latter two have private getters in the locator, so it reaches them through
 * the static freshTokenGeneratorOf and tokenRefresherOf.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.jwt.ZennonixJwtManagerImpl;

final class RemoteSourceFactory extends Lambda<ZennonixJwtManagerImpl> implements Function0<ZennonixJwtManagerImpl> {

    public static final RemoteSourceFactory instance = new RemoteSourceFactory();

    @Override
    public final ZennonixJwtManagerImpl invoke() {
        return new ZennonixJwtManagerImpl(ZennonixServiceLocator.instance.getDatabase(), ZennonixServiceLocator.freshTokenGeneratorOf(ZennonixServiceLocator.instance), ZennonixServiceLocator.tokenRefresherOf(ZennonixServiceLocator.instance));
    }

    RemoteSourceFactory() {
        super(0);
    }
}
