/*
 * Two-tab records page: a row of two equal-width buttons above a FrameLayout. onClick marks the
 * clicked tab as selected and creates that tab's records view the first time the tab is chosen,
 * then keeps it. It then shows that view and hides the other. init opens the transaction tab, so
 * that view exists from the start.
 */
package mobi.zendanix.sdk.game.floatbox.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import mobi.zendanix.sdk.components.button.OrangeButton;
import mobi.zendanix.sdk.game.activity.view.PlayRecordsView;
import mobi.zendanix.sdk.game.activity.view.TransactionRecordView;
import mobi.zendanix.sdk.game.floatbox.base.FloatBaseView;
import mobi.zendanix.sdk.game.object.UserInfo;
import mobi.zendanix.sdk.util.MetricUtilMain;

/**
 * 消费记录页面：“充值记录”“游戏记录”两个标签，各自的记录在第一次打开时向服务器请求。
 */
public class UserRecordsView extends FloatBaseView implements View.OnClickListener {

	private UserInfo userInfo;
	private Button transactionButton;
	private Button playButton;
	private FrameLayout contentLayout;
	private View transactionView;
	private View playView;

	public UserRecordsView(Context context, UserInfo userInfo) {
		super(context);
		init(context, userInfo);
	}

	public UserRecordsView(Context context, String tittle, UserInfo userInfo) {
		super(context, tittle);
		init(context, userInfo);
	}

	private void init(Context context, UserInfo userInfo) {
		this.userInfo = userInfo;
		int margin = MetricUtilMain.getDip(context, 5);
		LinearLayout tabs = new LinearLayout(context);
		tabs.setPadding(margin, margin, margin, margin);
		addView(tabs, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		transactionButton = new OrangeButton(context);
		transactionButton.setText("充值记录");
		transactionButton.setOnClickListener(this);
		tabs.addView(transactionButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		playButton = new OrangeButton(context);
		playButton.setText("游戏记录");
		playButton.setOnClickListener(this);
		tabs.addView(playButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		contentLayout = new FrameLayout(context);
		addView(contentLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Runs the transaction branch once, so transactionView is non-null before any later click
		// and the unchecked setVisibility call below never meets null.
		onClick(transactionButton);
	}

	@Override
	public void onClick(View v) {
		// Any view other than transactionButton counts as the game-records tab.
		boolean transaction = v == transactionButton;
		transactionButton.setSelected(transaction);
		playButton.setSelected(!transaction);
		// Each records view is built only the first time its tab is selected, then reused, so
		// switching tabs does not rebuild it.
		if (transaction && transactionView == null) {
			transactionView = new TransactionRecordView(getContext(), userInfo);
			contentLayout.addView(transactionView);
		} else if (!transaction && playView == null) {
			playView = new PlayRecordsView(getContext(), userInfo);
			contentLayout.addView(playView);
		}
		transactionView.setVisibility(transaction ? View.VISIBLE : View.GONE);
		// playView stays null until its tab is first opened, hence the check.
		if (playView != null) {
			playView.setVisibility(transaction ? View.GONE : View.VISIBLE);
		}
	}
}
