/*
 * Builds a phone-binding form in code and drives its two steps: request a verification code for an
 * 11-character number, then submit that code. GameSDK's orientation setting picks a portrait or
 * landscape arrangement. onClick validates the input and sends JSON to one of two endpoints
 * through HttpRequest, and a BindPhoneNumberListener tagged with the request type handles the
 * parsed result. A successful code request starts a 90-step countdown: a Runnable sleeps on a
 * private HandlerThread and passes the remaining seconds to uiHandler, which updates the button
 * and reposts the Runnable until the count reaches zero. The isProcessing flag blocks further
 * clicks while a request is out.
 */
package mobi.zendanix.sdk.game.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.sdk.components.button.Orange1Button;
import mobi.zendanix.sdk.game.DebugSetting;
import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.activity.SMContainerActivity;
import mobi.zendanix.sdk.game.object.UserInfo;
import mobi.zendanix.sdk.game.object.VerifyAndModifyResult;
import mobi.zendanix.sdk.game.object.parser.VerifyAndModifyResultParser;
import mobi.zendanix.sdk.http.HttpCallback;
import mobi.zendanix.sdk.http.HttpRequest;
import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.MetricUtilMain;
import mobi.zendanix.sdk.util.StringUtilMain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for both of its buttons, so onClick tells them apart by reference.
 * The widget fields are filled by whichever UI builder init picks, and both builders assign all
 * five.
 */
public class BindPhoneNumberView extends RelativeLayout implements
		View.OnClickListener {
	private Button submitButton;
	private EditText phoneNumberEdit;
	private EditText verifyCodeEdit;
	private Button getVerifyCodeButton;
	private CheckBox notNoticeBox;

	/**
	 * Set by onOperationStop so the next oneSecondThread run reports 0 instead of counting down;
	 * onOperationStart clears it again.
	 */
	private boolean countTerminate = false;
	/**
	 * Countdown length in one-second steps; the button shows 90s right after a code is sent.
	 */
	private final int CD = 90;
	/**
	 * Remaining seconds, written by onOperationStart and onOperationStop and decremented by
	 * oneSecondThread on the count thread.
	 */
	private int time = CD;
	/**
	 * Handles each tick on the thread whose looper it was bound to in init, and updates the
	 * widgets there.
	 */
	private Handler uiHandler;
	/**
	 * Runs oneSecondThread on handlerThread, so its one-second sleep never blocks the thread that
	 * owns the widgets.
	 */
	private Handler countHandler;
	private Context context;

	/**
	 * Request-type tags passed to BindPhoneNumberListener, so one callback class can serve both
	 * endpoints.
	 */
	private final int ID_GET_VERIFYCODE = 0x01;
	private final int ID_SUBMIT = 0x02;
	/**
	 * View id given to the verify-code row in the portrait layout and named as the BELOW anchor in
	 * the checkbox's layout params.
	 */
	private final int MAIN_LAYOUT_ID = 0x101;

	/**
	 * Thread named count whose looper backs countHandler; init starts it.
	 */
	private HandlerThread handlerThread;
	/**
	 * True from the moment a request is sent until its listener's onSuccess or onFailure runs;
	 * onClick ignores every click in between.
	 */
	private boolean isProcessing = false;
	/**
	 * When false, a successful submit also reports login success and finishes the hosting
	 * activity. Defaults to true.
	 */
	private boolean isBind = true;
	/**
	 * Decides in initCheckBox whether the don't-show-again checkbox is visible; only the
	 * three-argument constructor can set it.
	 */
	private boolean isLoginAfterType = false;
	/**
	 * Field initializers run after super() and before any constructor body, so the three-argument
	 * constructor's assignment replaces this value.
	 */
	private UserInfo userInfo = GameSDK.getInstance().getUserInfo();

	public boolean isBind() {
		return isBind;
	}

	public void setBind(boolean isBind) {
		this.isBind = isBind;
	}

	/**
	 * Fills the code field and shows a confirmation toast. Input that StringUtilMain.isEmpty
	 * rejects is ignored, and so is any call made while verifyCodeEdit is still null.
	 */
	public void setVerifyCodeEditContent(String str) {
		if (verifyCodeEdit != null && !StringUtilMain.isEmpty(str)) {
			verifyCodeEdit.setText(str);
			GameSDK.getInstance().makeToast("已经成功为您输入验证码");
		}
	}

	/**
	 * This is the only constructor that sets userInfo; the others keep the SDK's logged-in user.
	 * The UI built in init reads userInfo.getLoginAccount(), and the click and checkbox handlers
	 * use it too.
	 */
	public BindPhoneNumberView(Context context, UserInfo userInfo,
			boolean isLoginAfterType) {
		super(context);
		// Assigned after super() and before init, because init builds the account label from
		// userInfo.
		this.userInfo = userInfo;
		this.isLoginAfterType = isLoginAfterType;
		init(context);
	}

	/**
	 * Keeps the SDK's current user from the field initializer and leaves isLoginAfterType false,
	 * so the checkbox ends up hidden.
	 */
	public BindPhoneNumberView(Context context) {
		super(context);
		init(context);
	}

	public BindPhoneNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BindPhoneNumberView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Each call starts another HandlerThread and adds another full layout to this view. The order
	 * matters: both handlers exist before any click can start a countdown, and initCheckBox runs
	 * last because it needs the notNoticeBox that the UI builder creates.
	 */
	public void init(Context context) {
		this.context = context;
		handlerThread = new HandlerThread("count", Thread.NORM_PRIORITY);
		handlerThread.start();
		countHandler = new Handler(handlerThread.getLooper());
		// The no-argument Handler binds to the calling thread's looper, so the constructing thread
		// must have one. A positive arg1 shows, for example, 89s and posts the next tick; 0 ends
		// the countdown by re-enabling the button and the phone field.
		uiHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.arg1 > 0) {
					getVerifyCodeButton.setText(msg.arg1 + "s");
					countHandler.post(oneSecondThread);
				} else {
					setGetVerifyCodeEnable();
				}
			}
		};

		// LayoutParams here resolves to RelativeLayout's nested class, which this view inherits.
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		setGravity(Gravity.CENTER);

		// Both branches build the same widgets and assign the same fields; only the arrangement,
		// the sizes and some label texts differ.
		if (GameSDK.getSdkIsLandscape()) {
			initLandscapeUI(context);
		} else {
			initPortraitUI(context);
		}

		initCheckBox();
	}

	/**
	 * Stacks, from top to bottom: the account bar, the phone image, the tip text, the phone row
	 * with the get-code button, the code row with the submit button, and the checkbox.
	 */
	private void initPortraitUI(Context context) {
		// Base spacing unit; most gaps between rows use twice this value.
		int margin = MetricUtilMain.getDip(context, 5);
		LinearLayout mainLayout = new LinearLayout(context);
		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainLayout.setLayoutParams(mainLayoutParams);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(mainLayout);

		RelativeLayout accountLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, MetricUtilMain.getDip(context, 35));
		accountLayout.setLayoutParams(accountLayoutParams);
		accountLayout.setBackgroundColor(0xFFF2FAFA);
		mainLayout.addView(accountLayout);

		TextView textViewAccount = new TextView(context);
		RelativeLayout.LayoutParams textViewAccountParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewAccountParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textViewAccount.setLayoutParams(textViewAccountParams);

		// Shows the login account after a fixed label. When the account is null it shows nothing
		// after the label, so the word null never appears.
		textViewAccount
				.setText(Html.fromHtml("<font color=\"#000000\"> DemoAPP账号:</font>"
						+ "<font color=\"#2789f4\"> "
						+ (userInfo.getLoginAccount() == null ? "" : userInfo
								.getLoginAccount()) + "</font>"));

		accountLayout.addView(textViewAccount);

		ImageView imagePhone = new ImageView(context);
		LinearLayout.LayoutParams imagePhoneParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 100),
				MetricUtilMain.getDip(context, 120));
		imagePhoneParams.setMargins(0, margin, 0, 0);
		imagePhone.setLayoutParams(imagePhoneParams);
		imagePhone.setImageDrawable(ResourceLoader
				.getBitmapDrawable("img_phone.png"));
		mainLayout.addView(imagePhone);

		TextView textViewTips = new TextView(context);
		LinearLayout.LayoutParams textViewTipsParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 300),
				LayoutParams.WRAP_CONTENT);
		textViewTipsParams.setMargins(0, margin * 2, 0, 0);
		textViewTips.setLayoutParams(textViewTipsParams);
		textViewTips.setTextColor(Color.BLACK);
		textViewTips.setText("您当前的账号安全系数较低，建议绑定手机！");
		mainLayout.addView(textViewTips);

		LinearLayout phoneNumberLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams phoneNumberLayoutParams = new RelativeLayout.LayoutParams(
				MetricUtilMain.getDip(context, 300),
				MetricUtilMain.getDip(context, 60));
		phoneNumberLayoutParams.setMargins(0, margin * 2, 0, 0);
		phoneNumberLayout.setLayoutParams(phoneNumberLayoutParams);
		phoneNumberLayout.setOrientation(LinearLayout.HORIZONTAL);
		phoneNumberLayout.setGravity(Gravity.CENTER_VERTICAL);
		mainLayout.addView(phoneNumberLayout);

		// The FrameLayout overlays the label and the EditText; the edit's 70 left padding keeps
		// typed digits to the right of the label.
		FrameLayout inputNumberLayout = new FrameLayout(context);
		LinearLayout.LayoutParams inputNumberLayoutParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 235),
				MetricUtilMain.getDip(context, 40));
		inputNumberLayout.setLayoutParams(inputNumberLayoutParams);
		inputNumberLayout.setBackgroundDrawable(ResourceLoader
				.getNinePatchDrawable("edit_text.9.png"));
		phoneNumberLayout.addView(inputNumberLayout);

		TextView labelTextView = new TextView(context);
		LinearLayout.LayoutParams labelTextViewParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		labelTextView.setLayoutParams(labelTextViewParams);
		labelTextView.setPadding(margin * 2, 0, 0, 0);
		labelTextView.setText("手机:");
		labelTextView.setTextColor(Color.BLACK);
		labelTextView.setGravity(Gravity.CENTER_VERTICAL);
		inputNumberLayout.addView(labelTextView);

		phoneNumberEdit = new EditText(context);
		phoneNumberEdit.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		phoneNumberEdit.setPadding(MetricUtilMain.getDip(context, 70), 0, 0, 0);
		phoneNumberEdit.setBackgroundColor(Color.TRANSPARENT);
		// Number keyboard only; the content is checked just by length, in isPhoneNumber, when a
		// button is clicked.
		phoneNumberEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		phoneNumberEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		phoneNumberEdit.setHint("用于接收验证码");
		phoneNumberEdit.setHintTextColor(Color.argb(0xFF, 0xCF, 0xCF, 0xCF));
		inputNumberLayout.addView(phoneNumberEdit);

		// Starts with an image background and no text; after a code is sent, the countdown text
		// such as 90s appears here.
		getVerifyCodeButton = new Button(context);
		LinearLayout.LayoutParams getVerifyCodeButtonParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 60),
				MetricUtilMain.getDip(context, 40));
		getVerifyCodeButtonParams.setMargins(margin, 0, 0, 0);
		getVerifyCodeButton.setLayoutParams(getVerifyCodeButtonParams);
		getVerifyCodeButton.setBackgroundDrawable(ResourceLoader
				.getBitmapDrawable("getverifycode.png"));
		getVerifyCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		getVerifyCodeButton.setOnClickListener(this);
		phoneNumberLayout.addView(getVerifyCodeButton);

		LinearLayout verifyCodeLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams verifyCodeLayoutParams = new RelativeLayout.LayoutParams(
				MetricUtilMain.getDip(context, 300),
				MetricUtilMain.getDip(context, 60));
		verifyCodeLayoutParams.setMargins(0, margin * 2, 0, 0);
		verifyCodeLayout.setLayoutParams(verifyCodeLayoutParams);
		verifyCodeLayout.setOrientation(LinearLayout.HORIZONTAL);
		verifyCodeLayout.setGravity(Gravity.CENTER_VERTICAL);
		mainLayout.addView(verifyCodeLayout);

		FrameLayout inputCodeLayout = new FrameLayout(context);
		LinearLayout.LayoutParams inputCodeLayoutParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 235),
				MetricUtilMain.getDip(context, 40));
		inputCodeLayout.setLayoutParams(inputCodeLayoutParams);
		inputCodeLayout.setBackgroundDrawable(ResourceLoader
				.getNinePatchDrawable("edit_text.9.png"));
		verifyCodeLayout.addView(inputCodeLayout);

		TextView codeTextView = new TextView(context);
		LinearLayout.LayoutParams codeTextViewParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		codeTextView.setLayoutParams(codeTextViewParams);
		codeTextView.setPadding(margin * 2, 0, 0, 0);
		codeTextView.setText("校验码:");
		codeTextView.setTextColor(Color.BLACK);
		codeTextView.setGravity(Gravity.CENTER_VERTICAL);
		inputCodeLayout.addView(codeTextView);

		verifyCodeEdit = new EditText(context);
		verifyCodeEdit.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		verifyCodeEdit.setPadding(MetricUtilMain.getDip(context, 70), 0, 0, 0);
		verifyCodeEdit.setBackgroundColor(Color.TRANSPARENT);
		verifyCodeEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		verifyCodeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		verifyCodeEdit.setHint("请输入校验码");
		verifyCodeEdit.setHintTextColor(Color.argb(0xFF, 0xCF, 0xCF, 0xCF));
		inputCodeLayout.addView(verifyCodeEdit);

		submitButton = new Orange1Button(context);
		LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 60),
				MetricUtilMain.getDip(context, 40));
		submitButtonParams.setMargins(margin, 0, 0, 0);
		submitButton.setLayoutParams(submitButtonParams);
		submitButton.setText("确认提交");
		submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		submitButton.setOnClickListener(this);
		verifyCodeLayout.addView(submitButton);

		// The id lets the checkbox params built below refer to this row.
		verifyCodeLayout.setId(MAIN_LAYOUT_ID);
		RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		checkBoxParams.topMargin = MetricUtilMain.getDip(context, 20);
		checkBoxParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		checkBoxParams.addRule(RelativeLayout.BELOW, MAIN_LAYOUT_ID);
		notNoticeBox = new CheckBox(context);
		notNoticeBox.setText("不再提示");
		notNoticeBox.setTextColor(Color.BLACK);
		// initCheckBox later shows or hides this box depending on isLoginAfterType.
		mainLayout.addView(notNoticeBox, checkBoxParams);

	}

	/**
	 * Puts the checkbox at the right end of the account bar. Below it sits a row with the phone
	 * image on the left and a column holding the tip and both input rows. The rows are 365 wide
	 * and the fields 300, against 300 and 235 in portrait.
	 */
	private void initLandscapeUI(Context context) {
		int margin = MetricUtilMain.getDip(context, 5);
		LinearLayout mainLayout = new LinearLayout(context);
		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainLayout.setLayoutParams(mainLayoutParams);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(mainLayout);

		RelativeLayout accountLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, MetricUtilMain.getDip(context, 35));
		accountLayout.setLayoutParams(accountLayoutParams);
		accountLayout.setBackgroundColor(0xFFF2FAFA);
		mainLayout.addView(accountLayout);

		TextView textViewAccount = new TextView(context);
		RelativeLayout.LayoutParams textViewAccountParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewAccountParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textViewAccount.setLayoutParams(textViewAccountParams);

		textViewAccount
				.setText(Html.fromHtml("<font color=\"#000000\"> DemoAPP账号:</font>"
						+ "<font color=\"#2789f4\"> "
						+ (userInfo.getLoginAccount() == null ? "" : userInfo
								.getLoginAccount()) + "</font>"));

		accountLayout.addView(textViewAccount);

		RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		checkBoxParams.rightMargin = MetricUtilMain.getDip(context, 20);
		checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		checkBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);
		notNoticeBox = new CheckBox(context);
		notNoticeBox.setText("不再提示");
		notNoticeBox.setTextColor(Color.BLACK);
		accountLayout.addView(notNoticeBox, checkBoxParams);

		LinearLayout contentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(contentLayoutParams);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mainLayout.addView(contentLayout);

		ImageView imagePhone = new ImageView(context);
		LinearLayout.LayoutParams imagePhoneParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 100),
				MetricUtilMain.getDip(context, 120));
		imagePhoneParams.setMargins(0, margin * 2, 0, 0);
		imagePhone.setLayoutParams(imagePhoneParams);
		imagePhone.setImageDrawable(ResourceLoader
				.getBitmapDrawable("img_phone.png"));
		contentLayout.addView(imagePhone);

		LinearLayout inputLayout = new LinearLayout(context);
		LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		inputLayout.setLayoutParams(inputLayoutParams);
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		inputLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		contentLayout.addView(inputLayout);

		TextView textViewTips = new TextView(context);
		LinearLayout.LayoutParams textViewTipsParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 365),
				LayoutParams.WRAP_CONTENT);
		textViewTipsParams.setMargins(0, margin * 2, 0, 0);
		textViewTips.setLayoutParams(textViewTipsParams);
		textViewTips.setTextColor(Color.BLACK);
		textViewTips.setText("您当前的账号安全系数较低，建议绑定手机！");
		inputLayout.addView(textViewTips);

		LinearLayout phoneNumberLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams phoneNumberLayoutParams = new RelativeLayout.LayoutParams(
				MetricUtilMain.getDip(context, 365),
				MetricUtilMain.getDip(context, 60));
		phoneNumberLayoutParams.setMargins(0, margin * 2, 0, 0);
		phoneNumberLayout.setLayoutParams(phoneNumberLayoutParams);
		phoneNumberLayout.setOrientation(LinearLayout.HORIZONTAL);
		phoneNumberLayout.setGravity(Gravity.CENTER_VERTICAL);
		inputLayout.addView(phoneNumberLayout);

		FrameLayout inputNumberLayout = new FrameLayout(context);
		LinearLayout.LayoutParams inputNumberLayoutParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 300),
				MetricUtilMain.getDip(context, 40));
		inputNumberLayout.setLayoutParams(inputNumberLayoutParams);
		inputNumberLayout.setBackgroundDrawable(ResourceLoader
				.getNinePatchDrawable("edit_text.9.png"));
		phoneNumberLayout.addView(inputNumberLayout);

		TextView labelTextView = new TextView(context);
		LinearLayout.LayoutParams labelTextViewParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		labelTextView.setLayoutParams(labelTextViewParams);
		labelTextView.setPadding(margin * 2, 0, 0, 0);
		labelTextView.setText("手  机:");
		labelTextView.setTextColor(Color.BLACK);
		labelTextView.setGravity(Gravity.CENTER_VERTICAL);
		inputNumberLayout.addView(labelTextView);

		phoneNumberEdit = new EditText(context);
		phoneNumberEdit.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		phoneNumberEdit.setPadding(MetricUtilMain.getDip(context, 70), 0, 0, 0);
		phoneNumberEdit.setBackgroundColor(Color.TRANSPARENT);
		// Unlike portrait, this field does not use the number input class, so isPhoneNumber's
		// length test is the only check on what is typed.
		phoneNumberEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		phoneNumberEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		phoneNumberEdit.setHint("用于接收验证码");
		phoneNumberEdit.setHintTextColor(Color.argb(0xFF, 0xCF, 0xCF, 0xCF));
		inputNumberLayout.addView(phoneNumberEdit);

		getVerifyCodeButton = new Button(context);
		LinearLayout.LayoutParams getVerifyCodeButtonParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 60),
				MetricUtilMain.getDip(context, 40));
		getVerifyCodeButtonParams.setMargins(margin, 0, 0, 0);
		getVerifyCodeButton.setLayoutParams(getVerifyCodeButtonParams);
		getVerifyCodeButton.setBackgroundDrawable(ResourceLoader
				.getBitmapDrawable("getverifycode.png"));
		getVerifyCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		getVerifyCodeButton.setOnClickListener(this);
		phoneNumberLayout.addView(getVerifyCodeButton);

		LinearLayout verifyCodeLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams verifyCodeLayoutParams = new RelativeLayout.LayoutParams(
				MetricUtilMain.getDip(context, 365),
				MetricUtilMain.getDip(context, 60));
		verifyCodeLayoutParams.setMargins(0, margin * 2, 0, 0);
		verifyCodeLayout.setLayoutParams(verifyCodeLayoutParams);
		verifyCodeLayout.setOrientation(LinearLayout.HORIZONTAL);
		verifyCodeLayout.setGravity(Gravity.CENTER_VERTICAL);
		inputLayout.addView(verifyCodeLayout);

		FrameLayout inputCodeLayout = new FrameLayout(context);
		LinearLayout.LayoutParams inputCodeLayoutParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 300),
				MetricUtilMain.getDip(context, 40));
		inputCodeLayout.setLayoutParams(inputCodeLayoutParams);
		inputCodeLayout.setBackgroundDrawable(ResourceLoader
				.getNinePatchDrawable("edit_text.9.png"));
		verifyCodeLayout.addView(inputCodeLayout);

		TextView codeTextView = new TextView(context);
		LinearLayout.LayoutParams codeTextViewParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		codeTextView.setLayoutParams(codeTextViewParams);
		codeTextView.setPadding(margin * 2, 0, 0, 0);
		// Label and hint texts differ slightly from the portrait ones; the request sends the same
		// field either way.
		codeTextView.setText("验证码:");
		codeTextView.setTextColor(Color.BLACK);
		codeTextView.setGravity(Gravity.CENTER_VERTICAL);
		inputCodeLayout.addView(codeTextView);

		verifyCodeEdit = new EditText(context);
		verifyCodeEdit.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		verifyCodeEdit.setPadding(MetricUtilMain.getDip(context, 70), 0, 0, 0);
		verifyCodeEdit.setBackgroundColor(Color.TRANSPARENT);
		verifyCodeEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		verifyCodeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		verifyCodeEdit.setHint("请输入验证码");
		verifyCodeEdit.setHintTextColor(Color.argb(0xFF, 0xCF, 0xCF, 0xCF));
		inputCodeLayout.addView(verifyCodeEdit);

		submitButton = new Orange1Button(context);
		LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 60),
				MetricUtilMain.getDip(context, 40));
		submitButtonParams.setMargins(margin, 0, 0, 0);
		submitButton.setLayoutParams(submitButtonParams);
		submitButton.setText("确认提交");
		submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		submitButton.setOnClickListener(this);
		verifyCodeLayout.addView(submitButton);

		LinearLayout bottomLayout = new LinearLayout(context);
		bottomLayout
				.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.addView(bottomLayout);
	}

	/**
	 * Reports each change of the box to GameSDK for this view's userId, passing the inverse of the
	 * box state, so ticking it sends false. It has to run after a UI builder, since notNoticeBox
	 * is null before then.
	 */
	protected void initCheckBox() {
		notNoticeBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						GameSDK.getInstance().notifyBindPhoneNotNoticeSelectChange(
								userInfo.getUserId(), !isChecked);
					}
				});
		// Only the login-time flow shows the box; everywhere else it is GONE.
		if (isLoginAfterType) {
			notNoticeBox.setVisibility(VISIBLE);
		} else {
			notNoticeBox.setVisibility(GONE);
		}
	}

	/**
	 * Validates before any request is sent. A get-code click needs an 11-character phone number. A
	 * submit click needs that plus a code that is not blank after trimming, so "  " is rejected,
	 * while the phone number itself is never trimmed. A failed check only shows a toast, and while
	 * isProcessing is true the click is dropped entirely.
	 */
	@Override
	public void onClick(View view) {
		if (isProcessing == true) {
			return;
		} else {
			if (view == getVerifyCodeButton) {
				String phoneNumber = phoneNumberEdit.getText().toString();
				if (isPhoneNumber(phoneNumber)) {
					// getContext() returns the context this view was constructed with, the same
					// one init stored in the context field.
					onGetVerifyCodeButtonClick(getContext());
				} else {
					GameSDK.getInstance().makeToast("请输入正确的手机号码");
				}
			} else if (view == submitButton) {
				String phoneNumber = phoneNumberEdit.getText().toString();
				String verifyCode = verifyCodeEdit.getText().toString();
				if (!isPhoneNumber(phoneNumber)) {
					GameSDK.getInstance().makeToast("请输入正确的手机号码");
				} else if (verifyCode.trim().equals("")) {
					GameSDK.getInstance().makeToast("请输入校验码");
				} else {
					onSubmitButtonClick(getContext());
				}
			}
		}

	}

	/**
	 * Posts login_account, phone_number and session_id as a JSON string to the send endpoint. A
	 * fresh HttpRequest, progress view and listener are made for every click.
	 */
	public void onGetVerifyCodeButtonClick(Context context) {
		try {
			String url = String.format("https://www.sdk-host.example/api/v1/%s",
					"bind_phone_number_send");
			HttpRequest<VerifyAndModifyResult> request = new HttpRequest<VerifyAndModifyResult>(
					context, new CustomProgressView(context),
					new VerifyAndModifyResultParser(),
					new BindPhoneNumberListener(ID_GET_VERIFYCODE));
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("login_account", userInfo.getLoginAccount());
			jsonObj.put("phone_number", phoneNumberEdit.getText().toString());
			jsonObj.put("session_id", userInfo.getSessionId());

			request.execute(new String[] { url, jsonObj.toString() });
			// Set only after execute returns. If building the JSON throws, this line is skipped
			// and clicks stay enabled, so the user can retry.
			isProcessing = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the same body as the code request plus the typed code under verify, to the verify
	 * endpoint, with an ID_SUBMIT listener.
	 */
	public void onSubmitButtonClick(Context context) {
		try {
			String url = String.format("https://www.sdk-host.example/api/v1/%s",
					"bind_phone_number_verify");
			HttpRequest<VerifyAndModifyResult> request = new HttpRequest<VerifyAndModifyResult>(
					context, new CustomProgressView(context),
					new VerifyAndModifyResultParser(),
					new BindPhoneNumberListener(ID_SUBMIT));
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("login_account", userInfo.getLoginAccount());
			jsonObj.put("phone_number", phoneNumberEdit.getText().toString());
			jsonObj.put("session_id", userInfo.getSessionId());
			jsonObj.put("verify", verifyCodeEdit.getText().toString());

			request.execute(new String[] { url, jsonObj.toString() });
			// As in the send request, a JSONException leaves isProcessing false and no request
			// goes out.
			isProcessing = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the countdown to 90 and clears the stop flag. It must run before the first tick is
	 * posted; otherwise a leftover 0 or stop flag would end the countdown at once.
	 */
	public void onOperationStart() {
		countTerminate = false;
		time = CD;
	}

	/**
	 * Ends a countdown from outside. removeCallbacks drops a tick still waiting in the queue, and
	 * the stop flag makes a tick that is already sleeping send 0, which only re-enables the
	 * controls a second time.
	 */
	public void onOperationStop() {
		countTerminate = true;
		time = 0;
		countHandler.removeCallbacks(oneSecondThread);
		setGetVerifyCodeEnable();
	}

	/**
	 * Returns false when the box was never built.
	 */
	public boolean hasClickNotNotice() {
		return notNoticeBox != null ? notNoticeBox.isChecked() : false;
	}

	/**
	 * Restores the idle state: button and phone field enabled, countdown text cleared and the
	 * original background back. uiHandler calls it on the thread that owns the widgets.
	 */
	public void setGetVerifyCodeEnable() {
		getVerifyCodeButton.setEnabled(true);
		phoneNumberEdit.setEnabled(true);
		getVerifyCodeButton.setText("");
		getVerifyCodeButton.setBackgroundDrawable(ResourceLoader
				.getBitmapDrawable("getverifycode.png"));
	}

	/**
	 * One instance per request, tagged with ID_GET_VERIFYCODE or ID_SUBMIT. Both callbacks clear
	 * isProcessing first, so clicks work again whatever the outcome.
	 */
	private class BindPhoneNumberListener implements
			HttpCallback<VerifyAndModifyResult> {
		private int type;

		public BindPhoneNumberListener(int which) {
			this.type = which;
		}

		@Override
		public void onSuccess(VerifyAndModifyResult object) {
			isProcessing = false;
			// A result of 1 means success; any other value goes through onFailure with the
			// server's message, so the user sees it as a toast.
			if (type == ID_GET_VERIFYCODE) {
				if (object.getResult() == 1) {
					GameSDK.getInstance().makeToast(object.getMessage());
					// The order matters: onOperationStart resets time to 90 before the button text
					// reads it and before the first tick is posted. The phone field is locked, so
					// the number cannot change during the countdown.
					onOperationStart();
					getVerifyCodeButton.setText(time + "s");
					getVerifyCodeButton.setEnabled(false);
					phoneNumberEdit.setEnabled(false);
					getVerifyCodeButton
							.setBackgroundDrawable(ResourceLoader
									.getBitmapDrawable("regetverifycode.png"));
					// First tick; from then on uiHandler posts each next tick after showing the
					// value.
					countHandler.post(oneSecondThread);
				} else {
					onFailure(object.getResult(), object.getMessage());
				}
			} else if (type == ID_SUBMIT) {
				if (object.getResult() == 1) {
					GameSDK.getInstance().makeToast(object.getMessage());
					// Outside bind mode, a verified code completes login. The SDK's current user
					// is reported, not this view's userInfo, and the stored context is cast to
					// SMContainerActivity and finished. This path therefore needs that activity as
					// the view's context, or the cast throws ClassCastException.
					if (!isBind()) {
						GameSDK.getInstance().notifyLoginSuccess(
								GameSDK.getInstance().getUserInfo());
						SMContainerActivity activity = (SMContainerActivity) context;
						activity.finish();
					}
				} else {
					onFailure(object.getResult(), object.getMessage());
				}
			}
		}

		/**
		 * Besides the calls from onSuccess for a non-1 result, this serves as the HttpCallback
		 * failure method. Either request type just shows the message, and neither touches the
		 * countdown.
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
	 * Checks length only: "12345678901" passes, "138" fails, and any 11 characters, letters or
	 * spaces included, pass.
	 */
	public boolean isPhoneNumber(String phone) {
		return phone.length() == 11;
	}

	// Waits one second on the counting thread, then hands the remaining time to the UI thread.
	Runnable oneSecondThread = new Runnable() {

		// The message is obtained from countHandler, but sendMessage on uiHandler retargets it, so
		// uiHandler's thread handles it. Trace: with time at 90, the first run sends 89 and the
		// button reads 89s; on the 90th run time reaches 0, arg1 is 0, and the controls re-enable.
		// A stop, or a time already at 0, sends 0 the same way.
		@Override
		public void run() {
			try {
				DebugSetting.toLog("oneSecondThread");
				Message msg = countHandler.obtainMessage();
				// Sleeps on handlerThread, never on the thread that owns the widgets.
				Thread.sleep(1 * 1000);
				// Decrements before sending, so the values shown after the initial 90s run from 89
				// down to 1, and 0 means finished.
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
}
