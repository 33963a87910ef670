package mobi.zendanix.sdk.game;

/**
 * 服务器地址
 */
public class Constants {

	/** 支付服务器 */
	public static final String paymentUrl = "https://www.pay-api.example/payment/";

	/** 游戏论坛 */
	public static final String GAMES_BBS_URL = "http://www.gamesdk.example/bbs/";

	/** 游戏专区 */
	public static final String GAMES_PRIVATE_AREA_URL = "http://www.gamesdk.example/area/";

	/** 关于我们 */
	public static final String ABOUT_UP_URL = "http://www.gamesdk.example/about/";
}
