/*
 * Shows a user's play records in a bordered list that fills the view. Constructing the view at
 * once posts the user's login account and session id to the play_record endpoint. If the parsed
 * reply has result code 1, it becomes the list's adapter; any other code, or a failed request,
 * shows a toast instead.
 */
package mobi.zendanix.sdk.game.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import mobi.zendanix.sdk.adapter.PlayRecordsListAdapter;
import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.object.PlayRecordsResult;
import mobi.zendanix.sdk.game.object.UserInfo;
import mobi.zendanix.sdk.game.object.parser.PlayRecordsResultParser;
import mobi.zendanix.sdk.http.HttpCallback;
import mobi.zendanix.sdk.http.HttpRequest;
import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.MetricUtilMain;
import mobi.zendanix.sdk.util.StringUtilMain;

import org.json.JSONObject;

/**
 * 游戏记录View
 *
 */
public class PlayRecordsView extends LinearLayout{
	private ListView recordListView ;
	
	//游戏记录列表适配器
	private PlayRecordsListAdapter adapter ;
	/**
	 * False only while a request is in flight: it is cleared just before execute and set back in
	 * either callback.
	 */
	private boolean isLoadDataFinish = true  ;
	private UserInfo userInfo = GameSDK.getInstance().getUserInfo() ;

	public PlayRecordsView(Context context) {
		super(context);
		init(context);
	}

	public PlayRecordsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Only this constructor sets userInfo. The other two keep the SDK's logged-in user.
	 */
	public PlayRecordsView(Context context, UserInfo userInfo) {
		super(context);
		// Assigned before init, because init sends the request and that request reads userInfo.
		this.userInfo = userInfo ;
		init(context);
	}

	private void init(Context context) {
		int margin = MetricUtilMain.getDip(context, 5);

		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		
		this.setLayoutParams(lp);
		this.setOrientation(LinearLayout.VERTICAL);

		recordListView = new ListView(context);
		LinearLayout.LayoutParams recordListViewLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// This gives margins of 10dip on each side, twice the 5dip base.
		recordListViewLp.setMargins(margin * 2, margin * 2, margin * 2, margin * 2);
		recordListView.setLayoutParams(recordListViewLp);
		recordListView.setBackgroundDrawable(ResourceLoader.getNinePatchDrawable("edit_text.9.png"));
		recordListView.setCacheColorHint(Color.TRANSPARENT);
		this.addView(recordListView);

		//获得服务器的资源数据,并初始化列表
		requestServerDatas();

	}

	/**
	 * 把资料填充到ListView中
	 */
	private void setListViewDatas() {
		// Does nothing while adapter is null, so the list stays empty until a successful reply
		// arrives.
		if (adapter != null) {
			recordListView.setAdapter(adapter);
		}
	}

	/**
	 * 调用http请求
	 */
	private void requestServerDatas() {
		Context context = getContext() ;
		String url = String.format("https://www.api-host.example/api/v1/%s",
				"play_record");

		HttpRequest< PlayRecordsResult > req = new HttpRequest<PlayRecordsResult>(context,
				new CustomProgressView(context), new PlayRecordsResultParser(),
				new PlayRecordsResultListener());
		
		try {
			JSONObject postData = new JSONObject();
			postData.put("login_account", userInfo.getLoginAccount());
			postData.put("session_id", userInfo.getSessionId());
			// Set only after both fields are put, so a failure while building the JSON leaves the
			// flag true.
			isLoadDataFinish = false ;
			req.execute(url, postData.toString());
		} catch (Exception e) {

		}

	}

	/**
	 * http请求游戏记录数据监听器
	 *
	 */
	private class PlayRecordsResultListener implements HttpCallback< PlayRecordsResult >{

		@Override
		public void onSuccess(PlayRecordsResult object) {
			isLoadDataFinish = true ;
			// A result of 1 means success; any other code goes to onFailure with the server's
			// message, so both failure paths end in the same toast.
			if (object.getResult() ==1 ) {
				adapter = new PlayRecordsListAdapter(getContext(), object);
				setListViewDatas();
			} else {
				onFailure(object.getResult(), object.getMessage());
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			isLoadDataFinish = true ;
			// An empty message falls back to a fixed network-failure text.
			GameSDK.getInstance().makeToast(
					StringUtilMain.isEmpty(errorMessage) ? "请求列表失败,网络不给力."
							: errorMessage);
		}
		
	}
	
}
