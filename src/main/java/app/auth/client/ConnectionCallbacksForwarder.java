/*
 * Adapts a ConnectionListener to the client's connection callbacks, passing each connected and
 * suspended event through unchanged, bundle and cause code included.
 */
package app.auth.client;

import android.os.Bundle;

import api.ConnectionListener;

final class ConnectionCallbacksForwarder implements BaseConnectionClient.ConnectionCallbacks {
    private final ConnectionListener listener;

    ConnectionCallbacksForwarder(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onConnectionSuspended(int i) {
        this.listener.onConnectionSuspended(i);
    }

    @Override
    public final void onConnected(Bundle bundle) {
        this.listener.onConnected(bundle);
    }
}
