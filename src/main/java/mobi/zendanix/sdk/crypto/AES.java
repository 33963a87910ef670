/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, using the 16-byte MD5 of
 * the key string as the AES key, and carries cipher text as lowercase hex. Example: a 5-byte UTF-8
 * text pads to one 16-byte block and becomes 32 hex characters.
 */
package mobi.zendanix.sdk.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128，密钥为 key 的 MD5。同一输入得到同一输出（保存的账号靠比较密文去重），结果为一行十六进制文本。
 */
public class AES implements Crypto {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	@Override
	public String encrypt(String key, String text) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
		return toHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	@Override
	public String decrypt(String key, String text) throws Exception {
		// Empty cipher text returns an empty string without creating a cipher.
		if (text.length() == 0) {
			return "";
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
		return new String(cipher.doFinal(fromHex(text)), StandardCharsets.UTF_8);
	}

	private static SecretKeySpec secretKey(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(digest, "AES");
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Each byte becomes two lowercase hex digits, high nibble first; the masks turn a
			// negative byte such as -1 into "ff".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	private static byte[] fromHex(String hex) {
		// An odd length can't form whole bytes; a non-hex pair fails in parseInt with
		// NumberFormatException.
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("bad cipher text");
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
