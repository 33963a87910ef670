/*
 * Builds a fixed-size account login panel in code and passes its taps to listeners the host
 * supplies. init creates the view tree and prefills the account and password. It takes them from
 * the saved login in GameSDK, or else from the last entry of GameSDK's user list. It keeps in
 * fields the widgets that getters and onClick later read or toggle. onClick handles the register,
 * login, find-password, pull-down and clear widgets, and forwards a login only after both fields
 * are non-empty. The pull-down arrow swaps a history list in place of the password, button and
 * find-password rows; tapping the account field or the arrow again swaps them back.
 */
package mobi.zendanix.sdk.game.activity.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import mobi.zendanix.sdk.components.BasicView;
import mobi.zendanix.sdk.components.button.LoginButton;
import mobi.zendanix.sdk.components.button.PullDownImage;
import mobi.zendanix.sdk.components.button.RegisterButton;
import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.MetricUtilMain;
import mobi.zendanix.sdk.util.PhoneUtilMain;
import mobi.zendanix.sdk.util.StringUtilMain;

/**
 * Acts as its own click listener for five widgets, telling them apart by object identity in
 * onClick.
 */
public class LoginView extends BasicView implements View.OnClickListener{
	
	/**
	 * Each listener stays null until its setter runs. onClick checks the register, login and
	 * forget-password listeners for null, but calls onPullDownListener directly when opening the
	 * list, so the host sets it before the arrow can be tapped.
	 */
	private OnLoginListener onLoginListener;
	private OnRegisterListener onRegisterListener;
	private OnForgetPasswordListener onForgetPasswordListener;
	private OnPullDownListener onPullDownListener;
	
	private Button registerButton;
	private Button loginButton;
	private TextView findPSW;
	private EditText loginAccount;
	private EditText password;
	private TextView wechatId;
	private TextView serviceText;
	public LinearLayout wechatLayout;
	private ImageView pullDown;
	private ImageView clear;
	private PullDownImage pullDownImage;
	private ListView listView;
	
	/**
	 * These three rows are hidden together while the account list is open and shown together when
	 * it closes. They are public, so code outside the class can also change them.
	 */
	public FrameLayout passwordLayout;
	public RelativeLayout buttonLayout;
	public LinearLayout findPSWLayout;
	
	public LoginView(Activity context) {
		super(context);
	}
	
	/**
	 * Relies on init having built serviceText and wechatId during super(context); the two calls
	 * below dereference those fields. The announcement is parsed as HTML, and a null or empty
	 * wechatAccount hides the WeChat row.
	 */
	public LoginView(Activity context,String announcement,String wechatAccount) {
		super(context);
		addServiceToView(announcement);
		addWechatAccountToView(wechatAccount);
	}
	
	public LoginView(Activity context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LoginView(Activity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Assigns every field that the getters and onClick use, so none of them may be touched before
	 * this has run. Most rows are 280 dip wide to fit inside the 320 dip panel.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void init(Context context) {
		
		//进入界面的整体布局
		this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		this.setGravity(Gravity.CENTER);
		
		//包着主界面背景颜色为灰色，给主界面添加阴影
		LinearLayout backgroundLayout = new LinearLayout(context);
		// The grey frame is 10 dip wider and taller than the 320x260 panel inside it, and CENTER
		// gravity splits that evenly, leaving a 5 dip grey border on each side.
		backgroundLayout.setLayoutParams(new LinearLayout.LayoutParams(MetricUtilMain.getDip(context, 330),MetricUtilMain.getDip(context, 270)));
		backgroundLayout.setBackgroundColor(0xffefefef);
		backgroundLayout.setGravity(Gravity.CENTER);
		this.addView(backgroundLayout);
		
        // 主界面
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(MetricUtilMain.getDip(context, 320),MetricUtilMain.getDip(context, 260)));
		mainLayout.setBackgroundDrawable(ResourceLoader.getNinePatchDrawable("login_bg.9.png"));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// Set after the nine-patch, this color becomes the panel's background in place of that
		// drawable.
		mainLayout.setBackgroundColor(0xffffffff);
		backgroundLayout.addView(mainLayout);
		
		// Shared margin for the WeChat, find-password and service rows. serviceText uses padding /
		// 2, an integer division, so an odd pixel value rounds down, e.g. 7 gives 3.
		int padding = MetricUtilMain.getDip(context, 5);
		
		//标题部分
		LinearLayout tittleLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams tittleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tittleLayout.setLayoutParams(tittleLayoutParams);
		tittleLayout.setOrientation(LinearLayout.HORIZONTAL);
		tittleLayout.setGravity(Gravity.CENTER);
		mainLayout.addView(tittleLayout);
		
		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(ResourceLoader.getBitmapDrawable("logo_login.png"));
		LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(MetricUtilMain.getDip(context, 140), MetricUtilMain.getDip(context, 50));
		imageView.setLayoutParams(imageLayout);
		// Tapping the logo opens a fixed web page through PhoneUtilMain.
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtilMain.openWeb(getContext(), "http://m.portal.example");
			}
		});
		tittleLayout.addView(imageView);
		
		TextView tittleText = new TextView(context);
		RelativeLayout.LayoutParams tittleTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tittleTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tittleText.setLayoutParams(tittleTextParams);
		tittleText.setText("账号登录");
		tittleText.setTextColor(0xff000000);
		tittleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		
		//登录账号帐号部分
		FrameLayout loginAccountLayout = new FrameLayout(context);
		loginAccountLayout.setBackgroundDrawable(ResourceLoader.getNinePatchDrawable("edit_text.9.png"));
		LinearLayout.LayoutParams loginAccountLayoutParams = new LinearLayout.LayoutParams(MetricUtilMain.getDip(context, 280), MetricUtilMain.getDip(context, 35));
		loginAccountLayoutParams.setMargins(0,MetricUtilMain.getDip(context, 5),0,0);
		loginAccountLayout.setLayoutParams(loginAccountLayoutParams);
		mainLayout.addView(loginAccountLayout);
		
		TextView loginAccountLabel = new TextView(context);
		loginAccountLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
		loginAccountLabel.setPadding(MetricUtilMain.getDip(context, 10),0,0,0);
		loginAccountLabel.setText("用户名:");
		loginAccountLabel.setGravity(Gravity.CENTER_VERTICAL);
		loginAccountLabel.setTextColor(0xff000000);
		loginAccountLayout.addView(loginAccountLabel);
		
		loginAccount = new EditText(context);
		loginAccount.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		// The label shares the FrameLayout, so the 65 dip left padding keeps typed text clear of
		// it. The 70 dip right padding covers the 35 dip pull-down arrow plus the 35 dip clear
		// icon, which sits 35 dip in from the right edge.
		loginAccount.setPadding(MetricUtilMain.getDip(context, 65), 0, MetricUtilMain.getDip(context, 70), 0);
		loginAccount.setBackgroundColor(0X00000000);
		loginAccount.setInputType(InputType.TYPE_CLASS_TEXT);
		loginAccount.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		loginAccount.setHint("手机号/QQ号/邮箱");
		loginAccount.setHintTextColor(Color.argb(0xff, 207, 207, 207));
		// The saved account wins. Otherwise the "name" of the last user in the list (index
		// size()-1, e.g. 2 of three entries) is shown. With neither, the field stays empty and
		// shows the hint.
		String lastAccount = GameSDK.getInstance().getSavedLoginAccount();
		if (!StringUtilMain.isEmpty(lastAccount)) {
			loginAccount.setText(lastAccount);
		}else if(GameSDK.getInstance().getUser().size()>0){
			loginAccount.setText(GameSDK.getInstance().getUser().get(GameSDK.getInstance().getUser().size()-1).get("name").toString());
		}
		loginAccountLayout.addView(loginAccount);
		// Tapping the field while the history list is open closes it and restores the three hidden
		// rows, matching the close branch of the pull-down case in onClick.
		loginAccount.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listView.getVisibility()==View.VISIBLE){
					listView.setVisibility(View.GONE);
					passwordLayout.setVisibility(View.VISIBLE);
					buttonLayout.setVisibility(View.VISIBLE);
					findPSWLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		pullDownImage = new PullDownImage(context);
		FrameLayout.LayoutParams pullDownLayoutParams = new FrameLayout.LayoutParams(MetricUtilMain.getDip(context, 35), MetricUtilMain.getDip(context, 34));
		// RIGHT gravity pins the arrow to the end of the account row, over the EditText's right
		// padding.
		pullDownLayoutParams.gravity = Gravity.RIGHT;
		pullDownImage.setLayoutParams(pullDownLayoutParams);
		pullDownImage.setOnClickListener(this);
		loginAccountLayout.addView(pullDownImage);
		
		clear = new ImageView(context);
		FrameLayout.LayoutParams clearLayoutParams = new FrameLayout.LayoutParams(MetricUtilMain.getDip(context, 35), MetricUtilMain.getDip(context, 35));
		clearLayoutParams.gravity = Gravity.RIGHT;
		clearLayoutParams.setMargins(0, 0,MetricUtilMain.getDip(context, 35),0);
		clear.setLayoutParams(clearLayoutParams);
		clear.setPadding(MetricUtilMain.getDip(context, 8),  MetricUtilMain.getDip(context, 8),  MetricUtilMain.getDip(context, 8),  MetricUtilMain.getDip(context, 8));
		clear.setImageDrawable(ResourceLoader.getBitmapDrawable("close_2.png"));
		clear.setOnClickListener(this);
		// Visibility is decided once, from the prefilled text; nothing in this class changes it
		// afterwards, even when the fields are cleared.
		clear.setVisibility(View.GONE);
		if(!loginAccount.getText().toString().equals("")){
			clear.setVisibility(View.VISIBLE);
		}
		loginAccountLayout.addView(clear);
		
		// Sits directly under the account row, 281x106 dip, hidden until the arrow opens it. No
		// adapter is set here; the OnPullDownListener receives this list together with both
		// EditTexts.
		listView = new ListView(context);
		listView.setBackgroundDrawable(ResourceLoader.getNinePatchDrawable("drop_down.9.png"));
		LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(MetricUtilMain.getDip(context, 281),MetricUtilMain.getDip(context, 106));
		listLayoutParams.setMargins(0, 0, 0,MetricUtilMain.getDip(context, 10));
		listView.setLayoutParams(listLayoutParams);
		// A transparent cache color hint keeps the drop-down background visible while the list
		// scrolls.
		listView.setCacheColorHint(0);
		listView.setVisibility(View.GONE);
		mainLayout.addView(listView);
		
		//密码部分
		passwordLayout = new FrameLayout(context);
		passwordLayout.setBackgroundDrawable(ResourceLoader.getNinePatchDrawable("edit_text.9.png"));
		LinearLayout.LayoutParams passwordLayoutParams = new LinearLayout.LayoutParams(MetricUtilMain.getDip(context, 280), MetricUtilMain.getDip(context, 35));
		passwordLayoutParams.setMargins(0,MetricUtilMain.getDip(context, 5),0,0);
		passwordLayout.setLayoutParams(passwordLayoutParams);
		mainLayout.addView(passwordLayout);
		
		TextView passwordLabel = new TextView(context);
		passwordLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
		passwordLabel.setPadding(MetricUtilMain.getDip(context, 10),0,0,0);
		passwordLabel.setText("密　码:");
		passwordLabel.setGravity(Gravity.CENTER_VERTICAL);
		passwordLabel.setTextColor(0xff000000);
		passwordLayout.addView(passwordLabel);
		
		password = new EditText(context);
		password.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		// Only left padding is needed here because the password row has no icons on its right.
		password.setPadding(MetricUtilMain.getDip(context, 65), 0, 0, 0);
		password.setBackgroundColor(0X00000000);
		// The password variation masks the typed characters. The account field uses NEXT and this
		// one DONE, so the keyboard action moves from account to password.
		password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setImeOptions(EditorInfo.IME_ACTION_DONE);
		password.setHint("请输入密码");
		password.setHintTextColor(Color.argb(0xff, 207, 207, 207));
		// Same precedence as the account: the saved password first, else the "password" value of
		// the last user in the list.
		String lastPassword = GameSDK.getInstance().getSavedPassword();
		if (!StringUtilMain.isEmpty(lastPassword)) {
			password.setText(lastPassword);
		}else if(GameSDK.getInstance().getUser().size()>0){
			password.setText(GameSDK.getInstance().getUser().get(GameSDK.getInstance().getUser().size()-1).get("password").toString());
		}
		passwordLayout.addView(password);
		
		buttonLayout = new RelativeLayout(context);
		// Holds two 135 dip buttons pinned left and right, each with a 5 dip inner margin: 135 + 5
		// + 5 + 135 = 280, matching the row width.
		LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(MetricUtilMain.getDip(context, 280), MetricUtilMain.getDip(context, 35));
		buttonLayoutParam.setMargins(0,MetricUtilMain.getDip(context, 10),0,0);
		buttonLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
		buttonLayout.setLayoutParams(buttonLayoutParam);
		mainLayout.addView(buttonLayout);
		
		registerButton = new RegisterButton(context);
		RelativeLayout.LayoutParams registerLayoutParams = new RelativeLayout.LayoutParams(MetricUtilMain.getDip(context, 135), LayoutParams.MATCH_PARENT);
		registerLayoutParams.setMargins(0, 0, MetricUtilMain.getDip(context, 5), 0);
		registerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		registerButton.setLayoutParams(registerLayoutParams);
		registerButton.setTextColor(0xffffffff);
		registerButton.setOnClickListener(this);
		buttonLayout.addView(registerButton);
		
		loginButton = new LoginButton(context);
		RelativeLayout.LayoutParams loginLayoutParams = new RelativeLayout.LayoutParams(MetricUtilMain.getDip(context, 135), LayoutParams.MATCH_PARENT);
		loginLayoutParams.setMargins(MetricUtilMain.getDip(context, 5), 0, 0, 0);
		loginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		loginButton.setLayoutParams(loginLayoutParams);
		loginButton.setTextColor(0xffffffff);
		loginButton.setOnClickListener(this);
		buttonLayout.addView(loginButton);
		
		/*微信文字和找回密码*/
		findPSWLayout = new LinearLayout(context);
		// Splits 280 dip into a 180 dip WeChat area and a 100 dip right-aligned find-password
		// area.
		RelativeLayout.LayoutParams findPSWLayoutParams = new RelativeLayout.LayoutParams(MetricUtilMain.getDip(context, 280), LayoutParams.WRAP_CONTENT);
		findPSWLayout.setOrientation(LinearLayout.HORIZONTAL);
		findPSWLayout.setLayoutParams(findPSWLayoutParams);
		mainLayout.addView(findPSWLayout);
		
		wechatLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams wechatLayoutParams = new RelativeLayout.LayoutParams(MetricUtilMain.getDip(context, 180), LayoutParams.WRAP_CONTENT);
		wechatLayout.setOrientation(LinearLayout.HORIZONTAL);
		wechatLayout.setLayoutParams(wechatLayoutParams);
		findPSWLayout.addView(wechatLayout);
		
		TextView wechatTip = new TextView(context);
		LinearLayout.LayoutParams wechatTipLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		wechatTipLayoutParams.setMargins(0, padding, 0, padding);
		wechatTip.setLayoutParams(wechatTipLayoutParams);
		wechatTip.setText("微信公众账号:");
		wechatTip.setTextColor(Color.BLACK);
		wechatTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		wechatLayout.addView(wechatTip);
		
		wechatId = new TextView(context);
		LinearLayout.LayoutParams wechatIdLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		wechatIdLayoutParams.setMargins(0, padding, 0, padding);
		wechatId.setLayoutParams(wechatIdLayoutParams);
		// Default text, replaced only when addWechatAccountToView gets a non-empty string.
		wechatId.setText("demoaccount");
		wechatId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		// Color.alpha(0xffff7b00) is 0xff, so the result equals 0xffff7b00.
		wechatId.setTextColor(Color.argb(Color.alpha(0xffff7b00), 0xff, 123, 0));
		wechatLayout.addView(wechatId);
		
		LinearLayout findPSWTextLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams findPSWTextLayoutParams = new RelativeLayout.LayoutParams(MetricUtilMain.getDip(context, 100), LayoutParams.WRAP_CONTENT);
		findPSWTextLayout.setOrientation(LinearLayout.HORIZONTAL);
		findPSWTextLayout.setGravity(Gravity.RIGHT);
		findPSWTextLayout.setLayoutParams(findPSWTextLayoutParams);
		findPSWLayout.addView(findPSWTextLayout);
		
		findPSW = new TextView(context);
		LinearLayout.LayoutParams findPSWParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		findPSWParams.setMargins(0, padding, 0, padding);
		findPSW.setLayoutParams(findPSWParams);
		findPSW.setText("找回密码");
		findPSW.setTextColor(0xff999999);
		findPSW.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		// 下划线
		findPSW.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		findPSW.setOnClickListener(this);
		findPSWTextLayout.addView(findPSW);
		
		serviceText = new TextView(context); // 创建标签
		LinearLayout.LayoutParams serviceTextParams = new LinearLayout.LayoutParams(MetricUtilMain.getDip(context, 280),LayoutParams.WRAP_CONTENT);
		serviceTextParams.setMargins(padding, 0, padding, padding);
		serviceText.setLayoutParams(serviceTextParams);
		serviceText.setPadding(padding, padding / 2, padding, padding / 2);
		serviceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		serviceText.setGravity(Gravity.CENTER_HORIZONTAL);
		serviceText.setTextColor(0xff999999);
		// This later call overrides the CENTER_HORIZONTAL set above, so the gravity that stays in
		// effect is CENTER_VERTICAL alone.
		serviceText.setGravity(Gravity.CENTER_VERTICAL);
		serviceText.setBackgroundColor(0xffebebeb);
		// Added last, so it sits at the bottom of the panel; its text comes from addServiceToView.
		mainLayout.addView(serviceText);
		
	}
	
	public void addServiceToView(String string) { // 添加服务条款
		// Called by the three-argument constructor. Calling it again replaces the text, and HTML
		// tags in the string become styled spans.
		serviceText.setText(Html.fromHtml(string)); // 文本用含样式的字符串
	}
	
	public void addWechatAccountToView(String string) { // 添加微信公众账号，为空时隐藏
		// INVISIBLE rather than GONE keeps the 180 dip slot, so the find-password link stays at
		// the right end of its row.
		if (string != null && !string.equals(""))
			wechatId.setText(string);
		else {
			wechatLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 获取登录账号输入框的内容
	 */
	public String getLoginAccount(){
		// Returns the field's current text, including any prefilled value the user has not
		// changed.
		return loginAccount.getText().toString();
	}
	
	/**
	 * 获取密码输入框的内容
	 */
	public String getPassword(){
		return password.getText().toString();
	}

	/**
	 * 给登录按钮添加响应
	 */
	public void setOnLoginListener(OnLoginListener onLoginListener) {
		this.onLoginListener = onLoginListener;
	}

	/**
	 * 给注册按钮添加响应
	 */
	public void setOnRegisterListener(OnRegisterListener onRegisterListener) {
		this.onRegisterListener = onRegisterListener;
	}
	
	/**
	 * 给忘记密码按钮添加响应
	 */
	public void setOnForgetPasswordListener(OnForgetPasswordListener onForgetPasswordListener) {
		this.onForgetPasswordListener = onForgetPasswordListener;
	}
	
	public void setOnPullDownListener(OnPullDownListener pullDownListener) {
		this.onPullDownListener = pullDownListener;
	}

	public interface OnLoginListener {
		/**
		 * Receives whatever text is in the account field, which may be a phone number, QQ number
		 * or email.
		 */
		void onLogin(String phoneNumber, String password);
	}

	public interface OnRegisterListener {
		void onRegister();
	}
	
	public interface OnForgetPasswordListener {
		void onForgetPassword();
	}
	
	public interface OnPullDownListener {
		/**
		 * Called every time the list is opened, before the list becomes visible. It receives the
		 * list and both fields so the listener can fill the list and handle its selections.
		 */
		void onPullDown(ListView listView, EditText accountEditText, EditText passwordEditText);
	}

	/**
	 * Compares the clicked view by reference against the fields assigned in init. A view matching
	 * none of the five does nothing.
	 */
	@Override
	public void onClick(View view) {
		if (view == this.registerButton) {
			if (this.onRegisterListener != null) {
				this.onRegisterListener.onRegister();
			}
		} else if (view == this.loginButton) {
			String loginAccount = getLoginAccount();
			String password = getPassword();
			
			// Checks run in order: with both fields empty, only the account toast appears. The
			// login listener is reached only when neither isEmpty check matches.
			if (StringUtilMain.isEmpty(loginAccount)) {
				Toast.makeText(this.getContext(), "请输入帐号",
						Toast.LENGTH_LONG).show();
			} else if (StringUtilMain.isEmpty(password)) {
				Toast.makeText(this.getContext(), "请输入密码",
						Toast.LENGTH_LONG).show();
			} else if (this.onLoginListener != null) {
				this.onLoginListener.onLogin(loginAccount, password);
			}
		} else if (view == this.findPSW) {
			if (this.onForgetPasswordListener != null) {
				this.onForgetPasswordListener.onForgetPassword();
			}
		} else if (view == this.pullDownImage) {
			// Opening hides the password, button and find-password rows so the list takes their
			// place. Tapping the arrow again, or tapping the account field, restores them.
			if(listView.getVisibility()==View.GONE){
				this.onPullDownListener.onPullDown(listView,loginAccount,password);
				passwordLayout.setVisibility(View.GONE);
				buttonLayout.setVisibility(View.GONE);
				findPSWLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}else{
				listView.setVisibility(View.GONE);
				passwordLayout.setVisibility(View.VISIBLE);
				buttonLayout.setVisibility(View.VISIBLE);
				findPSWLayout.setVisibility(View.VISIBLE);
				
			}
		} else if (view ==clear){
			// Empties both fields but leaves the clear icon at its current visibility.
			loginAccount.setText("");
			password.setText("");
		}
	}
}
