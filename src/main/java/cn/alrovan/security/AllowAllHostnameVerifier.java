package cn.alrovan.security;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * HttpsURLConnection用のHostnameVerifierです。このクラスは、ホスト名の確認を無効にします。
 */
public class AllowAllHostnameVerifier implements HostnameVerifier {

    /**
     * Returns true for every host name and session, so no host name is ever rejected by this
     * verifier.
     */
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
