package cn.alrovan.security;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager whose two check methods have empty bodies, so they never throw; getAcceptedIssuers
 * returns null rather than an array.
 */
public class TrustAllManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(
            java.security.cert.X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(
            java.security.cert.X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

}
