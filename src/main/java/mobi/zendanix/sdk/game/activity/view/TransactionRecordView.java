/*
 * Builds a payment-record screen: a row of three filter buttons (all, success, fail) above a list
 * of records. Construction preselects the success filter and calls initListData. With nothing
 * cached yet, initListData calls requestListData, which posts the user's login account and session
 * id. A successful response fills three adapters at once and shows whichever one matches
 * lastButton. Later filter clicks reuse those adapters with no new request, and isLoadDataFinish
 * stops a second request from being sent while one is outstanding.
 */
package mobi.zendanix.sdk.game.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import mobi.zendanix.sdk.adapter.TransactionListAdapter;
import mobi.zendanix.sdk.components.button.OrangeButton;
import mobi.zendanix.sdk.game.DebugSetting;
import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.object.TransactionRecordResult;
import mobi.zendanix.sdk.game.object.UserInfo;
import mobi.zendanix.sdk.game.object.parser.TransactionRecordResultParser;
import mobi.zendanix.sdk.http.HttpCallback;
import mobi.zendanix.sdk.http.HttpRequest;
import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.MetricUtilMain;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionRecordView extends RelativeLayout implements
		View.OnClickListener {

	// 选项布局Id
	private final int ID_OPTIONS_LAYOUT = 1;
	// 列表布局Id
	private final int ID_CONTENT_LAYOUT = 2;
	// 显示充值成功的
	private final int GET_SUCCESS_RECORD = 1;
	// 显示充值全部的
	private final int GET_ALL_RECORD = 2;
	// 显示充值失败的
	private final int GET_FAIL_RECORD = 3;

	private TransactionListAdapter adapter;
	private ListView recordListView;
	/**
	 * The field initializer runs before any constructor body, so the UserInfo constructor's
	 * assignment replaces this default before init sends the request.
	 */
	private UserInfo userInfo = GameSDK.getInstance().getUserInfo();
	/**
	 * True while no request is outstanding. It is cleared just before execute and set back in both
	 * callback paths.
	 */
	private boolean isLoadDataFinish = true;

	private Button allButton;
	private Button successButton;
	private Button failButton;
	/**
	 * Holds the currently selected filter button. It starts as successButton, and onSuccess reads
	 * it, so a filter clicked while data is still loading decides which list appears when the
	 * response arrives.
	 */
	private Button lastButton;
	// 成功与失败得适配器
	private TransactionListAdapter successAdapter;
	/**
	 * adapter, successAdapter and failAdapter are all built together in onSuccess and stay null
	 * until the first successful response.
	 */
	private TransactionListAdapter failAdapter;

	public TransactionRecordView(Context context) {
		super(context);
		init(context);
	}

	public TransactionRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public TransactionRecordView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	/**
	 * The account argument is ignored; the records requested are the SDK's logged-in user's.
	 */
	public TransactionRecordView(Context context, String account) {
		super(context);
		init(context);
	}

	public TransactionRecordView(Context context, UserInfo userInfo) {
		super(context);
		this.userInfo = userInfo;
		init(context);
	}

	private void init(Context context) {
		RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		setLayoutParams(mainLayoutParams);
		setGravity(Gravity.CENTER);

		int margin = MetricUtilMain.getDip(context, 5);

		LinearLayout optionsLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams optionsLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				MetricUtilMain.getDip(context, 60.0f));
		optionsLayout.setLayoutParams(optionsLayoutParams);
		optionsLayout.setOrientation(LinearLayout.HORIZONTAL);
		optionsLayout.setGravity(Gravity.CENTER);
		optionsLayout.setId(ID_OPTIONS_LAYOUT);
		optionsLayout.setBackgroundColor(0xFFF2FAFA);
		this.addView(optionsLayout);

		// 选项按钮
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 80),
				MetricUtilMain.getDip(context, 40));
		// Only a left margin is set: four times the 5 dip unit, so 20 dip between buttons and
		// before the first one.
		buttonParams.setMargins(4 * margin, 0, 0, 0);

		allButton = new OrangeButton(context);
		allButton.setLayoutParams(buttonParams);
		allButton.setText("全部");
		allButton.setTextColor(0xFF000000);
		allButton.setOnClickListener(this);
		optionsLayout.addView(allButton);

		successButton = new OrangeButton(context);
		successButton.setLayoutParams(buttonParams);
		successButton.setText("成功");
		successButton.setTextColor(0xFF000000);
		successButton.setOnClickListener(this);
		// Preselected to match the initListData(GET_SUCCESS_RECORD) call at the end of init.
		successButton.setSelected(true);
		lastButton = successButton;
		optionsLayout.addView(successButton);

		failButton = new OrangeButton(context);
		failButton.setLayoutParams(buttonParams);
		failButton.setText("失败");
		failButton.setTextColor(0xFF000000);
		failButton.setOnClickListener(this);
		optionsLayout.addView(failButton);

		// ************中间的内容列表
		recordListView = new ListView(context);
		RelativeLayout.LayoutParams recordListViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		recordListViewParams.setMargins(margin * 2, margin * 2,
				margin * 2, margin * 2);
		// Both views rely on the ids set here. RelativeLayout.BELOW needs optionsLayout's id to
		// be set before this rule is added.
		recordListViewParams.addRule(RelativeLayout.BELOW,
				optionsLayout.getId());
		recordListView.setLayoutParams(recordListViewParams);
		recordListView.setId(ID_CONTENT_LAYOUT);
		recordListView.setBackgroundDrawable(ResourceLoader
				.getNinePatchDrawable("edit_text.9.png"));
		recordListView.setCacheColorHint(Color.TRANSPARENT);
		this.addView(recordListView);
		// 数据列表
		initListData(GET_SUCCESS_RECORD);
	}

	/**
	 * 初始化列表数据
	 */
	public void initListData(int recordType) {
		// If rows are already shown, the list is first switched to an adapter built with null
		// data. So when the chosen filter turns out empty, the old filter's rows do not stay on
		// screen.
		if (recordListView.getChildCount() > 0) {
			DebugSetting.toLog(recordListView.getChildCount()+" = listview count");
			recordListView.setAdapter(new TransactionListAdapter(getContext(),
					null));
		}
		// Once a response has been cached, switching filters only swaps adapters. A recordType
		// other than the three constants changes nothing.
		if (adapter != null) {
			switch (recordType) {
			case GET_ALL_RECORD:
				setListViewData(adapter);
				break;
			case GET_SUCCESS_RECORD:
				setListViewData(successAdapter);
				break;
			case GET_FAIL_RECORD:
				setListViewData(failAdapter);
				break;
			}
		} else {
			// With no cached data, a click during an outstanding request sends nothing new; the
			// pending response will show lastButton's filter.
			if (isLoadDataFinish) {
				requestListData();
			}
		}
	}

	/**
	 * 从服务器请求数据
	 */
	public void requestListData() {
		Context _context = getContext();
		String _url = String.format("https://www.sdk-api.example/api/v1/%s",
				"payment_record");
		HttpRequest<TransactionRecordResult> request = new HttpRequest<TransactionRecordResult>(
				_context, new CustomProgressView(_context),
				new TransactionRecordResultParser(),
				new TransactionRecordResultListener());
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("login_account", userInfo.getLoginAccount());
			jsonObject.put("session_id", userInfo.getSessionId());
			// Cleared only after both put calls succeed, so a JSONException leaves the flag true
			// and sends no request.
			isLoadDataFinish = false;
			// The request takes its URL and JSON body as a two-element array. The
			// CustomProgressView serves as its progress display.
			request.execute(new String[] { _url, jsonObject.toString() });
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置列表的数据
	 * 
	 * @param adapter
	 */
	public void setListViewData(TransactionListAdapter adapter) {
		// An empty adapter is never installed; the user gets a "no data for this option" toast
		// instead.
		if (adapter.getCount() > 0) {
			recordListView.setAdapter(adapter);
		} else {
			GameSDK.getInstance().makeToast("没有该选项的数据");
		}
	}

	@Override
	public void onClick(View v) {
		if (lastButton != null) {
			lastButton.setSelected(false);
		}
		if (v == allButton) {
			lastButton = allButton;
			lastButton.setSelected(true);
			initListData(GET_ALL_RECORD);
		} else if (v == successButton) {
			lastButton = successButton;
			lastButton.setSelected(true);
			initListData(GET_SUCCESS_RECORD);
		} else if (v == failButton) {
			lastButton = failButton;
			lastButton.setSelected(true);
			initListData(GET_FAIL_RECORD);
		}
	}

	private class TransactionRecordResultListener implements
			HttpCallback<TransactionRecordResult> {

		@Override
		public void onSuccess(TransactionRecordResult object) {
			// Reset before the result check so that both outcomes allow a later retry.
			isLoadDataFinish = true;
			// Only result code 1 counts as success. Any other code goes to onFailure with a fixed
			// network-failure message, so the toast never shows the server's code.
			if (1 == object.getResult()) {
				adapter = new TransactionListAdapter(getContext(),
						object.getListData());
				successAdapter = new TransactionListAdapter(getContext(),
						object.getSuccessListData());
				failAdapter = new TransactionListAdapter(getContext(),
						object.getFailListData());

				// 测试上次点击的view
				if (lastButton == allButton) {
					setListViewData(adapter);
				} else if (lastButton == failButton) {
					setListViewData(failAdapter);
				} else {
					setListViewData(successAdapter);
				}
			} else {
				onFailure(object.getResult(), "请求列表失败,网络不给力.");
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			// After a failure adapter is still null, so the next filter click triggers a fresh
			// request.
			isLoadDataFinish = true;
			GameSDK.getInstance().makeToast(errorMessage);
		}

	}
}
