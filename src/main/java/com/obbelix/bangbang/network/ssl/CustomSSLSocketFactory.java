/*
 * Apache HttpClient SSL socket factory whose sockets come from a TLS context built around a
 * CompositeTrustManager for the given certificate stream. The superclass gets a fresh key store of
 * the default type, but both createSocket overrides use the private context instead. The layered
 * variant checks the host name before it returns the socket.
 */
package com.obbelix.bangbang.network.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class CustomSSLSocketFactory extends SSLSocketFactory {

    /**
     * Created with the object and initialized in the constructor; both createSocket methods depend
     * on that initialization.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");

    public CustomSSLSocketFactory(InputStream cerInputString)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(KeyStore.getInstance(KeyStore.getDefaultType()));
        CompositeTrustManager tm = null;
        try {
            tm = new CompositeTrustManager(cerInputString, "");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        // Only the trust manager is supplied; null key managers and null randomness make
        // SSLContext use its defaults.
        sslContext.init(null, new TrustManager[]{tm}, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host,
                port, autoClose);
        // The superclass's verifier throws IOException when the host does not match, so a
        // mismatched socket is never returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket from the same context; no host check happens here.
        return sslContext.getSocketFactory().createSocket();
    }

}
