/*
 * Stores and reads small text records on external storage: a channel string and a two-part AP
 * string in a folder named after the app package, and a list of account lines in a fixed userInfo
 * file. getChannelFilePath builds the path for the first two. It returns null when no card is
 * mounted, and the write helpers then log and return false. The channel file is written once and
 * kept, while the AP file is overwritten on each write. saveUser appends an account line only when
 * check finds no matching name, and check reads every line through getUser.
 */
package mobi.zendanix.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.zendanix.sdk.crypto.AES;
import mobi.zendanix.sdk.crypto.Crypto;
import mobi.zendanix.sdk.game.DebugSetting;

public class PhoneUtilMain {

	/**
	 * Builds <external root>/zendanix/<package>/<channelInfo>; for package com.example.game and
	 * name "sm_ap" the result is <root>/zendanix/com.example.game/sm_ap. Returns null when the
	 * card is not mounted or any step throws.
	 */
	public static String getChannelFilePath(Activity activity, String channelInfo) {
		try {
			boolean sdCard = Environment.getExternalStorageState().equals(//判断是否有sdcard
					Environment.MEDIA_MOUNTED);
			PackageInfo infos = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			String packageName = infos.packageName;
			if (sdCard) {
				File path = Environment.getExternalStorageDirectory();// 获取根目录
				return path.getAbsolutePath() + "/zendanix/" + packageName
						+ "/" + channelInfo;
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static void deleteChannelFile(Activity activity, String channelInfo) {
		try {
			String path = getChannelFilePath(activity, channelInfo);
			if (path != null) {
				// The path is computed a second time and gives the same result; the log line is
				// written whether or not delete reports success.
				File file = new File(getChannelFilePath(activity, channelInfo));// 文件
				String filePath = file.getAbsolutePath();
				if (file.exists()) {
					file.delete();
					DebugSetting.toLog("delete file successful : " + filePath);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The channel record always uses the fixed file name "zendanixChannel"; false means no path or
	 * that writeToFile refused or failed.
	 */
	public static boolean writeChannelInfo(Activity activity, String writestr) {
		boolean ret = false;
		try {
			String path = PhoneUtilMain.getChannelFilePath(activity, "zendanixChannel");
			if (path != null) {
				ret = PhoneUtilMain.writeToFile(path, writestr);
			} else {
				DebugSetting.toLog("the path is null");
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Write-once helper: it creates missing parent folders, then writes the string's bytes in the
	 * platform default charset only if the file did not exist.
	 */
	public static boolean writeToFile(String path, String writestr) {
		FileOutputStream fout = null;
		try {
			File file = new File(path);
			File directory = file.getParentFile();
			if (directory.exists()) {
				DebugSetting
						.toLog("channle directory is already exists : "
								+ directory.getAbsolutePath());
			} else {
				directory.mkdirs();
			}
			if (file.exists()) {
				DebugSetting.toLog("channle file is already exists : "
						+ file.getAbsolutePath());
				// An existing file is left untouched, so the first channel value stays until
				// deleteChannelFile removes it.
				return false;
			} else {
				file.createNewFile();
			}

			// The finally block closes this stream on both the success and the failure paths.
			fout = new FileOutputStream(file);
			fout.write(writestr.getBytes());
			fout.flush();
			return true;
		} catch (Exception e) {
			DebugSetting.toLog("fail to write channel infomation to sdcard ");
			return false;
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	
	/**
	 * Joins all lines with no separator, so a file holding "a" and "b" on two lines yields "ab".
	 * Returns "" when the path is null (new File(null) throws) or the file is missing (FileReader
	 * throws before the exists check).
	 */
	public static String getChannelInfo(Activity activity) {
		FileReader fr = null;
		BufferedReader br = null;
		String res = "";
		try {
			File file = new File(getChannelFilePath(activity, "zendanixChannel"));
			fr = new FileReader(file);
			br = new BufferedReader(fr);
			if (file.exists()) {
				String line = null;
				while ((line = br.readLine()) != null) {
					res += line;
				}
			}
			if (fr != null) {
				fr.close();
			}
			if (br != null) {
				br.close();
			}
		} catch (Exception e) {

		}
		return res;
	}
	
	/**
	 * 将AP信息保存到sd卡
	 * @param activity 上下文
	 * @param writestr 信息
	 * @return 是否写入成功
	 */
	public static boolean writeLAPtoSDcard(Activity activity, String writestr) {
		boolean ret = false;
		try {
			// The AP record sits beside the channel file in the same package folder, under the
			// name "sm_ap".
			String path = PhoneUtilMain.getChannelFilePath(activity, "sm_ap");
			if (path != null) {
				ret = PhoneUtilMain.writeAPToFile(path, writestr);
			} else {
				DebugSetting.toLog("the path is null");
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Unlike writeToFile, an existing file is truncated and rewritten, and the text is trimmed
	 * first: "  x;y \n" is stored as "x;y".
	 */
	public static boolean writeAPToFile(String path, String writestr) {
		FileOutputStream fout = null;
		try {
			File file = new File(path);
			File directory = file.getParentFile();
			if (directory.exists()) {
				DebugSetting.toLog("directory is already exists : "
						+ directory.getAbsolutePath());
			} else {
				directory.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
				fout = new FileOutputStream(file);
			} else {
				fout = new FileOutputStream(file);
			}

			// The flush pushes the buffered characters into fout before the finally block closes
			// it.
			PrintWriter pw = new PrintWriter(fout);
			pw.write(writestr.trim().toCharArray());
			pw.flush();
			return true;
		} catch (Exception e) {
			DebugSetting.toLog("fail writing to sdcard ");
			return false;
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * 返回以;分隔的两段解密后的AP信息，失败时为两个空串
	 * @param activity
	 * @return
	 */
	public static String[] getAPInfo(Activity activity) {
		// The joined content must split into exactly two parts on ';'. "a;b" gives two parts, each
		// passed through jiemiStr. "ab", "a;b;c" and "a;" (split drops the trailing empty part)
		// all return two empty strings.
		FileReader fr = null;
		BufferedReader br = null;
		String res = "";
		try {
			File file = new File(getChannelFilePath(activity, "sm_ap"));
			if (!file.exists()) {
				return new String[] { "", "" };
			}
			fr = new FileReader(file);
			br = new BufferedReader(fr);
			if (file.exists()) {
				String line = null;
				while ((line = br.readLine()) != null) {
					DebugSetting.toLog("getAPInfo : line = " + line);
					res += line;
				}
			}
			DebugSetting.toLog("getAPInfo : ap = " + res);
			String s[] = res.split(";");
			if (s == null || s.length != 2) {
				return new String[] { "", "" };
			}
			s[0] = StringUtilMain.jiemiStr(s[0]);
			s[1] = StringUtilMain.jiemiStr(s[1]);
			return s;
		} catch (Exception e) {

		} finally {
			try {
				if (fr != null) {
					fr.close();
				}
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
			}
		}
		return new String[] { "", "" };
	}
	
	/**
	 * Hands the URL to whichever app handles view intents; exceptions from startActivity, such as
	 * no matching activity, reach the caller.
	 */
	public static void openWeb(Context context, String url) {
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(it);
	}
	
	/**
	 * Same mounted test as getChannelFilePath, so both agree on when external storage is usable.
	 */
	public static boolean checCardExist() {
		return Environment.getExternalStorageState().equals(//判断是否有sdcard
				Environment.MEDIA_MOUNTED);
	}
	//---------------------跟user相关的操作
	/**
	 * 保存用户信息到sd卡上
	 */
	public static void saveUser(String username, String password, String deviceId) {
		try {
			if (checCardExist()) {
				String path = Environment.getExternalStorageDirectory().getAbsolutePath();
				// This path does not depend on the package name, unlike the channel and AP files.
				String filePath = path + "/shoumenggame/"+"userInfo";
				File file = new File(filePath);
				// 产生多级目录
				File filepath = file.getParentFile();

				if (!filepath.exists())
				{
					filepath.mkdirs();// 创建目录
				}
				if (!file.exists()) {
					file.createNewFile();// 创建文件
				}
				// Appends "name,password" plus a newline in UTF-8 only when check finds no stored
				// name matching username; append mode keeps earlier lines.
				if(check(username, deviceId)){
					FileOutputStream out = new FileOutputStream(file, true);
					out.write((username + "," + password + "\n")
							.getBytes("UTF-8"));// 写入数据
					out.close();
				}
				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户信息
	 * 
	 * @return 信息列表
	 */
	public static List<Map<String, Object>> getUser(String deviceId) {
		// Returns an empty list when there is no card or no file; if a line fails mid-read, the
		// entries parsed before it are still returned.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (checCardExist()) {      
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			String filePath = path + "/shoumenggame/"+"userInfo";
			File file = new File(filePath);
			if (file.exists()) {
				try {
					Crypto crypto = new AES();
					FileReader fr = new FileReader(file);
					BufferedReader buffreader = new BufferedReader(fr);
					// 读取文件行
					String strLine; // 定义字符串变量
					while ((strLine = buffreader.readLine()) != null) {
						// Only the first two comma-separated fields are used; a line without a
						// comma makes userInfo[1] throw, which ends the loop.
						String[] userInfo = strLine.split(",");
						Map<String, Object> map = new HashMap<String, Object>();
						// Both fields are decrypted with deviceId as the key, so the same deviceId
						// must be used as when they were stored.
						map.put("name", crypto.decrypt(deviceId, userInfo[0]));
						map.put("password", crypto.decrypt(deviceId, userInfo[1]));
						list.add(map);
					}
					if(fr != null){
						fr.close();
					}
					if(buffreader != null){
						buffreader.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * 清除用户信息
	 */
	public static void clearUser() {
		try {
			if (checCardExist()) {
				String path = Environment.getExternalStorageDirectory().getAbsolutePath();
				String filePath = path + "/shoumenggame/"+"userInfo";
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 检测账号是否已经存在保存账号的文件中
	 * @param loginAccount
	 * @param deviceId
	 * @return 不存在时为true
	 */
	public static boolean check(String loginAccount, String deviceId) {
		// isExist holds the index of the first match, or -1 for none; the result is true also when
		// the list is empty or an exception occurs.
		int isExist = -1;
		try {
			Crypto crypto = new AES();
			List<Map<String, Object>> list = getUser(deviceId);
			for (int i = 0; i < list.size(); i++) {
				// Each decrypted name is encrypted again and compared with loginAccount, so
				// loginAccount must be in the stored encrypted form, and a match needs encrypt to
				// give the same output for the same input.
				String nameEncrypt = crypto.encrypt(deviceId, (String) list.get(i).get("name"));
				if (nameEncrypt.equals(loginAccount)) {
					isExist = i;
					break;
				}
			}
			DebugSetting.toLog("判断" + isExist);
		} catch (Exception e) {
		}
		return isExist < 0 ? true : false;
	}
}
