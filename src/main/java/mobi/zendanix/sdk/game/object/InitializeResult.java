package mobi.zendanix.sdk.game.object;

/**
 * 初始化接口的返回结果：服务器分配的设备号
 */
public class InitializeResult {

	private final String deviceId;

	/**
	 * Immutable once built; InitializeResultParser creates it only with a non-empty device id.
	 */
	public InitializeResult(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceId() {
		return deviceId;
	}
}
