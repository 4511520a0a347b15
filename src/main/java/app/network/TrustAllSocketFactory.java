/*
 * An SSLSocketFactory whose sockets all come from its own TLS SSLContext, initialized with the
 * platform's default trust managers. Every createSocket overload and both cipher-suite queries
 * forward to that context's socket factory, which is fetched on each call.
 */
package app.network;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {
    /**
     * Created in a field initializer, so a NoSuchAlgorithmException from getInstance surfaces
     * through the constructor's throws clause.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");
    /**
     * Starts as the current default factory and is replaced by the context's factory once init
     * succeeds. The overrides below read from sslContext instead.
     */
    private SSLSocketFactory delegateFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

    public TrustAllSocketFactory(KeyStore keyStore) throws NoSuchAlgorithmException {
        try {
            // Trust managers backed by the platform's default trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null key store here makes the factory use the platform default trust store. Any
            // failure is only logged, leaving sslContext uninitialized for the socket calls below.
            trustManagerFactory.init((KeyStore) null);
            this.sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            this.delegateFactory = this.sslContext.getSocketFactory();
        } catch (Exception e) {
            Log.d("CustomSSLSocketFactory ", "Exception occurred:" + e.getMessage());
        }
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return this.sslContext.getSocketFactory().createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return this.sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return this.sslContext.getSocketFactory().createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
        return this.sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return this.sslContext.getSocketFactory().getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return this.sslContext.getSocketFactory().getSupportedCipherSuites();
    }
}
