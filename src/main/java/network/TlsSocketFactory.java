/*
 * Wraps the socket factory of a TLS SSLContext built over the platform's default X509 trust
 * manager; all five createSocket overloads delegate and then pass the socket through enableTls,
 * while cipher suites come straight from the delegate.
 */
package network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Below API 22 TLS 1.2 is off by default: this factory turns it on for every socket it makes,
 * over the platform's default trust.
 */
public final class TlsSocketFactory extends SSLSocketFactory {
    /**
     * A static holder, so getTrustManager can run before any factory exists, as the constructor
     * itself needs.
     */
    public static final Companion Companion = new Companion();

    private final SSLSocketFactory delegate;

    public TlsSocketFactory() throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null random source takes
        // the default; getInstance above throws if TLS is unavailable.
        context.init(null, new TrustManager[]{Companion.getTrustManager()}, null);
        delegate = context.getSocketFactory();
    }

    public static final class Companion {
        private Companion() {
        }

        public X509TrustManager getTrustManager() throws Exception {
            // init with a null KeyStore loads the system's installed CA certificates.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first X509TrustManager found is returned; null comes back if the factory offers
            // none.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
            return null;
        }
    }

    /**
     * Replaces the enabled protocol list outright with these two; a socket that is not an
     * SSLSocket is returned unchanged.
     */
    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; with autoClose true, closing the TLS socket
        // also closes s.
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}
