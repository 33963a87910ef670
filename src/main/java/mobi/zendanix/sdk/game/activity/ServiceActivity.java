/*
 * Shows the customer service center as a standalone screen: the whole content is a
 * ClientCenterView titled "客服中心", and its back button closes this activity.
 */
package mobi.zendanix.sdk.game.activity;

import android.app.Activity;
import android.os.Bundle;

import mobi.zendanix.sdk.game.floatbox.base.FloatBaseView;
import mobi.zendanix.sdk.game.floatbox.view.ClientCenterView;

/**
 * 支付页的客服中心：显示客户中心（常见问题、提交问题），返回关闭。
 */
public class ServiceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ClientCenterView view = new ClientCenterView(this, "客服中心");
		view.setOnBackButtonClickListener(new FloatBaseView.OnBackButtonClickListener() {
			@Override
			public void onBackButtonClicked() {
				// Only this activity is closed; the game screen beneath it comes back.
				finish();
			}
		});
		setContentView(view);
	}
}
