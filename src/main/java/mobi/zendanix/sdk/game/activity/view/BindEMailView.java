/*
 * Builds a screen that lets a logged-in user bind an email address: the user requests a
 * verification code for the typed address and then submits that code to the server. The
 * constructors set the countdown value and call init. init starts a background HandlerThread and
 * lays out a landscape or a portrait form; both layouts fill the same EditText and Button fields
 * that onClick and the HTTP callbacks use. A click validates the input, sends a JSON request, and
 * sets isProcessing until BindEMailListener reports back. After a successful code request, a
 * 90-second countdown passes back and forth between two handlers: the background one sleeps one
 * second per tick, and the UI one relabels the button and schedules the next tick.
 */
package mobi.zendanix.sdk.game.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.zendanix.sdk.components.button.Orange1Button;
import mobi.zendanix.sdk.game.DebugSetting;
import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.object.UserInfo;
import mobi.zendanix.sdk.game.object.VerifyAndModifyResult;
import mobi.zendanix.sdk.game.object.parser.VerifyAndModifyResultParser;
import mobi.zendanix.sdk.http.HttpCallback;
import mobi.zendanix.sdk.http.HttpRequest;
import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.MetricUtilMain;

import org.json.JSONException;
import org.json.JSONObject;

public class BindEMailView extends RelativeLayout implements View.OnClickListener {

	private EditText emailEdit, verifyCodeEdit;
	private Button getVerifyCodeButton, submitButton;
	/**
	 * Seconds left in the countdown. Each constructor and onOperationStart set it to CD,
	 * oneSecondThread decrements it once per tick, and the code button shows it as text such as
	 * "89s".
	 */
	private int time;
	/**
	 * Length of the countdown in seconds, so a successful code request locks the button for 90
	 * one-second ticks.
	 */
	private final int CD = 90;
	/**
	 * countHandler runs oneSecondThread on the background "count" thread, so its one-second sleep
	 * never blocks drawing. uiHandler receives each tick and is the only place the countdown
	 * changes views.
	 */
	private Handler countHandler, uiHandler;
	/**
	 * When true, the next tick sends 0 instead of decrementing, which makes uiHandler end the
	 * countdown. onOperationStart clears it and onOperationStop sets it.
	 */
	private boolean countTerminate = false;
	private HandlerThread handlerThread;
	/**
	 * Tags handed to BindEMailListener so that one callback class can tell a code request (1) from
	 * a submit (2).
	 */
	private final int ID_GET_VERIFYCODE = 1;
	private final int ID_SUBMIT = 2;
	/**
	 * Defaults to the SDK's current user. The field initializer runs before the constructor body,
	 * so the UserInfo-taking constructor replaces this value before init reads it for the account
	 * line.
	 */
	private UserInfo userInfo = GameSDK.getInstance().getUserInfo();
	/**
	 * Set once a request has been handed to HttpRequest and cleared by either listener callback.
	 * While it is true, onClick ignores every click, so the buttons cannot start a second request
	 * while one is pending.
	 */
	private boolean isProcessing = false;

	/**
	 * Shows and sends the given account instead of the SDK's current one. Every constructor sets
	 * time before init, so the view starts with a full countdown value.
	 */
	public BindEMailView(Context context, UserInfo userInfo) {
		super(context);
		time = CD;
		this.userInfo = userInfo;
		init(context);
	}

	public BindEMailView(Context context) {
		super(context);
		time = CD;
		init(context);
	}

	public BindEMailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		time = CD;
		init(context);
	}

	public BindEMailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		time = CD;
		init(context);
	}

	/**
	 * Creates the countdown handlers before building the form, so they exist by the time the code
	 * button can be clicked. The layout variant follows the SDK-wide orientation flag.
	 */
	public void init(Context context) {
		handlerThread = new HandlerThread("count", 5);
		// start must come before getLooper, because HandlerThread.getLooper returns null for a
		// thread that is not alive, and countHandler would then have no looper.
		handlerThread.start();
		countHandler = new Handler(handlerThread.getLooper());
		// The no-argument Handler binds to the looper of the thread running init, so init must run
		// on a thread that has a Looper. handleMessage changes views, so that thread must be the
		// UI thread.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Each tick message carries the remaining seconds in arg1. A positive value
				// relabels the button and posts the next tick, so the countdown is a chain of
				// single posts rather than a repeating timer. Example: time 90 gives a tick that
				// sends 89, which shows "89s" and reposts; the tick that runs with time 1 sends 0
				// and takes the else branch.
				if (msg.arg1 > 0) {
					getVerifyCodeButton.setText(msg.arg1 + "s");
					countHandler.post(oneSecondThread);
				} else {
					// Reached when a tick reports 0, either because time ran down or because
					// countTerminate was set. It re-enables the email field and the code button.
					setGetVerifyCodeEnable();
				}
			}
		};
		setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		setGravity(Gravity.CENTER);

		// Both builders assign the same four fields (emailEdit, verifyCodeEdit,
		// getVerifyCodeButton, submitButton), so the click and callback code works with either
		// orientation.
		if (GameSDK.getSdkIsLandscape()) {
			// 横屏
			initLandscapeUI(context);
		} else {
			// 竖屏
			initPortraitUI(context);
		}
	}

	/**
	 * Stacks the account banner, the phone image, the hint text, the email row and the code row in
	 * one vertical layout. Each row is 300dp wide: a 235dp input, a 5dp gap and a 60dp button (235
	 * + 5 + 60 = 300).
	 */
	private void initPortraitUI(Context context) {
		int margin = MetricUtilMain.getDip(context, 5f);

		// 总体线性排列布局
		LinearLayout mainLayout = new LinearLayout(context);
		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mainLayout.setLayoutParams(mainLayoutParams);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(mainLayout);

		// 账号
		LinearLayout accountLayout = new LinearLayout(context);
		LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				MetricUtilMain.getDip(context, 35f));
		accountLayout.setLayoutParams(accountLayoutParams);
		accountLayout.setGravity(Gravity.CENTER);
		accountLayout.setBackgroundColor(0xfff2fafa);
		accountLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.addView(accountLayout);

		TextView textViewAccount = new TextView(context);
		LinearLayout.LayoutParams textViewAccountParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 300f),
				LayoutParams.WRAP_CONTENT);
		textViewAccount.setLayoutParams(textViewAccountParams);
		// Shows the login account in blue after a black label. A null account is replaced by an
		// empty string, so the concatenation never prints "null".
		textViewAccount.setText(Html.fromHtml("<font color=\"#000000\"> 910APP账号:</font><font color=\"#2789f4\"> "
						+ (userInfo.getLoginAccount() == null ? "" : userInfo.getLoginAccount()) + "</font>"));
		textViewAccount.setGravity(Gravity.CENTER);
		accountLayout.addView(textViewAccount);

		// 手机图标
		ImageView imagePhone = new ImageView(context);
		LinearLayout.LayoutParams imagePhoneParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 100f),
				MetricUtilMain.getDip(context, 120f));
		imagePhoneParams.setMargins(0, margin, 0, 0);
		imagePhone.setLayoutParams(imagePhoneParams);
		imagePhone.setImageDrawable(ResourceLoader
				.getBitmapDrawable("img_phone.png"));
		mainLayout.addView(imagePhone);

		// 提示语
		TextView textViewTips = new TextView(context);
		LinearLayout.LayoutParams textViewTipsParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 300f),
				LayoutParams.WRAP_CONTENT);
		textViewTipsParams.setMargins(0, margin * 2, 0, 0);
		textViewTips.setLayoutParams(textViewTipsParams);
		textViewTips.setTextColor(0xff000000);
		textViewTips.setText("绑定邮箱后,可以拥有通过邮箱找回密码等便利功能");
		mainLayout.addView(textViewTips);

		// 输入邮箱
		LinearLayout phoneNumberLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams phoneNumberLayoutParams = new RelativeLayout.LayoutParams(
				MetricUtilMain.getDip(context, 300f),
				MetricUtilMain.getDip(context, 60f));
		phoneNumberLayoutParams.setMargins(0, margin * 2, 0, 0);
		phoneNumberLayout.setLayoutParams(phoneNumberLayoutParams);
		phoneNumberLayout.setOrientation(LinearLayout.HORIZONTAL);
		phoneNumberLayout.setGravity(Gravity.CENTER_VERTICAL);
		mainLayout.addView(phoneNumberLayout);

		FrameLayout inputNumberLayout = new FrameLayout(context);
		LinearLayout.LayoutParams inputNumberLayoutParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 235f),
				MetricUtilMain.getDip(context, 40f));
		inputNumberLayout.setLayoutParams(inputNumberLayoutParams);
		// The nine-patch background makes the frame look like one input box, while the label and
		// the EditText inside it are drawn on top of each other.
		inputNumberLayout.setBackgroundDrawable(ResourceLoader
				.getNinePatchDrawable("edit_text.9.png"));
		phoneNumberLayout.addView(inputNumberLayout);

		TextView labelTextView = new TextView(context);
		LinearLayout.LayoutParams labelTextViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		labelTextView.setLayoutParams(labelTextViewParams);
		labelTextView.setPadding(margin * 2, 0, 0, 0);
		labelTextView.setText("邮箱:");
		labelTextView.setTextColor(0xff000000);
		labelTextView.setGravity(Gravity.CENTER_VERTICAL);
		inputNumberLayout.addView(labelTextView);

		emailEdit = new EditText(context);
		emailEdit.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// The label and the EditText share the FrameLayout, so the 70dp left padding keeps typed
		// text to the right of the overlaid label. The transparent background lets the frame's
		// nine-patch show through.
		emailEdit.setPadding(MetricUtilMain.getDip(context, 70f), 0, 0, 0);
		emailEdit.setBackgroundColor(0x00000000);
		emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		emailEdit.setHint("用于接收验证码");
		emailEdit.setHintTextColor(Color.argb(255, 207, 207, 207));
		inputNumberLayout.addView(emailEdit);

		// Starts with no text; its label comes from the getverifycode.png background until a
		// countdown writes seconds into it.
		getVerifyCodeButton = new Button(context);
		LinearLayout.LayoutParams getVerifyCodeButtonParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 60f),
				MetricUtilMain.getDip(context, 40f));
		getVerifyCodeButtonParams.setMargins(margin, 0, 0, 0);
		getVerifyCodeButton.setLayoutParams(getVerifyCodeButtonParams);
		getVerifyCodeButton.setBackgroundDrawable(ResourceLoader
				.getBitmapDrawable("getverifycode.png"));
		getVerifyCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		getVerifyCodeButton.setOnClickListener(this);
		phoneNumberLayout.addView(getVerifyCodeButton);

		// 校验码
		LinearLayout verifyCodeLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams verifyCodeLayoutParams = new RelativeLayout.LayoutParams(
				MetricUtilMain.getDip(context, 300f),
				MetricUtilMain.getDip(context, 60f));
		verifyCodeLayoutParams.setMargins(0, margin * 2, 0, 0);
		verifyCodeLayout.setLayoutParams(verifyCodeLayoutParams);
		verifyCodeLayout.setOrientation(LinearLayout.HORIZONTAL);
		verifyCodeLayout.setGravity(Gravity.CENTER_VERTICAL);
		mainLayout.addView(verifyCodeLayout);

		FrameLayout inputCodeLayout = new FrameLayout(context);
		LinearLayout.LayoutParams inputCodeLayoutParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 235f),
				MetricUtilMain.getDip(context, 40f));
		inputCodeLayout.setLayoutParams(inputCodeLayoutParams);
		inputCodeLayout.setBackgroundDrawable(ResourceLoader
				.getNinePatchDrawable("edit_text.9.png"));
		verifyCodeLayout.addView(inputCodeLayout);

		TextView codeTextView = new TextView(context);
		LinearLayout.LayoutParams codeTextViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		codeTextView.setLayoutParams(codeTextViewParams);
		codeTextView.setPadding(margin * 2, 0, 0, 0);
		codeTextView.setText("校验码:");
		codeTextView.setTextColor(0xff000000);
		codeTextView.setGravity(Gravity.CENTER_VERTICAL);
		inputCodeLayout.addView(codeTextView);

		verifyCodeEdit = new EditText(context);
		verifyCodeEdit.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		verifyCodeEdit.setPadding(MetricUtilMain.getDip(context, 70f), 0, 0, 0);
		verifyCodeEdit.setBackgroundColor(0x00000000);
		// Gives a numeric keyboard for the code; onClick still checks that the code is non-blank
		// before submitting.
		verifyCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		verifyCodeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		verifyCodeEdit.setHint("请输入校验码");
		verifyCodeEdit.setHintTextColor(Color.argb(255, 207, 207, 207));
		inputCodeLayout.addView(verifyCodeEdit);

		submitButton = new Orange1Button(context);
		LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 60f),
				MetricUtilMain.getDip(context, 40f));
		submitButtonParams.setMargins(margin, 0, 0, 0);
		submitButton.setLayoutParams(submitButtonParams);
		submitButton.setText("确认提交");
		submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
		submitButton.setOnClickListener(this);
		verifyCodeLayout.addView(submitButton);

		// An empty filler added to this view after mainLayout; it holds no controls.
		LinearLayout bottomLayout = new LinearLayout(context);
		bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		addView(bottomLayout);

	}

	/**
	 * Builds the same controls and fields as the portrait form, but the image sits to the left of
	 * a vertical column that holds the hint and the two rows. Each row is 365dp wide: a 300dp
	 * input, a 5dp gap and a 60dp button.
	 */
	private void initLandscapeUI(Context context) {
		int margin = MetricUtilMain.getDip(context, 5f);

		// 总体线性排列布局
		LinearLayout mainLayout = new LinearLayout(context);
		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mainLayout.setLayoutParams(mainLayoutParams);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(mainLayout);

		// 账号
		LinearLayout accountLayout = new LinearLayout(context);
		LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				MetricUtilMain.getDip(context, 35f));
		accountLayout.setLayoutParams(accountLayoutParams);
		accountLayout.setGravity(Gravity.CENTER);
		accountLayout.setBackgroundColor(0xfff2fafa);
		accountLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.addView(accountLayout);

		TextView textViewAccount = new TextView(context);
		LinearLayout.LayoutParams textViewAccountParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 300f),
				LayoutParams.WRAP_CONTENT);
		textViewAccount.setLayoutParams(textViewAccountParams);
		textViewAccount.setText(Html.fromHtml("<font color=\"#000000\"> 910APP账号:</font><font color=\"#2789f4\"> "
						+ (userInfo.getLoginAccount() == null ? "" : userInfo.getLoginAccount()) + "</font>"));
		textViewAccount.setGravity(Gravity.CENTER);
		accountLayout.addView(textViewAccount);

		// 左边图片，右边包含三项
		LinearLayout contentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(contentLayoutParams);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mainLayout.addView(contentLayout);
		
		// 横屏左边的图片
		ImageView imagePhone = new ImageView(context);
		LinearLayout.LayoutParams imagePhoneParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 100f),
				MetricUtilMain.getDip(context, 120f));
		imagePhoneParams.setMargins(0, margin * 2, 0, 0);
		imagePhone.setLayoutParams(imagePhoneParams);
		imagePhone.setImageDrawable(ResourceLoader
				.getBitmapDrawable("img_phone.png"));
		contentLayout.addView(imagePhone);
		
		LinearLayout inputLayout = new LinearLayout(context);
		LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		inputLayout.setLayoutParams(inputLayoutParams);
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		inputLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		contentLayout.addView(inputLayout);
		
		// 提示语
		TextView textViewTips = new TextView(context);
		LinearLayout.LayoutParams textViewTipsParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 365f),
				LayoutParams.WRAP_CONTENT);
		textViewTipsParams.setMargins(0, margin * 2, 0, 0);
		textViewTips.setLayoutParams(textViewTipsParams);
		textViewTips.setTextColor(0xff000000);
		textViewTips.setText("绑定邮箱后,可以拥有通过邮箱找回密码等便利功能");
		inputLayout.addView(textViewTips);
		
		// 输入邮箱
		LinearLayout phoneNumberLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams phoneNumberLayoutParams = new RelativeLayout.LayoutParams(
				MetricUtilMain.getDip(context, 365f),
				MetricUtilMain.getDip(context, 60f));
		phoneNumberLayoutParams.setMargins(0, margin * 2, 0, 0);
		phoneNumberLayout.setLayoutParams(phoneNumberLayoutParams);
		phoneNumberLayout.setOrientation(LinearLayout.HORIZONTAL);
		phoneNumberLayout.setGravity(Gravity.CENTER_VERTICAL);
		inputLayout.addView(phoneNumberLayout);

		FrameLayout inputNumberLayout = new FrameLayout(context);
		LinearLayout.LayoutParams inputNumberLayoutParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 300f),
				MetricUtilMain.getDip(context, 40f));
		inputNumberLayout.setLayoutParams(inputNumberLayoutParams);
		inputNumberLayout.setBackgroundDrawable(ResourceLoader
				.getNinePatchDrawable("edit_text.9.png"));
		phoneNumberLayout.addView(inputNumberLayout);

		TextView labelTextView = new TextView(context);
		LinearLayout.LayoutParams labelTextViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		labelTextView.setLayoutParams(labelTextViewParams);
		labelTextView.setPadding(margin * 2, 0, 0, 0);
		labelTextView.setText("邮  箱:");
		labelTextView.setTextColor(0xff000000);
		labelTextView.setGravity(Gravity.CENTER_VERTICAL);
		inputNumberLayout.addView(labelTextView);

		emailEdit = new EditText(context);
		emailEdit.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// The same 70dp padding as in portrait keeps typed text clear of the label overlaid in the
		// frame.
		emailEdit.setPadding(MetricUtilMain.getDip(context, 70f), 0, 0, 0);
		emailEdit.setBackgroundColor(0x00000000);
		emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		emailEdit.setHint("用于接收验证码");
		emailEdit.setHintTextColor(Color.argb(255, 207, 207, 207));
		inputNumberLayout.addView(emailEdit);

		getVerifyCodeButton = new Button(context);
		LinearLayout.LayoutParams getVerifyCodeButtonParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 60f),
				MetricUtilMain.getDip(context, 40f));
		getVerifyCodeButtonParams.setMargins(margin, 0, 0, 0);
		getVerifyCodeButton.setLayoutParams(getVerifyCodeButtonParams);
		getVerifyCodeButton.setBackgroundDrawable(ResourceLoader
				.getBitmapDrawable("getverifycode.png"));
		getVerifyCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		getVerifyCodeButton.setOnClickListener(this);
		phoneNumberLayout.addView(getVerifyCodeButton);
		
		// 校验码
		LinearLayout verifyCodeLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams verifyCodeLayoutParams = new RelativeLayout.LayoutParams(
				MetricUtilMain.getDip(context, 365f),
				MetricUtilMain.getDip(context, 60f));
		verifyCodeLayoutParams.setMargins(0, margin * 2, 0, 0);
		verifyCodeLayout.setLayoutParams(verifyCodeLayoutParams);
		verifyCodeLayout.setOrientation(LinearLayout.HORIZONTAL);
		verifyCodeLayout.setGravity(Gravity.CENTER_VERTICAL);
		inputLayout.addView(verifyCodeLayout);

		FrameLayout inputCodeLayout = new FrameLayout(context);
		LinearLayout.LayoutParams inputCodeLayoutParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 300f),
				MetricUtilMain.getDip(context, 40f));
		inputCodeLayout.setLayoutParams(inputCodeLayoutParams);
		inputCodeLayout.setBackgroundDrawable(ResourceLoader
				.getNinePatchDrawable("edit_text.9.png"));
		verifyCodeLayout.addView(inputCodeLayout);

		TextView codeTextView = new TextView(context);
		LinearLayout.LayoutParams codeTextViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		codeTextView.setLayoutParams(codeTextViewParams);
		codeTextView.setPadding(margin * 2, 0, 0, 0);
		codeTextView.setText("验证码:");
		codeTextView.setTextColor(0xff000000);
		codeTextView.setGravity(Gravity.CENTER_VERTICAL);
		inputCodeLayout.addView(codeTextView);

		verifyCodeEdit = new EditText(context);
		verifyCodeEdit.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		verifyCodeEdit.setPadding(MetricUtilMain.getDip(context, 70f), 0, 0, 0);
		verifyCodeEdit.setBackgroundColor(0x00000000);
		verifyCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		verifyCodeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		verifyCodeEdit.setHint("请输入验证码");
		verifyCodeEdit.setHintTextColor(Color.argb(255, 207, 207, 207));
		inputCodeLayout.addView(verifyCodeEdit);

		submitButton = new Orange1Button(context);
		LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 60f),
				MetricUtilMain.getDip(context, 40f));
		submitButtonParams.setMargins(margin, 0, 0, 0);
		submitButton.setLayoutParams(submitButtonParams);
		submitButton.setText("确认提交");
		submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
		submitButton.setOnClickListener(this);
		verifyCodeLayout.addView(submitButton);

		LinearLayout bottomLayout = new LinearLayout(context);
		bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		addView(bottomLayout);
	}

	/**
	 * Routes the two buttons. Each one validates its input locally and shows a toast instead of
	 * sending anything when the input is bad, so requests carry only addresses that pass
	 * isMailValid.
	 */
	@Override
	public void onClick(View view) {
		// Drops all clicks while a request is pending; only BindEMailListener clears the flag.
		if(isProcessing){
			return;
		}
		
		if (view == getVerifyCodeButton) {
			String email = emailEdit.getText().toString();
			if (!isMailValid(email)) {
				GameSDK.getInstance().makeToast("请输入正确的邮箱地址");
				return;
			}
			
			onGetVerifyCodeButtonClick(getContext());
		} else if (view == submitButton) {

			// Submit re-checks the email too, because the typed address is sent alongside the
			// code.
			String email = emailEdit.getText().toString();
			String verifyCode = verifyCodeEdit.getText().toString();
			if (!isMailValid(email)) {
				GameSDK.getInstance().makeToast("请输入正确的邮箱地址");
				return;
			}else if (verifyCode.trim().equals("")) {
				GameSDK.getInstance().makeToast("请输入校验码");
				return;
			}
			onSubmitButtonClick(getContext());
		}
	}

	/**
	 * Sends the account, the typed email and the session id as a JSON body. The reply is parsed
	 * into a VerifyAndModifyResult and delivered to a listener tagged ID_GET_VERIFYCODE. The
	 * countdown does not start here; it starts only after a result of 1.
	 */
	@SuppressWarnings("unchecked")
	public void onGetVerifyCodeButtonClick(Context context) {	
		try {
			String url = "https://www.sdk-api.example/api/v1/bind_email_send";
			HttpRequest<VerifyAndModifyResult> request = new HttpRequest<VerifyAndModifyResult>(
					context, new CustomProgressView(context), new VerifyAndModifyResultParser(),
					new BindEMailListener(ID_GET_VERIFYCODE));
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("login_account", userInfo.getLoginAccount());
			jsonObj.put("email", emailEdit.getText().toString());
			jsonObj.put("session_id", userInfo.getSessionId());
			request.execute(url, jsonObj.toString());
			
			// Set only after execute returns. If building the JSON throws, the flag stays false
			// and the user can click again.
			isProcessing = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the same body as the code request plus "verify" holding the typed code; the reply goes
	 * to a listener tagged ID_SUBMIT.
	 */
	@SuppressWarnings("unchecked")
	public void onSubmitButtonClick(Context context) {
		try {
			String url = "https://www.sdk-api.example/api/v1/bind_email_verify";
			HttpRequest<VerifyAndModifyResult> request = new HttpRequest<VerifyAndModifyResult>(
					context, new CustomProgressView(context), new VerifyAndModifyResultParser(),
					new BindEMailListener(ID_SUBMIT));
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("login_account", userInfo.getLoginAccount());
			jsonObj.put("email", emailEdit.getText().toString());
			jsonObj.put("session_id", userInfo.getSessionId());
			jsonObj.put("verify", verifyCodeEdit.getText().toString());
			request.execute(url, jsonObj.toString());
			
			isProcessing = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One callback class serves both requests, and type selects the branch. Both callbacks clear
	 * isProcessing first, so any reply, good or bad, unlocks the buttons.
	 */
	private class BindEMailListener implements
			HttpCallback<VerifyAndModifyResult> {

		private int type;

		public BindEMailListener(int which) {
			this.type = which;
		}

		@Override
		public void onSuccess(VerifyAndModifyResult object) {
			isProcessing = false;
			
			if (type == ID_GET_VERIFYCODE) {
				// A result of 1 counts as success. Any other value goes to onFailure with the
				// result as its error code, so server rejections and transport errors share one
				// toast path.
				if (object.getResult() == 1) {
					GameSDK.getInstance().makeToast(object.getMessage());
					// Resets time to 90 and clears countTerminate before the first tick is posted.
					// Without this, a second countdown would start from what was left: 0 after a
					// finished run, which would re-enable the button at once.
					onOperationStart();
					getVerifyCodeButton.setText(time + "s");
					getVerifyCodeButton.setEnabled(false);
					// Locks the email field together with the button, so the address cannot change
					// while the code sent to it is pending; setGetVerifyCodeEnable unlocks both.
					emailEdit.setEnabled(false);
					getVerifyCodeButton.setBackgroundDrawable(ResourceLoader
							.getBitmapDrawable("regetverifycode.png"));
					// Posts the first tick. It sleeps one second on the count thread, so the
					// button changes from "90s" to "89s" about a second after this line.
					countHandler.post(oneSecondThread);
				} else {
					onFailure(object.getResult(), object.getMessage());
				}
			} else if (type == ID_SUBMIT) {
				// A successful submit only shows the server's message and leaves the form as it
				// is.
				if (object.getResult() == 1) {
					GameSDK.getInstance().makeToast(object.getMessage());
				} else {
					onFailure(object.getResult(), object.getMessage());
				}
			}
		}

		/**
		 * Also called from onSuccess for results other than 1. Both request types show
		 * errorMessage as a toast.
		 */
		@Override
		public void onFailure(int errorCode, String errorMessage) {
			isProcessing = false;
			
			if (type == ID_GET_VERIFYCODE) {
				GameSDK.getInstance().makeToast(errorMessage);
			} else if (type == ID_SUBMIT) {
				GameSDK.getInstance().makeToast(errorMessage);
			}
		}
	}

	/**
	 * One countdown step, run on the count thread. It sleeps for a second, then sends uiHandler
	 * the new remaining seconds, or 0 when time is used up or countTerminate is set. uiHandler
	 * posts the next step only after handling this one, so steps never overlap.
	 */
	Runnable oneSecondThread = new Runnable() {
		@Override
		public void run() {
			try {
				DebugSetting.toLog("oneSecondThread");
				// The message comes from countHandler's pool, but uiHandler.sendMessage makes
				// uiHandler its target, so it arrives in uiHandler.handleMessage.
				Message msg = countHandler.obtainMessage();
				Thread.sleep(1000);
				// Example: with time 1 this stores 0 and sends 0, which ends the run. With time
				// already 0, or countTerminate true, it sends 0 without changing time.
				if (time > 0 && !countTerminate) {
					time--;
					msg.arg1 = time;
					uiHandler.sendMessage(msg);
				} else {
					msg.arg1 = 0;
					uiHandler.sendMessage(msg);
				}
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Prepares a fresh countdown. It only resets state and does not post a tick, so callers post
	 * oneSecondThread themselves, as onSuccess does.
	 */
	public void onOperationStart() {
		countTerminate = false;
		time = CD;
	}

	/**
	 * Ends a countdown early. Setting countTerminate and zeroing time makes a tick that is already
	 * sleeping send 0, and removeCallbacks drops a tick that is queued but not yet started. The
	 * button and the email field are re-enabled right away.
	 */
	public void onOperationStop() {
		countTerminate = true;
		time = 0;
		countHandler.removeCallbacks(oneSecondThread);
		setGetVerifyCodeEnable();
	}

	/**
	 * Restores the idle state: both controls are enabled, the seconds text is cleared and the
	 * normal background image is back. It runs when a countdown ends or is stopped.
	 */
	public void setGetVerifyCodeEnable() {
		getVerifyCodeButton.setEnabled(true);
		emailEdit.setEnabled(true);
		getVerifyCodeButton.setText("");
		getVerifyCodeButton.setBackgroundDrawable(ResourceLoader
				.getBitmapDrawable("getverifycode.png"));
	}
	
	/**
	 * 用于判断邮箱地址是否正确
	 * @param mail 邮箱地址
	 * @return boolean true邮箱正确 false邮箱地址不正确
	 */
   public boolean isMailValid(String mail){
        Pattern pattern = Pattern
                .compile("^[a-zA-Z0-9_|.+-]+@[a-zA-Z0-9_|.-]+\\.[a-zA-Z]{2,}$");
        Matcher mat = pattern.matcher(mail);
        if (!mat.find()) {
        	return false;
        }
        return true;
	}
}
