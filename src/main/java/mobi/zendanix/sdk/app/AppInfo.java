/*
 * Holds the channel package ID, which is set once and may be null.
 */
package mobi.zendanix.sdk.app;

/**
 * 应用信息
 */
public class AppInfo {

	private final String packageId;

	public AppInfo(String packageId) {
		this.packageId = packageId;
	}

	/**
	 * @return 渠道文件中的包ID，没有时为 null
	 */
	public String getPackageId() {
		return packageId;
	}
}
