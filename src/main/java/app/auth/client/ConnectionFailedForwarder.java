/*
 * Adapts a ConnectionFailureListener to the client's failure callback, handing each
 * ConnectionStatus straight through to the listener.
 */
package app.auth.client;

import api.ConnectionFailureListener;
import common.ConnectionStatus;

final class ConnectionFailedForwarder implements BaseConnectionClient.OnConnectionFailedListener {
    private final ConnectionFailureListener listener;

    ConnectionFailedForwarder(ConnectionFailureListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onConnectionFailed(ConnectionStatus connectionResult) {
        this.listener.onConnectionFailed(connectionResult);
    }
}
