package app.auth.client;

import android.os.IBinder;
import android.os.IInterface;

import api.ApiSpec;

/**
 * Service client that forwards its hooks to a delegate.
 *
 * @param <T> The type of interface to use for communication.
 */
public class ServiceClient<T extends IInterface> extends BaseServiceClient<T> {

    /**
     * Given by the subclass through the constructor; every hook below forwards to it.
     */
    private ApiSpec.ClientAdapter<T> clientDelegate;

    @Override
    protected void deliverResult(int statusCode, T result) {
        clientDelegate.onResult(statusCode, result);
    }

    @Override
    protected String getStartServiceAction() {
        return clientDelegate.getStartServiceAction();
    }

    @Override
    protected T toInterface(IBinder binder) {
        return clientDelegate.createInterface(binder);
    }

    public ApiSpec.ClientAdapter<T> getClientDelegate() {
        return clientDelegate;
    }

    @Override
    protected String getServiceDescriptor() {
        return clientDelegate.getServiceDescriptor();
    }

    @Override
    public int getMinApkVersion() {
        // Overridden only to make the inherited value public; it adds no logic.
        return super.getMinApkVersion();
    }

    protected ServiceClient(ApiSpec.ClientAdapter<T> clientDelegate) {
        // Passes null and zero for every base argument; each hook takes its values from the
        // delegate instead.
        super(null, null, 0, null, null, null);
        this.clientDelegate = clientDelegate;
    }
}
