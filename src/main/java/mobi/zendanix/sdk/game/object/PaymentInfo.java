/*
 * Carries one order's parameters as a serializable object, so the whole order can travel as the
 * single payment_info value. Every field is an int, a String or a UserInfo, which is itself
 * Serializable, so default Java serialization covers the whole object graph. The fields are
 * independent: serverId (an int) and serverId_new (a String) are separate values, as are gameId
 * and cpId_new, and setting one never changes the other. Unset ints read as 0 and unset strings as
 * null after a round trip.
 */
package mobi.zendanix.sdk.game.object;

import java.io.Serializable;

/**
 * 一次支付的订单信息，作为 payment_info 传给支付界面
 */
public class PaymentInfo implements Serializable {

	/**
	 * Fixed at 1L, so adding or removing fields does not cause a UID mismatch on deserialization.
	 * Fields missing from the stream come back as 0 or null.
	 */
	private static final long serialVersionUID = 1L;

	private String deviceId;
	private int packageId;
	private int gameId;
	private int serverId;
	private String cpOrderId;
	private int ratio;
	private String coinName;
	/**
	 * Held by reference. The embedded UserInfo is serialized together with this object, so any
	 * field added to UserInfo must also be serializable.
	 */
	private UserInfo userInfo;
	private String gameName;
	private int minAmount;
	private String new_unionpay_time;
	private String old_unionpay_time;
	private String payways;
	/**
	 * requestAmount and minAmount are plain ints stored as given; nothing here compares one with
	 * the other or enforces a range.
	 */
	private int requestAmount;
	private String notice;
	private String description;
	private String alipayWapUrl;
	private String sdkVersion_new;
	private int cpId_new;
	private int gameVersion_new;
	private String channel_new;
	private String subChannel_new;
	private int platform_new;
	private String cpExt_new;
	private String goodsDescription_new;
	private String serverId_new;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getPackageId() {
		return packageId;
	}

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public String getCoinName() {
		return coinName;
	}

	public void setCoinName(String coinName) {
		this.coinName = coinName;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public int getMinAmount() {
		return minAmount;
	}

	public void setMinAmount(int minAmount) {
		this.minAmount = minAmount;
	}

	public String getNew_unionpay_time() {
		return new_unionpay_time;
	}

	public void setNew_unionpay_time(String new_unionpay_time) {
		this.new_unionpay_time = new_unionpay_time;
	}

	public String getOld_unionpay_time() {
		return old_unionpay_time;
	}

	public void setOld_unionpay_time(String old_unionpay_time) {
		this.old_unionpay_time = old_unionpay_time;
	}

	public String getPayways() {
		return payways;
	}

	public void setPayways(String payways) {
		this.payways = payways;
	}

	public int getRequestAmount() {
		return requestAmount;
	}

	public void setRequestAmount(int requestAmount) {
		this.requestAmount = requestAmount;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAlipayWapUrl(String alipayWapUrl) {
		this.alipayWapUrl = alipayWapUrl;
	}

	public String getSdkVersion_new() {
		return sdkVersion_new;
	}

	public void setSdkVersion_new(String sdkVersion_new) {
		this.sdkVersion_new = sdkVersion_new;
	}

	public int getCpId_new() {
		return cpId_new;
	}

	public void setCpId_new(int cpId_new) {
		this.cpId_new = cpId_new;
	}

	public int getGameVersion_new() {
		return gameVersion_new;
	}

	public void setGameVersion_new(int gameVersion_new) {
		this.gameVersion_new = gameVersion_new;
	}

	public String getChannel_new() {
		return channel_new;
	}

	public void setChannel_new(String channel_new) {
		this.channel_new = channel_new;
	}

	public String getSubChannel_new() {
		return subChannel_new;
	}

	public void setSubChannel_new(String subChannel_new) {
		this.subChannel_new = subChannel_new;
	}

	public int getPlatform_new() {
		return platform_new;
	}

	public void setPlatform_new(int platform_new) {
		this.platform_new = platform_new;
	}

	public String getCpExt_new() {
		return cpExt_new;
	}

	public void setCpExt_new(String cpExt_new) {
		this.cpExt_new = cpExt_new;
	}

	public String getGoodsDescription_new() {
		return goodsDescription_new;
	}

	public void setGoodsDescription_new(String goodsDescription_new) {
		this.goodsDescription_new = goodsDescription_new;
	}

	public String getServerId_new() {
		return serverId_new;
	}

	public void setServerId_new(String serverId_new) {
		this.serverId_new = serverId_new;
	}
}
