/*
 * Small string helpers for emptiness, lenient int parsing and a reversible XOR-plus-Base64
 * encoding.
 */
package mobi.zendanix.sdk.util;

import java.nio.charset.StandardCharsets;

import android.util.Base64;

public class StringUtilMain {

	/** jiamiStr/jiemiStr 的混淆字节 */
	private static final byte MASK = 0x5a;

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * @return 数字文本的值，null 或非数字时为 0
	 */
	public static int toInt(String s) {
		try {
			// Null makes trim throw, and that is caught like a parse error: null and "abc" give 0,
			// while " 12 " gives 12.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 可逆加密，结果只含 Base64 字符（无 ; 与换行），供 sm_ap 文件使用
	 */
	public static String jiamiStr(String s) {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			// XOR with the same byte undoes itself, so jiemiStr reverses this by Base64-decoding
			// first and XOR-ing second.
			bytes[i] ^= MASK;
		}
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/**
	 * jiamiStr 的解密
	 */
	public static String jiemiStr(String s) {
		byte[] bytes = Base64.decode(s, Base64.NO_WRAP);
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= MASK;
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
