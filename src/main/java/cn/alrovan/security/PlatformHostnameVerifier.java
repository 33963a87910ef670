package cn.alrovan.security;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * HttpsURLConnection用のHostnameVerifierです。このクラスは、ホスト名の確認をプラットフォーム既定のHostnameVerifierに任せます。
 */
public class PlatformHostnameVerifier implements HostnameVerifier {

    /**
     * Captured once, so a later HttpsURLConnection.setDefaultHostnameVerifier does not change what
     * this instance asks.
     */
    private final HostnameVerifier platform = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Returns what the platform's default verifier, taken when this one was made, answers for the
     * host name and session.
     */
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return platform.verify(hostname, session);
    }
}
