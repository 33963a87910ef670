package cn.alrovan.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.Toast;

import cn.alrovan.pppayment.global.PayCallback;
import cn.alrovan.protocol.CryptoBuffer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

/**
 * Helpers of the PP payment screens: dialogs, device details, amounts and the PIN parts.
 */
public class AppUtils {

	private static final String CLIENT_VERSION = "1.0";

	/** Banks the SDK takes cards of, by the bank id that picks their logo. */
	private static final String[] SUPPORT_BANKS = { "01000000 邮储银行", "01020000 工商银行", "01030000 农业银行",
			"01040000 中国银行", "01050000 建设银行", "03010000 交通银行", "03030000 光大银行", "03040000 华夏银行",
			"03080000 招商银行", "03100000 浦发银行", "04105840 平安银行" };

	/**
	 * One dialog shared by the whole process; showProgress dismisses the previous one first, so
	 * two never stack.
	 */
	private static ProgressDialog progress;

	public static byte[] readBytes(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		// The stream is closed only after reading to the end; if a read throws, it is left open.
		is.close();
		return out.toByteArray();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showProgress(Context context) {
		dismissProgress();
		progress = new ProgressDialog(context);
		progress.setMessage("加载中，请稍后...");
		progress.setCancelable(false);
		progress.show();
	}

	public static void dismissProgress() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		// Cleared even when it was not showing, so a later call never touches a stale dialog.
		progress = null;
	}

	/**
	 * A message with one "确定" button; it hands extra to the callback when there is one.
	 */
	public static void showMessageDialog(Context context, String msg, final PayCallback callback, final int extra) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The callback runs after the dialog has gone.
						dialog.dismiss();
						if (callback != null) {
							callback.onPayResult(extra);
						}
					}
				}).show();
	}

	public static void showSupportBanks(Context context) {
		String[] names = new String[SUPPORT_BANKS.length];
		for (int i = 0; i < names.length; i++) {
			// Each entry is an eight-digit id, a space and the name, so the name starts at index
			// 9: "01020000 X" shows as "X".
			names[i] = SUPPORT_BANKS[i].substring(9);
		}
		new AlertDialog.Builder(context).setTitle("支持的银行").setItems(names, null).setPositiveButton("确定", null).show();
	}

	/**
	 * @param which 1 IMEI, 2 IMSI; "" where the phone does not tell
	 */
	public static String getDeviceInfo(Context context, int which) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any which other than 1 reads the IMSI; a SecurityException from a missing permission
			// ends in the catch below.
			String val = which == 1 ? tm.getDeviceId() : tm.getSubscriberId();
			return val == null ? "" : val;
		} catch (RuntimeException e) {
			return "";
		}
	}

	public static String getDeviceId(Context context) {
		String id = getDeviceInfo(context, 1);
		if (id.length() == 0) {
			// Falls back to ANDROID_ID when no IMEI is given; that can be null too, hence the
			// check below.
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/** The "Serial" line of /proc/cpuinfo, "" where there is none. */
	public static String getCpuSerial() {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("Serial")) {
					// Takes the text after the first colon; with no colon, indexOf gives -1 and
					// the whole line is returned.
					return line.substring(line.indexOf(':') + 1).trim();
				}
			}
		} catch (IOException e) {
			Logger.error("AppUtils", "cpuinfo: " + e);
		}
		return "";
	}

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		// "" when Wi-Fi is unavailable or reports no address.
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	/** The first IPv4 address of this device that is not a loopback one. */
	public static String getLocalIpAddress() {
		try {
			// The first match in enumeration order wins; which interface that is depends on the
			// device.
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Logger.error("AppUtils", "ip: " + e);
		}
		return "";
	}

	/**
	 * @param sel 1 key data, 2 sign data: digests naming this client and its package
	 */
	public static String getSecureData(Context context, int sel) {
		// Any sel other than 1 gives sign data; the 20-byte SHA-1 becomes 28 Base64 characters.
		String src = (sel == 1 ? "key:" : "sign:") + context.getPackageName() + ":" + getDeviceId(context);
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(src.getBytes("UTF-8"));
			return Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getTimestamp() {
		// Fourteen digits in the device's time zone.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	public static String getClientVersion() {
		return CLIENT_VERSION;
	}

	/**
	 * A resident ID number's last character checked against the ISO 7064 MOD 11-2 sum of the
	 * first 17; the 15-digit form has no check character.
	 */
	public static boolean isValidIdCard(String idNo) {
		if (idNo == null || idNo.length() != 18) {
			// A 15-digit string passes on its length alone; any length other than 15 or 18 fails.
			return idNo != null && idNo.length() == 15;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idNo.charAt(i) - '0') * weights[i];
		}
		// A weighted sum of 24 gives 24 % 11 = 2, so the check character must be X; a lowercase x
		// also matches.
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idNo.charAt(17));
	}

	/** The amount in yuan with two decimals; text that is not a number is shown as it is. */
	public static String formatAmount(String payamt) {
		try {
			// Half up to two places: "12.345" gives "12.35", "5" gives "5.00"; a null amount comes
			// back as null.
			return new BigDecimal(payamt.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (RuntimeException e) {
			return payamt;
		}
	}

	public static boolean containsCode(String code, String commaList) {
		if (code == null) {
			return false;
		}
		// Items must match exactly, with no trimming: "a, b" does not contain "b". commaList must
		// not be null.
		for (String item : commaList.split(",")) {
			if (item.equals(code)) {
				return true;
			}
		}
		return false;
	}

	/** The last four digits of a card number. */
	public static String maskCardNum(String cardNum) {
		if (cardNum == null) {
			return "";
		}
		// Four characters or fewer come back whole.
		return cardNum.length() <= 4 ? cardNum : cardNum.substring(cardNum.length() - 4);
	}

	/**
	 * Encodes the PIN parts for sending; the text lands in out.byteData.
	 *
	 * @return 0 when done
	 */
	public int getBase64(byte[] src, int len, CryptoBuffer out) {
		// Only the first len bytes of src are encoded.
		out.byteData = Base64.encode(src, 0, len, Base64.NO_WRAP);
		return 0;
	}

	/**
	 * Takes the digit just put in src (its last byte that is not 0) into out.byteData as this
	 * digit's one-byte part; the PIN is only carried here, the payment library does not cipher it.
	 *
	 * @return 0 when done, -1 when src holds no digit
	 */
	public int passwordEncrypt(byte[] src, int keyIndex, CryptoBuffer out) {
		// Trailing zero bytes are skipped: {3, 7, 0, 0} gives {7}.
		for (int i = src.length - 1; i >= 0; i--) {
			if (src[i] != 0) {
				out.byteData = new byte[] { src[i] };
				return 0;
			}
		}
		return -1;
	}
}
