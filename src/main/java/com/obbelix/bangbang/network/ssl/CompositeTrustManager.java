/*
 * Builds an X509 trust manager that accepts a server chain if any of its managers accepts it. The
 * managers are the platform default ones plus one built from a single supplied certificate. The
 * constructor adds the default managers first and the custom one last, and checkServerTrusted
 * tries them in that order. It stops at the first pass and throws only when all fail.
 * getAcceptedIssuers joins the issuers of every manager.
 */
package com.obbelix.bangbang.network.ssl;

import com.obbelix.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CompositeTrustManager implements X509TrustManager {

    private ArrayList<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();

    public CompositeTrustManager(InputStream cerInputString, String passwd)
            throws GeneralSecurityException {
        // Initializing with a null KeyStore gives the platform's default trust anchors.
        TrustManagerFactory defaultFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // 使用null作为参数加载系统默认的KeyStore
        defaultFactory.init((KeyStore) null);
        // 获取默认的x509TrustManager集合
        TrustManager[] defaultManagers = defaultFactory
                .getTrustManagers();
        // 根据自定义证书生成TrustManager
        X509TrustManager customManager = createX509TrustManager(
                cerInputString, passwd);
        // Non-X509 managers in the default list are ignored.
        for (int i = 0; i < defaultManagers.length; i++) {
            if (defaultManagers[i] instanceof X509TrustManager) {
                trustManagers.add((X509TrustManager) defaultManagers[i]);
            }
        }
        // 默认的与自定义的X509TrustManager都放到trustManagers
        if (customManager != null)
            trustManagers.add(customManager);
        else
            throw new IllegalArgumentException(
                    "Keystore is valid but cannot find TrustManagerFactory of type X509TrustManager.");
    }

    /**
     * Returns the first X509TrustManager the factory produces, or null if there is none; the
     * constructor turns null into IllegalArgumentException.
     */
    private X509TrustManager createX509TrustManager(InputStream certStream,
                                                    String passwd) throws GeneralSecurityException {
        TrustManagerFactory factory = createTrustManagerFactory(
                certStream, passwd);
        TrustManager[] managers = factory
                .getTrustManagers();
        for (int i = 0; i < managers.length; i++)
            if ((managers[i] instanceof X509TrustManager))
                return (X509TrustManager) managers[i];
        return null;
    }

    private TrustManagerFactory createTrustManagerFactory(
            InputStream certStream, String passwd)
            throws GeneralSecurityException {
        // The store holds the one certificate under a fixed alias, so the resulting factory uses
        // it as its only trust anchor.
        KeyStore keyStore = KeyStore.getInstance(KeyStore
                .getDefaultType());
        try {
            // Loading with null creates an empty store; without this step setCertificateEntry
            // throws KeyStoreException for an uninitialized store.
            keyStore.load(null);
            String alias = "ibest0";
            CertificateFactory certificateFactory = CertificateFactory
                    .getInstance("X.509");
            // Reads one certificate from the stream, which is not closed here; unreadable data
            // throws CertificateException, a GeneralSecurityException that propagates to the
            // constructor.
            Certificate certificate = certificateFactory
                    .generateCertificate(certStream);
            keyStore.setCertificateEntry(alias, certificate);
            TrustManagerFactory factory = TrustManagerFactory
                    .getInstance("X509");
            factory.init(keyStore);
            return factory;
        } catch (IOException e) {
            throw new GeneralSecurityException(e.toString(),
                    e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        Logger.error("tls", authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // 一次检查的结果
        boolean oneCheckResult = false;
        // The first manager that accepts the chain ends the loop; each rejection is only printed
        // before the next manager is tried.
        for (X509TrustManager trustManager : trustManagers) {
            try {
                trustManager.checkServerTrusted(chain, authType);
                // 检查通过
                oneCheckResult = true;
                break;
            } catch (CertificateException e) {
                // 检查不通过，则尝试记录，尝试下一个CheckManager
                e.printStackTrace();
            }
        }
        if (!oneCheckResult) {
            // Thrown with no message or cause when every manager rejected the chain.
            throw new CertificateException();
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Builds a new array on each call; an issuer trusted by several managers appears once per
        // manager.
        ArrayList<X509Certificate> certs = new ArrayList<X509Certificate>();
        for (X509TrustManager certManger : trustManagers) {
            certs.addAll(Arrays.asList(certManger.getAcceptedIssuers()));
        }
        return certs.toArray(new X509Certificate[certs.size()]);
    }
}
