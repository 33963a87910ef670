/*
 * Message page that requests the current user's messages as soon as it is built and lists them in
 * a scrolling column. init creates the list container, then posts the account, session and an SDK
 * version string as JSON. MessagesParser turns the response into title and body pairs. The success
 * callback adds one white card per message, or a placeholder when there are none. A failure shows
 * a toast with the server's message or a default text.
 */
package mobi.zendanix.sdk.game.floatbox.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.activity.view.CustomProgressView;
import mobi.zendanix.sdk.game.floatbox.base.FloatBaseView;
import mobi.zendanix.sdk.game.object.UserInfo;
import mobi.zendanix.sdk.http.HttpCallback;
import mobi.zendanix.sdk.http.HttpRequest;
import mobi.zendanix.sdk.http.ResponseParser;
import mobi.zendanix.sdk.util.MetricUtilMain;
import mobi.zendanix.sdk.util.StringUtilMain;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息中心页面：向通知服务器请求当前用户的消息（与通知服务同一接口），逐条显示标题和内容。
 */
public class UserMessageCenterView extends FloatBaseView {

	/**
	 * Created in init before the request is sent, so showMessages always has a container to fill.
	 */
	private LinearLayout listLayout;

	public UserMessageCenterView(Context context) {
		super(context);
		init(context);
	}

	public UserMessageCenterView(Context context, String tittle) {
		super(context, tittle);
		init(context);
	}

	private void init(Context context) {
		ScrollView scrollView = new ScrollView(context);
		addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listLayout = new LinearLayout(context);
		listLayout.setOrientation(VERTICAL);
		scrollView.addView(listLayout);

		UserInfo userInfo = GameSDK.getInstance().getUserInfo();
		try {
			JSONObject data = new JSONObject();
			// Requires a logged-in user, because getLoginAccount is called without a null check.
			// Any exception from here on, JSON errors included, ends at the generic toast in the
			// catch.
			data.put("login_account", userInfo.getLoginAccount());
			data.put("session_id", userInfo.getSessionId());
			data.put("sdk_version", "1.9");
			new HttpRequest<List<String[]>>(context, new CustomProgressView(context), new MessagesParser(),
					new HttpCallback<List<String[]>>() {
						@Override
						public void onSuccess(List<String[]> messages) {
							showMessages(messages);
						}

						@Override
						public void onFailure(int errorCode, String errorMessage) {
							// When StringUtilMain.isEmpty reports the message as empty, a default
							// network-failure text is shown instead.
							GameSDK.getInstance().makeToast(StringUtilMain.isEmpty(errorMessage)
									? "请求消息失败,网络不给力." : errorMessage);
						}
					}).execute("http://notify.example/api/v1/notify_message", data.toString());
		} catch (Exception e) {
			GameSDK.getInstance().makeToast("请求消息失败");
		}
	}

	private void showMessages(List<String[]> messages) {
		int margin = MetricUtilMain.getDip(getContext(), 5);
		// An empty list shows one centred gray "暂无消息" line, and the loop below then adds nothing.
		if (messages.isEmpty()) {
			TextView empty = new TextView(getContext());
			empty.setGravity(Gravity.CENTER);
			empty.setPadding(margin, margin * 4, margin, margin);
			empty.setText("暂无消息");
			empty.setTextColor(Color.GRAY);
			listLayout.addView(empty);
		}
		for (String[] message : messages) {
			TextView item = new TextView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, margin, 0, 0);
			item.setLayoutParams(lp);
			item.setPadding(margin * 3, margin * 2, margin * 3, margin * 2);
			item.setBackgroundColor(Color.WHITE);
			item.setTextColor(Color.BLACK);
			item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			// Title on the first line, body on the second; each card sits 5 dp below the previous
			// one.
			item.setText(message[0] + "\n" + message[1]);
			listLayout.addView(item);
		}
	}

	/** {result, message, messages:[{title, message}]}，result 不为 1 时按失败处理 */
	private static class MessagesParser implements ResponseParser<List<String[]>> {
		@Override
		public List<String[]> getResponse(String content) {
			try {
				JSONObject json = new JSONObject(content);
				// Any result other than 1 returns null, just like a parse error; a missing field
				// counts as 0 because of optInt.
				if (json.optInt("result") != 1) {
					return null;
				}
				List<String[]> list = new ArrayList<String[]>();
				JSONArray messages = json.optJSONArray("messages");
				// A missing messages array gives an empty list, which shows the placeholder.
				// Missing title or message fields become empty strings through optString.
				for (int i = 0; messages != null && i < messages.length(); i++) {
					JSONObject m = messages.getJSONObject(i);
					list.add(new String[] { m.optString("title"), m.optString("message") });
				}
				return list;
			} catch (Exception e) {
				return null;
			}
		}
	}
}
