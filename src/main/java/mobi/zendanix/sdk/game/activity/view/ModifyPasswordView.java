/*
 * Builds, entirely in code, a password-change form: a header strip showing the account's login
 * name, and a bordered box with old, new and confirm password rows plus a submit button. A submit
 * click passes through onClick's length and match checks. onModifyPassword then posts the account,
 * the old and new passwords and the session id as JSON through an HttpRequest. The parsed reply
 * reaches the inner OnModifyPasswordListener, which on result code 1 calls
 * OperationsOnModifySuccess to store the new password in the SDK's saved login and user list and
 * to empty the fields. The isProcessing flag, shared by the request path and its callback, blocks
 * new submissions while it is set.
 */
package mobi.zendanix.sdk.game.activity.view;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.activity.view.payment.StartPayButton;
import mobi.zendanix.sdk.game.object.UserInfo;
import mobi.zendanix.sdk.game.object.VerifyAndModifyResult;
import mobi.zendanix.sdk.game.object.parser.VerifyAndModifyResultParser;
import mobi.zendanix.sdk.http.HttpCallback;
import mobi.zendanix.sdk.http.HttpRequest;
import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.MetricUtilMain;
import mobi.zendanix.sdk.util.PhoneUtilMain;

import org.json.JSONObject;

/**
 * Password changes the users interface
 */
public class ModifyPasswordView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Ids for the two top-level children so RelativeLayout rules can refer to them; mainLayout is
	 * placed below the view carrying ID_ACCOUNT_LAYOUT, so the two values must differ.
	 */
	private final int ID_ACCOUNT_LAYOUT = 1;
	private final int ID_CONTENT_LAYOUT = 2;
	
	private Button submitButton;
	
	private EditText newPassword;
	private EditText newPasswordSure;
	private EditText oldPassword;

	/**
	 * Defaults to the SDK's current user; the two-argument constructor replaces it. Field
	 * initializers run before the constructor body, so init, which reads the login account for the
	 * header, sees whichever user is set.
	 */
	private UserInfo userInfo = GameSDK.getInstance().getUserInfo();
	/**
	 * Set after a request is handed to HttpRequest and cleared by either callback;
	 * onModifyPassword does nothing while it is true.
	 */
	private boolean isProcessing = false;
	
	public ModifyPasswordView(Context context, UserInfo userInfo) {
		super(context);
		// Assigned before init so the header text is built from this user's account rather than
		// the default.
		this.userInfo = userInfo;
		init(context);
	}

	public ModifyPasswordView(Context context) {
		super(context);
		init(context);
	}

	public ModifyPasswordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ModifyPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	public void onClick(View v) {
		// Checks run in order and stop at the first failure, so each click shows at most one
		// toast. For example, an old password of "12345" (5 characters) fails the first check
		// whatever the other fields hold. The confirm check uses equals, so "abcdef" against
		// "Abcdef" fails as a mismatch.
		if (v == submitButton) {
			String oldPSW = oldPassword.getText().toString();
			String newPSW = newPassword.getText().toString();
			String newPSWSure = newPasswordSure.getText().toString();
			
			if (oldPSW.equals("") || oldPSW.length() < 6) {
				GameSDK.getInstance().makeToast("原密码不能少于6位");
			} else if(newPSW.equals("")||newPSW.length()<6){
				GameSDK.getInstance().makeToast("新密码不能少于6位");
			} else if(newPSWSure.equals("")||newPSWSure.length()<6||!newPSWSure.equals(newPSW)){
				GameSDK.getInstance().makeToast("确认密码和新密码必须一致");
			} else {
				// Reached only when all three fields have at least 6 characters and confirm equals
				// new.
				onModifyPassword(this.getContext());
			}
		}
	}

	/**
	 * Builds the whole view tree. Each password row is a FrameLayout that stacks a label and an
	 * EditText filling the same area.
	 */
	protected void init(Context context) {
		int margin = MetricUtilMain.getDip(context, 5);
		this.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.setGravity(Gravity.CENTER);

		// account
		LinearLayout accountLayout = new LinearLayout(context);
		LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MetricUtilMain.getDip(context, 35));
		accountLayout.setLayoutParams(accountLayoutParams);
		accountLayout.setGravity(Gravity.CENTER);
		accountLayout.setBackgroundColor(0xFFF2FAFA);
		accountLayout.setOrientation(LinearLayout.VERTICAL);
		accountLayout.setId(ID_ACCOUNT_LAYOUT);
		addView(accountLayout);

		//account text
		TextView textViewAccount = new TextView(context);
		LinearLayout.LayoutParams textViewAccountParams = new LinearLayout.LayoutParams(MetricUtilMain.getDip(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT);
		textViewAccount.setLayoutParams(textViewAccountParams);
		// Html.fromHtml renders two colored spans, a black label and the blue account name; a null
		// account shows as an empty span.
		textViewAccount.setText(Html.fromHtml("<font color=\"#000000\"> 910APP账号:</font><font color=\"#2789f4\"> " + (userInfo.getLoginAccount() == null ? "" : userInfo.getLoginAccount()) + "</font>"));
		textViewAccount.setGravity(Gravity.CENTER);
		accountLayout.addView(textViewAccount);
		
		// main
		LinearLayout mainLayout = new LinearLayout(context);
		// The RelativeLayout params copy width and height (320 by 220 dip) from the wrapped
		// LinearLayout params.
		RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(new LinearLayout.LayoutParams(MetricUtilMain.getDip(context, 320), MetricUtilMain.getDip(context, 220)));
		// Depends on accountLayout already having its id from the earlier setId; without it the
		// BELOW rule has no anchor.
		mainLayoutParams.addRule(RelativeLayout.BELOW, accountLayout.getId());
		mainLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mainLayoutParams.setMargins(0, margin * 2, 0, 0);
		mainLayout.setLayoutParams(mainLayoutParams);
		mainLayout.setBackgroundDrawable(ResourceLoader.getNinePatchDrawable("login_bg.9.png"));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setGravity(Gravity.CENTER);
		mainLayout.setId(ID_CONTENT_LAYOUT);
		this.addView(mainLayout);

		// tittle text
		TextView tittleText = new TextView(context);
		RelativeLayout.LayoutParams tittleTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tittleTextParams.setMargins(0, margin * 2, 0, margin * 2);
		tittleText.setLayoutParams(tittleTextParams);
		tittleText.setText("修改密码");
		tittleText.setTextColor(Color.RED);
		tittleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		mainLayout.addView(tittleText);
		
		// oldPassword
		FrameLayout oldPasswordLayout = new FrameLayout(context);
		oldPasswordLayout.setBackgroundDrawable(ResourceLoader.getNinePatchDrawable("edit_text.9.png"));
		LinearLayout.LayoutParams oldPasswordLayoutParams = new LinearLayout.LayoutParams(MetricUtilMain.getDip(context, 280), MetricUtilMain.getDip(context, 35));
		oldPasswordLayoutParams.setMargins(0, MetricUtilMain.getDip(context, 7), 0, 0);
		oldPasswordLayout.setLayoutParams(oldPasswordLayoutParams);
		mainLayout.addView(oldPasswordLayout);

		//oldPasswordLabel
		TextView oldPasswordLabel = new TextView(context);
		oldPasswordLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		oldPasswordLabel.setPadding(MetricUtilMain.getDip(context, 10), 0, 0, 0);
		oldPasswordLabel.setText("原密码:");
		oldPasswordLabel.setGravity(Gravity.CENTER_VERTICAL);
		oldPasswordLabel.setTextColor(0xff000000);
		oldPasswordLayout.addView(oldPasswordLabel);
		
		//oldPasswordEdit text
		oldPassword = new EditText(context);
		oldPassword.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Label and field overlap inside the FrameLayout. The 70 dip left padding starts typed
		// text to the right of the label, which itself sits 10 dip in.
		oldPassword.setPadding(MetricUtilMain.getDip(context, 70), 0, 0, 0);
		oldPassword.setBackgroundColor(Color.TRANSPARENT);
		// The password variation masks the typed characters.
		oldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The keyboard shows a done action; submission still happens only through the button.
		oldPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
		oldPassword.setHint("请输入原密码");
		oldPassword.setHintTextColor(Color.argb(255, 207, 207, 207));
		oldPasswordLayout.addView(oldPassword);
		
		// newPassword
		FrameLayout newPasswordLayout = new FrameLayout(context);
		newPasswordLayout.setBackgroundDrawable(ResourceLoader.getNinePatchDrawable("edit_text.9.png"));
		LinearLayout.LayoutParams newPasswordLayoutParams = new LinearLayout.LayoutParams(MetricUtilMain.getDip(context, 280), MetricUtilMain.getDip(context, 35));
		newPasswordLayoutParams.setMargins(0, MetricUtilMain.getDip(context, 7), 0, 0);
		newPasswordLayout.setLayoutParams(newPasswordLayoutParams);
		mainLayout.addView(newPasswordLayout);

		//newPasswordLabel
		TextView newPasswordLabel = new TextView(context);
		newPasswordLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		newPasswordLabel.setPadding(MetricUtilMain.getDip(context, 10), 0, 0, 0);
		newPasswordLabel.setText("新密码:");
		newPasswordLabel.setGravity(Gravity.CENTER_VERTICAL);
		newPasswordLabel.setTextColor(0xff000000);
		newPasswordLayout.addView(newPasswordLabel);
		
		// newPasswordEdit
		newPassword = new EditText(context);
		newPassword.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		newPassword.setPadding(MetricUtilMain.getDip(context, 70), 0, 0, 0);
		newPassword.setBackgroundColor(Color.TRANSPARENT);
		newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
		newPassword.setHint("6-20个字符,区分大小写");
		newPassword.setHintTextColor(Color.argb(255, 207, 207, 207));
		newPasswordLayout.addView(newPassword);
		
		// newPasswordSure
		FrameLayout newPasswordSureLayout = new FrameLayout(context);
		newPasswordSureLayout.setBackgroundDrawable(ResourceLoader.getNinePatchDrawable("edit_text.9.png"));
		LinearLayout.LayoutParams newPasswordSureLayoutParams = new LinearLayout.LayoutParams(MetricUtilMain.getDip(context, 280), MetricUtilMain.getDip(context, 35));
		newPasswordSureLayoutParams.setMargins(0, MetricUtilMain.getDip(context, 7), 0, 0);
		newPasswordSureLayout.setLayoutParams(newPasswordSureLayoutParams);
		mainLayout.addView(newPasswordSureLayout);

		//newPasswordSureLabel
		TextView newPasswordSureLabel = new TextView(context);
		newPasswordSureLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		newPasswordSureLabel.setPadding(MetricUtilMain.getDip(context, 10), 0, 0, 0);
		newPasswordSureLabel.setText("确认密码:");
		newPasswordSureLabel.setGravity(Gravity.CENTER_VERTICAL);
		newPasswordSureLabel.setTextColor(0xff000000);
		newPasswordSureLayout.addView(newPasswordSureLabel);
		
		//newPasswordSure Edit
		newPasswordSure = new EditText(context);
		newPasswordSure.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		newPasswordSure.setPadding(MetricUtilMain.getDip(context, 70), 0, 0, 0);
		newPasswordSure.setBackgroundColor(Color.TRANSPARENT);
		newPasswordSure.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPasswordSure.setImeOptions(EditorInfo.IME_ACTION_DONE);
		newPasswordSure.setHint("6-20个字符,区分大小写");
		newPasswordSure.setHintTextColor(Color.argb(255, 207, 207, 207));
		newPasswordSureLayout.addView(newPasswordSure);

		// submitButton
		submitButton = new StartPayButton(context);
		LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(MetricUtilMain.getDip(context, 280), MetricUtilMain.getDip(context, 35));
		submitButtonParams.setMargins(0, margin * 2, 0, margin);
		submitButton.setLayoutParams(submitButtonParams);
		submitButton.setOnClickListener(this);
		submitButton.setText("重置密码");
		submitButton.setOnClickListener(this);
		mainLayout.addView(submitButton);
	}

	/**
	 * Called from onClick after validation and reads the fields again at send time. The confirm
	 * field is not sent. If building the JSON or executing throws, the exception is dropped and
	 * isProcessing stays false, so another click can retry.
	 */
	public void onModifyPassword(Context context) {
		if (!isProcessing) {
			try {
				String url = "https://www.sdk-host.example/api/v1/change_password";
				// Each call gets a new CustomProgressView, the VerifyAndModifyResultParser that
				// turns the reply into a VerifyAndModifyResult, and a new listener that receives
				// it.
				HttpRequest<VerifyAndModifyResult> request = new HttpRequest<VerifyAndModifyResult>(context,new CustomProgressView(context),new VerifyAndModifyResultParser(),new OnModifyPasswordListener());
				JSONObject jsonObj = new JSONObject();
				// Request keys are login_account, old_password, password (the new one) and
				// session_id, all read from userInfo or the fields.
				jsonObj.put("login_account", userInfo.getLoginAccount());
				jsonObj.put("old_password", oldPassword.getText().toString());
				jsonObj.put("password", newPassword.getText().toString());
				jsonObj.put("session_id", userInfo.getSessionId());
				request.execute(url, jsonObj.toString());
				// Set only after execute returns, so a throw from execute leaves the form able to
				// submit again.
				isProcessing = true;
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Inner, non-static class, so it reads and writes the enclosing view's isProcessing and
	 * fields.
	 */
	private class OnModifyPasswordListener implements HttpCallback<VerifyAndModifyResult> {

		@Override
		public void onSuccess(VerifyAndModifyResult object) {
			// Cleared first so the form can submit again whatever the result.
			isProcessing = false;
			int result = object.getResult();
			// Result 1 is the only success case. Any other code goes to onFailure with the
			// server's message, so a reply with result 0 shows its message as a toast. The success
			// toast appears only if OperationsOnModifySuccess returns true.
			switch (result) {
			case 1:
				if (OperationsOnModifySuccess()) {
					GameSDK.getInstance().makeToast("密码修改成功,请牢记您的新密码");
				}
				break;
			default:
				onFailure(result, object.getMessage());
				break;
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			isProcessing = false;
			// Shows whatever message arrives, for both transport failures and non-1 result codes
			// passed from onSuccess.
			GameSDK.getInstance().makeToast(errorMessage);
		}

	}
	/**
	 * Stores the new password for the account and in the saved user list, then clears the inputs.
	 */
	public boolean OperationsOnModifySuccess() {
		String newPSW = newPassword.getText().toString();
		String newPSWSure = newPasswordSure.getText().toString();
		// Rechecks the two fields because they could change while the request was pending. If they
		// now differ, nothing is stored and false is returned, so no success toast is shown.
		if (newPSW.equals(newPSWSure)) {
			GameSDK.getInstance().saveLoginAccount(userInfo.getLoginAccount());
			GameSDK.getInstance().savePassword(newPassword.getText().toString());
			// Each entry is a map whose "name" and "password" values are read with toString.
			ArrayList<Map<String, Object>> userList = (ArrayList<Map<String, Object>>) GameSDK.getInstance().getUser();
			// userList is fetched before the stored users are cleared so the entries can be
			// written back in their old order. Only the entry whose name equals the account gets
			// the new password. For example, [a/p1, b/p2] with account b and new password "newpw1"
			// is saved back as a/p1 and b/newpw1. If the account is not in the list, the list is
			// rewritten unchanged and no entry is added.
			PhoneUtilMain.clearUser();
			for (int i = 0; i < userList.size(); i++) {
				if (userInfo.getLoginAccount().equals(userList.get(i).get("name").toString())) {
					GameSDK.getInstance().saveUser(userInfo.getLoginAccount(), newPassword.getText().toString());
				} else {
					GameSDK.getInstance().saveUser(userList.get(i).get("name").toString(), userList.get(i).get("password").toString());
				}
			}
			// Cleared only after saving, because the saves above read newPassword's text.
			oldPassword.setText("");
			newPassword.setText("");
			newPasswordSure.setText("");
			return true;
		}
		return false;
	}
}
