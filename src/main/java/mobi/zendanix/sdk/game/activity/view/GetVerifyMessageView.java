/*
 * Builds a panel for verifying a mailbox and resetting a password, and runs the 60-second
 * countdown on its "get code" button. A click on that button calls onGetVerifyCodeButtonClick,
 * which posts a request with the login account and starts a tick on a private HandlerThread. Each
 * tick sleeps one second, decrements the shared time field and sends the value to uiHandler, which
 * relabels the button and posts the next tick until the value reaches zero. Reset and back clicks
 * are checked here and passed to the registered OnVerifyViewButtonClickListener. The count thread
 * quits when the view is detached.
 */
package mobi.zendanix.sdk.game.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.sdk.components.BasicView;
import mobi.zendanix.sdk.components.button.LoginReturnButton;
import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.activity.LoginActivity;
import mobi.zendanix.sdk.game.activity.view.payment.StartPayButton;
import mobi.zendanix.sdk.game.object.NormalResult;
import mobi.zendanix.sdk.game.object.parser.NormalResultParser;
import mobi.zendanix.sdk.http.HttpCallback;
import mobi.zendanix.sdk.http.HttpRequest;
import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.MetricUtilMain;

import org.json.JSONObject;

/**
 * 获取验证码界面
 */
public class GetVerifyMessageView extends BasicView implements View.OnClickListener {

	private Button getCodeButton;
	private EditText verifyCodeEditText;
	private EditText newPSWEditText;
	private Button resetPSWButton;
	/**
	 * Values passed as the first argument of OnVerifyViewButtonClicked. onClick reports only
	 * CODE_RESET_PASSWORD and CODE_BACK_BUTTON; the get-code click is handled inside this view
	 * instead.
	 */
	public static final int CODE_GET_VERIFY_CODE = 1;
	public static final int CODE_RESET_PASSWORD = 2;
	public static final int CODE_BACK_BUTTON = 3;
	/**
	 * Looper thread that runs oneSecondThread, so the one-second sleep never blocks the UI thread.
	 * countHandler posts to its looper.
	 */
	private HandlerThread handlerThread;
	private Handler countHandler;
	private OnVerifyViewButtonClickListener onVerifyViewButtonClickListener;
	/**
	 * Receives each tick's remaining seconds in arg1 and updates getCodeButton on the thread whose
	 * looper it bound to when init created it.
	 */
	public Handler uiHandler;
	/**
	 * Seconds left in the countdown. onGetVerifyCodeButtonClick and removeThread write it, and
	 * oneSecondThread decrements it on the count thread.
	 */
	private int time = 60;
	/**
	 * View ids for the back button and title. Only ID_BACK_BUTTON is applied, in init.
	 */
	private final int ID_BACK_BUTTON = 4;
	private final int ID_TITTLE_TEXT = 5;
	private Button backButton;
	/**
	 * When true, the next tick reports 0, which ends the countdown early.
	 * onGetVerifyCodeButtonClick clears it again.
	 */
	private boolean countTerminate = false;
	/**
	 * For CODE_BACK_BUTTON, both verifyCode and password are null.
	 */
	public interface OnVerifyViewButtonClickListener {
		void OnVerifyViewButtonClicked(int code, String verifyCode,
				String password);
	}

	/**
	 * Until a listener is set, onClick ignores every button, including the get-code button.
	 */
	public void SetOnVerifyViewButtonClickListener(
			OnVerifyViewButtonClickListener onVerifyViewButtonClickListener) {
		this.onVerifyViewButtonClickListener = onVerifyViewButtonClickListener;
	}

	public GetVerifyMessageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public GetVerifyMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GetVerifyMessageView(Context context) {
		super(context);
	}

	public GetVerifyMessageView(Context context, String name) {
		super(context, name);
	}

	@Override
	public void onClick(View view) {
		// Buttons are matched by identity against the fields that init assigns, so init must have
		// run before any click arrives.
		if (onVerifyViewButtonClickListener != null) {
			if (view == getCodeButton) {
				onGetVerifyCodeButtonClick(getContext());

			} else if (view == resetPSWButton) {

				// The trimmed verification code must be non-empty before the password is checked,
				// so only one toast shows per click.
				if (verifyCodeEditText.getText().toString().trim().equals("")) {

					GameSDK.getInstance().makeToast("请输入校验码");
				} else {
					// Password rule: the trimmed text must be non-empty and the raw length must be
					// at least 6. For example, "      " (six spaces) passes the length test but
					// fails the trim test.
					if (newPSWEditText.getText().toString().trim().equals("")
							|| newPSWEditText.getText().length() < 6) {

						GameSDK.getInstance().makeToast("请输入大于6位字符的新密码");
					} else {

						// The code is passed trimmed, but the password is passed exactly as typed,
						// spaces included.
						onVerifyViewButtonClickListener.OnVerifyViewButtonClicked(
								CODE_RESET_PASSWORD, verifyCodeEditText
										.getText().toString().trim(),
								newPSWEditText.getText().toString());
					}

				}
			} else if (view == backButton) {

				onVerifyViewButtonClickListener.OnVerifyViewButtonClicked(
						CODE_BACK_BUTTON, null, null);
			}

		}
	}

	/**
	 * Starts the count thread and uiHandler first, then builds the view tree: a gray 330x250dip
	 * box holding a 320x240dip white panel, which leaves a 5dip border. The panel contains a title
	 * row and a content column.
	 */
	@Override
	protected void init(Context context) {

		// A dedicated looper thread for the countdown ticks. The second argument is the thread
		// priority. The thread quits when the view leaves its window.
		handlerThread = new HandlerThread("count", 5);
		handlerThread.start();
		countHandler = new Handler(handlerThread.getLooper());

		// Messages with arg1 <= 0 end the countdown by re-enabling the button and restoring its
		// normal image. A positive value shows, for example, "59s" and schedules the next tick, so
		// the loop continues only through this handler.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 <= 0) {
					getCodeButton.setEnabled(true);
					getCodeButton.setText("");
					getCodeButton
							.setBackgroundDrawable(ResourceLoader
									.getBitmapDrawable("getverifycode.png"));
		
				} else {
					getCodeButton.setText(msg.arg1 + "s");
					// Each tick is posted only after the previous one has reached the UI, so this
					// path never queues two ticks at once.
					countHandler.post(oneSecondThread);
				}
			}

		};

		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER);

		LinearLayout backgroundLayout = new LinearLayout(context);
		LinearLayout.LayoutParams backgroundLayoutParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 330),
				MetricUtilMain.getDip(context, 250));
		backgroundLayout.setLayoutParams(backgroundLayoutParams);
		backgroundLayout.setBackgroundColor(0xFFEFEFEF);
		backgroundLayout.setGravity(Gravity.CENTER);
		addView(backgroundLayout);

		LinearLayout mainLayout = new LinearLayout(context);
		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 320),
				MetricUtilMain.getDip(context, 240));
		mainLayout.setLayoutParams(mainLayoutParams);
		mainLayout.setBackgroundDrawable(ResourceLoader
				.getNinePatchDrawable("login_bg.9.png"));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mainLayout.setBackgroundColor(0xFFFFFFFF);
		backgroundLayout.addView(mainLayout);

		int padding = MetricUtilMain.getDip(context, 5);
		int textSize = 14;
		int titleSize = 20;

		// 对标题栏进行处理
		RelativeLayout tittleLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams tittleLayoutParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 300),
				MetricUtilMain.getDip(context, 40));
		tittleLayout.setLayoutParams(tittleLayoutParams);
		mainLayout.addView(tittleLayout);

		backButton = new LoginReturnButton(context);
		RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(
				MetricUtilMain.getDip(context, 35),
				MetricUtilMain.getDip(context, 35));
		backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backButton.setLayoutParams(backButtonParams);
		backButton.setId(ID_BACK_BUTTON);
		backButton.setOnClickListener(this);
		tittleLayout.addView(backButton);

		TextView tittleText = new TextView(context);
		RelativeLayout.LayoutParams tittleTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tittleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		tittleText.setLayoutParams(tittleTextParams);
		tittleText.setText("验证邮箱&重置密码");
		// 强制设置字体固定
		tittleText.setTextColor(0xFFFF6600);
		tittleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
		tittleLayout.addView(tittleText);

		// 进行具体的逻辑实现
		LinearLayout contentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 320),
				MetricUtilMain.getDip(context, 205));
		contentLayout.setLayoutParams(contentLayoutParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		contentLayout.setBackgroundColor(0xFFFFFFFF);
		mainLayout.addView(contentLayout);

		// 对已发送部分进行处理
		TextView methodOneText = new TextView(context);
		RelativeLayout.LayoutParams methodOneTextParams = new RelativeLayout.LayoutParams(
				MetricUtilMain.getDip(context, 280), LayoutParams.WRAP_CONTENT);
		methodOneTextParams.setMargins(padding, padding, padding, padding);
		methodOneText.setLayoutParams(methodOneTextParams);
		methodOneText.setText("已发送校验码到" + extendStr);
		methodOneText.setTextColor(Color.BLACK);
		methodOneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		contentLayout.addView(methodOneText);

		LinearLayout verifyLayout = new LinearLayout(context);
		LinearLayout.LayoutParams verifyLayoutParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 280),
				MetricUtilMain.getDip(context, 35));
		verifyLayoutParams.setMargins(0, MetricUtilMain.getDip(context, 7), 0,
				0);
		verifyLayout.setLayoutParams(verifyLayoutParams);
		contentLayout.addView(verifyLayout);

		LinearLayout verifyCodeLayout = new LinearLayout(context);
		verifyCodeLayout.setBackgroundDrawable(ResourceLoader
				.getNinePatchDrawable("edit_text.9.png"));
		LinearLayout.LayoutParams verifyCodeLayoutParams = new LinearLayout.LayoutParams(
				0, MetricUtilMain.getDip(context, 35), 1);
		verifyCodeLayout.setLayoutParams(verifyCodeLayoutParams);
		verifyLayout.addView(verifyCodeLayout);

		verifyCodeEditText = new EditText(context);
		LinearLayout.LayoutParams verifyCodeEditTextParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		verifyCodeEditText.setLayoutParams(verifyCodeEditTextParams);
		verifyCodeEditText.setPadding(MetricUtilMain.getDip(context, 5), 0, 0,
				0);
		verifyCodeEditText.setBackgroundColor(Color.TRANSPARENT);
		verifyCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		verifyCodeEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		verifyCodeEditText.setPadding(padding, 0, 0, padding);
		verifyCodeEditText.setHint("请输入校验码");
		verifyCodeEditText.setHintTextColor(Color.argb(255, 207, 207, 207));
		verifyCodeLayout.addView(verifyCodeEditText);

		// Starts enabled with the "getverifycode.png" image. During a countdown it is disabled,
		// shows the seconds left, and uses "regetverifycode.png".
		getCodeButton = new Button(context);
		RelativeLayout.LayoutParams getCodeButtonParams = new RelativeLayout.LayoutParams(
				MetricUtilMain.getDip(context, 80),
				LayoutParams.MATCH_PARENT);
		getCodeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		getCodeButton.setLayoutParams(getCodeButtonParams);
		getCodeButton.setBackgroundDrawable(ResourceLoader
				.getBitmapDrawable("getverifycode.png"));
		getCodeButton.setOnClickListener(this);
		verifyLayout.addView(getCodeButton);

		// A FrameLayout stacks the "新密码:" label and the password field in the same 35dip box.
		FrameLayout newPSWLayout = new FrameLayout(context);
		newPSWLayout.setBackgroundDrawable(ResourceLoader
				.getNinePatchDrawable("edit_text.9.png"));
		LinearLayout.LayoutParams newPSWLayoutParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 280),
				MetricUtilMain.getDip(context, 35));
		newPSWLayoutParams.setMargins(0, MetricUtilMain.getDip(context, 7), 0,
				MetricUtilMain.getDip(context, 5));
		newPSWLayout.setLayoutParams(newPSWLayoutParams);
		contentLayout.addView(newPSWLayout);

		TextView newPSWLabel = new TextView(context);
		LinearLayout.LayoutParams newPSWLabelParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		newPSWLabel.setLayoutParams(newPSWLabelParams);
		newPSWLabel.setPadding(MetricUtilMain.getDip(context, 10), 0, 0, 0);
		newPSWLabel.setText("新密码:");
		newPSWLabel.setGravity(Gravity.CENTER_VERTICAL);
		newPSWLabel.setTextColor(Color.BLACK);
		newPSWLayout.addView(newPSWLabel);
		newPSWEditText = new EditText(context);
		LinearLayout.LayoutParams newPSWEditTextParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		newPSWEditText.setLayoutParams(newPSWEditTextParams);
		// The 65dip left padding starts the typed password after the label that sits underneath in
		// the same frame.
		newPSWEditText.setPadding(MetricUtilMain.getDip(context, 65), 0, 0, 0);
		newPSWEditText.setBackgroundColor(Color.TRANSPARENT);
		newPSWEditText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPSWEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		newPSWLayout.addView(newPSWEditText);

		resetPSWButton = new StartPayButton(context);
		LinearLayout.LayoutParams resetPSWButtonParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 280),
				MetricUtilMain.getDip(context, 35));
		resetPSWButtonParams.setMargins(0, padding, 0, padding);
		resetPSWButton.setLayoutParams(resetPSWButtonParams);
		resetPSWButton.setOnClickListener(this);
		resetPSWButton.setText("重置密码进入游戏");
		resetPSWButton.setOnClickListener(this);
		contentLayout.addView(resetPSWButton);
	}
	
	/**
	 * Quitting the looper ends the count thread and drops any queued tick, so no further messages
	 * reach uiHandler from it.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handlerThread.quit();
	}

	//立即结束计时线程进程
	public void removeThread(){
		// Setting time to 0 as well means the next tick takes the else branch and sends arg1 = 0,
		// which re-enables the button.
		countTerminate = true;
		time =0;
	}

	/**
	 * Runs on the count thread. It takes a message from uiHandler, waits about one second, then
	 * reports the new remaining time. Starting from 60, the ticks report 59, 58, ... down to 0,
	 * about 60 seconds in total.
	 */
	Runnable oneSecondThread = new Runnable() {
		public void run() {
			Message msg = uiHandler.obtainMessage();
			try {
				// If the sleep is interrupted, the exception is swallowed and the tick still
				// reports, possibly early.
				Thread.sleep(1000);
			} catch (Exception e) {
			}
			// When the time is already 0 or the countdown was terminated, 0 is sent without
			// decrementing, which stops the loop in uiHandler.
			if (time > 0 && !countTerminate) {
				time--;
				msg.arg1 = time;
				uiHandler.sendMessage(msg);
			} else {
				msg.arg1 = 0;
				uiHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Resets the countdown state and disables the button before the request goes out, so a second
	 * tap cannot start another countdown while one is running.
	 */
	public void onGetVerifyCodeButtonClick(final Context context) {
		// 加载对话框信息
		CustomProgressView progressView = new CustomProgressView(context);
	
		HttpRequest<NormalResult> request = new HttpRequest<NormalResult>(
				context, progressView, new NormalResultParser(),
				new VerifyCodeListener());
		countTerminate = false;
		// time and the "60s" label are set together, so the first tick shows 59.
		time = 60;
		getCodeButton.setText("60s");
		getCodeButton.setEnabled(false);
		getCodeButton.setBackgroundDrawable(ResourceLoader
				.getBitmapDrawable("regetverifycode.png"));
		// The first tick is posted to countHandler, and so are later ticks from handleMessage.
		countHandler.post(oneSecondThread);
		// The context must be a LoginActivity, because verifyUrl and userAccount are read from it.
		// Any other context throws ClassCastException here, after the countdown has already
		// started.
		LoginActivity login = (LoginActivity) context;
		// JSONObject.quote adds the surrounding quotes and escapes the account. For example, an
		// account ab"c becomes {"login_account":"ab\"c"}.
		request.execute(login.verifyUrl, "{\"login_account\":" + JSONObject.quote(login.userAccount) + "}");

	}

	/**
	 * Receives the result of the verification-code request started in onGetVerifyCodeButtonClick.
	 */
	private class VerifyCodeListener implements HttpCallback<NormalResult> {

		@Override
		public void onSuccess(NormalResult object) {

			getCodeButton.setEnabled(false);
			countHandler.post(oneSecondThread);
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {

			GameSDK.getInstance().makeToast(errorMessage);
		}

	};
}
