/*
 * Float page that embeds a ServiceCenterView and turns each submitted problem into an HTTP
 * request. The submit handler reads the current user from GameSDK and packs the account, session,
 * problem text and contact into a JSON body. It sends that body with a progress dialog, then shows
 * the server's message, or the error message, as a toast.
 */
package mobi.zendanix.sdk.game.floatbox.view;

import android.content.Context;
import android.widget.LinearLayout;

import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.activity.view.CustomProgressView;
import mobi.zendanix.sdk.game.activity.view.ServiceCenterView;
import mobi.zendanix.sdk.game.floatbox.base.FloatBaseView;
import mobi.zendanix.sdk.game.object.UserInfo;
import mobi.zendanix.sdk.game.object.VerifyAndModifyResult;
import mobi.zendanix.sdk.game.object.parser.VerifyAndModifyResultParser;
import mobi.zendanix.sdk.http.HttpCallback;
import mobi.zendanix.sdk.http.HttpRequest;

import org.json.JSONObject;

/**
 * 客户中心页面：标题栏下是客服中心（常见问题、提交问题），提交的问题发送到服务器。
 */
public class ClientCenterView extends FloatBaseView implements
		ServiceCenterView.OnSubmitProblemButtonClickListener {

	public ClientCenterView(Context context) {
		super(context);
		// Runs after the FloatBaseView constructor returns, so the service center is added after
		// whatever the base view has already placed.
		init(context);
	}

	public ClientCenterView(Context context, String tittle) {
		super(context, tittle);
		init(context);
	}

	private void init(Context context) {
		ServiceCenterView serviceCenterView = new ServiceCenterView(context);
		serviceCenterView.setOnSubmitProblemButtonClickListener(this);
		addView(serviceCenterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/**
	 * connectWay 为“联系方式;方式序号”（0 手机，1 QQ，2 微信）
	 */
	@Override
	public void onSubmitProblemButtonClick(String problemDes, String connectWay) {
		UserInfo userInfo = GameSDK.getInstance().getUserInfo();
		try {
			JSONObject data = new JSONObject();
			// With no logged-in user, the account and session are sent as empty strings instead of
			// failing.
			data.put("login_account", userInfo == null ? "" : userInfo.getLoginAccount());
			data.put("session_id", userInfo == null ? "" : userInfo.getSessionId());
			data.put("problem", problemDes);
			data.put("contact", connectWay);
			new HttpRequest<VerifyAndModifyResult>(getContext(), new CustomProgressView(getContext()),
					new VerifyAndModifyResultParser(), new HttpCallback<VerifyAndModifyResult>() {
						@Override
						public void onSuccess(VerifyAndModifyResult object) {
							// The result's message is shown as it is, whatever the outcome the
							// server reports.
							GameSDK.getInstance().makeToast(object.getMessage());
						}

						@Override
						public void onFailure(int errorCode, String errorMessage) {
							GameSDK.getInstance().makeToast(errorMessage);
						}
					}).execute("https://www.sdk-api.example/api/v1/submit_problem", data.toString());
		} catch (Exception e) {
			// Errors thrown while building the JSON or starting the request end here with a
			// generic toast; errors the request reports go to onFailure.
			GameSDK.getInstance().makeToast("提交失败，请稍后再试");
		}
	}
}
