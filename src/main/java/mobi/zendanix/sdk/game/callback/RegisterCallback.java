/*
 * Reports registration: the UserInfo on success, or an error code and message on failure.
 */
package mobi.zendanix.sdk.game.callback;

import mobi.zendanix.sdk.game.object.UserInfo;

public interface RegisterCallback {

	void onRegisterSuccess(UserInfo userInfo);

	void onFailure(int errorCode, String errorMessage);
}
