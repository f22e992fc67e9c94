/*
 * Builds the TLS parts that OkHttpManager passes to OkHttpClient.Builder.sslSocketFactory: a
 * socket factory and an X509 trust manager, both backed by the platform default trust store. The
 * two are built by separate calls, so the factory wraps its own trust manager instance rather than
 * the one handed to OkHttp.
 */
package app.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    public static SSLSocketFactory createSslSocketFactory() {
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("SSL");
            sc.init(null, new X509TrustManager[]{createDefaultTrustManager()}, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sc.getSocketFactory();
    }

    // the platform's trust manager, which checks certificates against the system's trusted authorities
    public static X509TrustManager createDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // Returns the first X509 trust manager the factory offers. If there is none, an
            // IllegalStateException is thrown, and algorithm or keystore errors are wrapped in the
            // same way.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }
}
