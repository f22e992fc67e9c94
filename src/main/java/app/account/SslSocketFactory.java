/*
 * Forwards every SSLSocketFactory call to the platform's default factory and returns its results
 * unchanged. Sockets made here therefore carry the default SSLContext's protocols, cipher suites
 * and trust settings. The nested verifier does the same for hostnames by calling
 * HttpsURLConnection's default verifier.
 */
package app.account;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * UploadUtils 的 https 上传所用的套接字工厂：全部交给默认 SSLContext 的工厂，
 * 主机名校验交给平台默认的校验器。
 */
public class SslSocketFactory extends SSLSocketFactory {
    /**
     * Fixed at construction, so a later change to the default SSLContext does not affect an
     * instance that already exists.
     */
    private final SSLSocketFactory delegate;

    public SslSocketFactory() {
        // 即默认 SSLContext 的工厂
        this.delegate = (SSLSocketFactory) SSLSocketFactory.getDefault();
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
    public Socket createSocket() throws IOException {
        return delegate.createSocket();
    }

    /**
     * Layers TLS over the already connected socket s; autoClose decides whether closing the TLS
     * socket also closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }

    /**
     * 主机名校验交给平台默认的校验器。
     */
    public static class HostnameVerifierImpl implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // The default is looked up on each call, so a verifier set later with
            // setDefaultHostnameVerifier is used from then on.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
