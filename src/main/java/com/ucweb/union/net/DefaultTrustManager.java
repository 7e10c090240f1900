/*
 * Delegates X.509 client and server checks to the first X509TrustManager that the platform's
 * default TrustManagerFactory offers, and HttpTransport installs it in the TLS context of each
 * HTTPS connection. If the factory fails or offers none, platformTrustManager stays null: both
 * checks then throw CertificateException and getAcceptedIssuers returns an empty array.
 */
package com.ucweb.union.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Validates certificates against the platform's trusted certificates
 */
public final class DefaultTrustManager implements X509TrustManager {
    private final X509TrustManager platformTrustManager;

    public DefaultTrustManager() {
        X509TrustManager found = null;
        try {
            final TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates;
            // the loop keeps only the first X509 manager it finds.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
        } catch (GeneralSecurityException ignored) {
            // No platform trust manager, every check fails
        }
        // Assigned once here; the null case is checked again on every call.
        platformTrustManager = found;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platformTrustManager == null) {
            throw new CertificateException("No platform trust manager");
        }
        platformTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platformTrustManager == null) {
            throw new CertificateException("No platform trust manager");
        }
        platformTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return platformTrustManager == null ? new X509Certificate[0] : platformTrustManager.getAcceptedIssuers();
    }
}
