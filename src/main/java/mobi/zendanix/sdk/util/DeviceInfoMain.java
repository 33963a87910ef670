/*
 * Holds device details that are read once, plus game and package ids set later, and serialises all
 * of them as one flat JSON object string.
 */
package mobi.zendanix.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息，toJSON 的结果是初始化接口的请求体，也作为 device_details 传给支付界面
 */
public class DeviceInfoMain {

	private final String mac;
	private final String imei;
	private final String imsi;
	private final String model;
	private final String osVersion;
	private final int screenWidth;
	private final int screenHeight;
	private final String networkType;
	/**
	 * This is zero until setGameId is called, and toJSON sends it under the key game_id.
	 */
	private int gameId;
	/**
	 * This is zero until setPackageId is called, and toJSON sends it under the key packet_id
	 * rather than packageId.
	 */
	private int packageId;

	public DeviceInfoMain(String mac, String imei, String imsi, String model, String osVersion, int screenWidth,
			int screenHeight, String networkType) {
		this.mac = mac;
		this.imei = imei;
		this.imsi = imsi;
		this.model = model;
		this.osVersion = osVersion;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.networkType = networkType;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getPackageId() {
		return packageId;
	}

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	public String toJSON() {
		JSONObject json = new JSONObject();
		try {
			// org.json drops a key whose value is null, so a null field is left out of the JSON
			// instead of causing an exception.
			json.put("mac", mac);
			json.put("imei", imei);
			json.put("imsi", imsi);
			json.put("model", model);
			json.put("osVersion", osVersion);
			json.put("screenWidth", screenWidth);
			json.put("screenHeight", screenHeight);
			json.put("networkType", networkType);
			json.put("game_id", gameId);
			json.put("packet_id", packageId);
		} catch (JSONException e) {
			// 键与值都不为 null，不会发生
		}
		return json.toString();
	}
}
