/*
 * Callback pair for login: user info on success, or a cancellation.
 */
package mobi.zendanix.sdk.game;

import mobi.zendanix.sdk.game.object.UserInfo;

/**
 * 登录结果监听
 */
public interface GameSDKLoginListener {

	void onLoginSucess(UserInfo userInfo);

	void onLoginCancelled();
}
