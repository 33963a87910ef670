/*
 * A string-in, string-out cipher contract; both methods may throw any Exception.
 */
package mobi.zendanix.sdk.crypto;

/**
 * 加密解密接口
 */
public interface Crypto {

	String encrypt(String key, String text) throws Exception;

	String decrypt(String key, String text) throws Exception;
}
