/*
 * Reports initialization: an InitializeResult on success, or an error code and message on failure.
 */
package mobi.zendanix.sdk.game.callback;

import mobi.zendanix.sdk.game.object.InitializeResult;

public interface InitializeCallback {

	void onInitSuccess(InitializeResult result);

	void onFailure(int errorCode, String errorMessage);
}
