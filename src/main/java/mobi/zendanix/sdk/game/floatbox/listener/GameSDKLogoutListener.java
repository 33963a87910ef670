/*
 * Listener with one argument-free method for the logout event.
 */
package mobi.zendanix.sdk.game.floatbox.listener;

/**
 * 用户中心注销帐号的接口
 */
public interface GameSDKLogoutListener {

	public void onGameSDKLogout();
}
