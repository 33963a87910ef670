/*
 * Reports activation: an ActivateResult on success, or an error code and message on failure.
 */
package mobi.zendanix.sdk.game.callback;

import mobi.zendanix.sdk.game.object.ActivateResult;

public interface ActivateCallback {

	void onActivateSuccess(ActivateResult result);

	void onFailure(int errorCode, String errorMessage);
}
