/*
 * Collects a bank card number, ID card number, name and phone number, checks them, then queries
 * the server about the card before opening the payment dialog. The next-step button validates the
 * input and sends a BankQueryCmd. Its success stores the bank details in the shared session map.
 * For card type "1" it opens NewPayDialog at once. For type "0" it first sends a
 * BankCardVerifyCmd, and that reply opens the dialog with a pay method and token. A shared text
 * watcher mirrors the four fields into the string fields and enables the button only when all are
 * filled. Dialog results, failures and the back key decide whether the screen finishes and whether
 * the merchant callback gets -4.
 */
package cn.alrovan.pppayment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrovan.model.PayParams;
import cn.alrovan.net.NetDispatcher;
import cn.alrovan.net.ResponseListener;
import cn.alrovan.pppayment.global.GlobalConstants;
import cn.alrovan.pppayment.global.PayCallback;
import cn.alrovan.pppayment.global.ResourceUtils;
import cn.alrovan.protocol.BankCardVerifyCmd;
import cn.alrovan.protocol.BankQueryCmd;
import cn.alrovan.protocol.Cmd;
import cn.alrovan.utils.AppUtils;
import cn.alrovan.utils.CardValidator;
import cn.alrovan.utils.Logger;

public class NewUserMessageAct extends Activity implements View.OnClickListener, ResponseListener, PayCallback {

	/**
	 * Found in initViews, which must run before any listener or check uses them.
	 */
	EditText cardNumEdit, idCardEdit, nameEdit, phoneEdit;
	Button nextStepButton;

	/**
	 * Latest input values, reread from the edit fields by the text watcher, validateInputs and
	 * hasInputs before each use; all start empty.
	 */
	String cardNumber = "", phoneNumber = "", idCardNumber = "", userName = "";
	private TextView spanText;
	/**
	 * The three int ids are looked up by resource name and compared with the clicked view's id in
	 * onClick to route clicks.
	 */
	private int spanTextId;
	private ImageView questionImage;
	private int questionImageId;
	private int nextStepButtonId;
	/**
	 * Filled from the BankQueryCmd reply and forwarded to the payment dialog as extras.
	 */
	private String bankId = "";
	private String bankName = "";
	private String cardType = "";
	/**
	 * Read from the launching intent; "yes" when opened by the pay dialog's add-card button, null
	 * when the extra is absent, which TextUtils.equals treats as not "yes".
	 */
	private String fromFastPay = "";
	/**
	 * One watcher instance is attached to all four edit fields.
	 */
	private TextWatcher textWatcher = new UserMessageTextWatcher(this);

	/**
	 * Starts NewPayDialog for a result with the entered data and bank details; pay method and
	 * token are attached only for message type "0", so the "-1" placeholders from the type "1"
	 * path are never sent.
	 */
	private void openPayDialog(String messageType, String payMethod,
			String payToken, String phoneMask, String verifyCodeFlag) {

		// In fast-pay mode, records result code 0 with finish_activity "yes" for the launching
		// activity before the dialog opens.
		if (TextUtils.equals(fromFastPay, "yes")) {
			setFinishResult();
		}

		Intent intent = new Intent(NewUserMessageAct.this, NewPayDialog.class);
		intent.putExtra("card_num", cardNumber);
		intent.putExtra("phone_number", phoneNumber);
		intent.putExtra("id_card", idCardNumber);
		intent.putExtra("name", userName);
		intent.putExtra("bank_id", bankId);
		intent.putExtra("bank_name", bankName);
		intent.putExtra("card_type", cardType);
		intent.putExtra("phone_mask", phoneMask);
		intent.putExtra("verifycode_flag", verifyCodeFlag);
		if (TextUtils.equals(messageType, "0")) {
			intent.putExtra("pay_method", payMethod);
			intent.putExtra("pay_token", payToken);
		}
		// Cleared after the first launch, so the back key later takes the input-check path instead
		// of plain default handling.
		fromFastPay = "";
		startActivityForResult(intent, 0);
	}

	/**
	 * Checks card, ID and phone in order, showing a toast for the first failure and returning true
	 * only if every check passes; the name is not checked. Example: a 16-digit card, an ID
	 * accepted by both validators and 15 to 18 characters long, and an 11-character phone give
	 * true; a 13-digit card fails at once with the card message.
	 */
	private boolean validateInputs() {
		boolean valid = false;
		cardNumber = cardNumEdit.getText().toString();
		idCardNumber = idCardEdit.getText().toString();
		phoneNumber = phoneEdit.getText().toString();

		Logger.log("NewUserMessageAct", "11");
		// Card length must be 14 to 19 characters inclusive; digits are not checked here.
		if (cardNumber.length() >= 14 && cardNumber.length() <= 19) {
			Logger.log("NewUserMessageAct", "12");
			// The trimmed ID is stored back into the field, so the trimmed value is the one sent
			// later.
			idCardNumber = idCardNumber.trim();
			boolean isValidStatus_first = new CardValidator()
					.validate(idCardNumber);
			if (!isValidStatus_first) {
				AppUtils.showToast(this, "身份证号错误，请重新输入");
			} else {
				Logger.log("NewUserMessageAct", "13");
				if (!AppUtils.isValidIdCard(idCardNumber)) {
					AppUtils.showToast(this, "身份证号错误，请重新输入");
				} else {
					Logger.log("NewUserMessageAct", "14");
					if (idCardNumber.length() < 15 || idCardNumber.length() > 18) {
						AppUtils.showToast(this, "身份证号错误，请重新输入");
					} else if (phoneNumber.length() != 11) {
						AppUtils.showToast(this, "手机号格式不正确");
					} else {
						Logger.log("NewUserMessageAct", "15");
						valid = true;
					}
				}
			}
		} else {
			AppUtils.showToast(this, "卡号不正确");
		}
		return valid;
	}

	/**
	 * Refreshes all four string fields and returns true when any one holds text; the back key uses
	 * this to decide whether to ask before leaving.
	 */
	private boolean hasInputs() {
		cardNumber = cardNumEdit.getText().toString();
		phoneNumber = phoneEdit.getText().toString();
		idCardNumber = idCardEdit.getText().toString();
		userName = nameEdit.getText().toString();
		// only the lengths are logged, never the card or identity data
		Logger.log(
				"NewUserMessageAct",
				cardNumber.length() + "|" + phoneNumber.length() + "|" + idCardNumber.length() + "|"
						+ userName.length());
		return !TextUtils.isEmpty(cardNumber) || !TextUtils.isEmpty(idCardNumber)
				|| !TextUtils.isEmpty(userName) || !TextUtils.isEmpty(phoneNumber);
	}

	private void initViews() {
		cardNumEdit = (EditText) findViewById((ResourceUtils.getResId(
				NewUserMessageAct.this, "user_message_banknum_et", 1)));
		idCardEdit = (EditText) findViewById((ResourceUtils.getResId(
				NewUserMessageAct.this, "user_message_idcard_et", 1)));
		nameEdit = (EditText) findViewById((ResourceUtils.getResId(
				NewUserMessageAct.this, "user_message_name_et", 1)));
		phoneEdit = (EditText) findViewById((ResourceUtils.getResId(
				NewUserMessageAct.this, "user_message_phonenumber_et", 1)));
		nextStepButton = (Button) findViewById((ResourceUtils.getResId(
				NewUserMessageAct.this, "user_message_next_step_btn", 1)));
		spanText = (TextView) findViewById((ResourceUtils.getResId(
				NewUserMessageAct.this, "user_message_support_bank_descript", 1)));
		TextView tv = (TextView) findViewById((ResourceUtils.getResId(
				NewUserMessageAct.this, "user_message_pay_desc_txt", 1)));
		questionImage = (ImageView) findViewById((ResourceUtils.getResId(
				NewUserMessageAct.this, "pp_question_mase_img", 1)));
		// The session map must hold payamt here, since calling toString on a missing entry throws
		// a NullPointerException.
		tv.setText(Html.fromHtml("支付金额:<font color='#EEAB81'>"
				+ AppUtils.formatAmount(PaymentState.sessionParams.get("payamt").toString()) + "</font>元"));
		// Ids are stored separately so onClick can compare them against the clicked view.
		spanTextId = ResourceUtils.getResId(
				NewUserMessageAct.this, "user_message_support_bank_descript", 1);
		questionImageId = ResourceUtils.getResId(
				NewUserMessageAct.this, "pp_question_mase_img", 1);
		nextStepButtonId = ResourceUtils.getResId(
				NewUserMessageAct.this, "user_message_next_step_btn", 1);
		fromFastPay = getIntent().getStringExtra("from_fast_pay");
	}

	private void setListeners() {
		cardNumEdit.addTextChangedListener(textWatcher);
		idCardEdit.addTextChangedListener(textWatcher);
		nameEdit.addTextChangedListener(textWatcher);
		phoneEdit.addTextChangedListener(textWatcher);
		// The support-bank text and the question icon share one action in onClick.
		spanText.setOnClickListener(this);
		questionImage.setOnClickListener(this);
		nextStepButton.setOnClickListener(this);
	}

	/**
	 * Shows a progress indicator, then sends the card, ID, name, phone number (as user id) and
	 * device details; onSuccess or onFailure dismisses the progress.
	 */
	private void verifyBankCard() {
		AppUtils.showProgress(this);
		BankCardVerifyCmd verifyCmd = new BankCardVerifyCmd("28A104");
		verifyCmd.setOrderNo(GlobalConstants.orderNo);
		verifyCmd.setIsBind("1");
		verifyCmd.setBindId("");
		verifyCmd.setMerVerifyCodeFlag("0");
		verifyCmd.setUserId(phoneNumber);
		verifyCmd.setCardNum(cardNumber);
		verifyCmd.setIdNo(idCardNumber);
		verifyCmd.setAccName(userName);

		verifyCmd.setImei(AppUtils.getDeviceInfo(NewUserMessageAct.this, 1));
		verifyCmd.setImsi(AppUtils.getDeviceInfo(NewUserMessageAct.this, 2));
		verifyCmd.setCpuSerial(AppUtils.getCpuSerial());
		verifyCmd.setMacAddr(AppUtils.getMacAddress(this));
		verifyCmd.setUserIp(AppUtils.getLocalIpAddress());
		NetDispatcher.send(this, verifyCmd, this, false);
		Logger.log("NewUserMessageAct", "verifyBankCard end");

	}

	/**
	 * Sets result code 0 with finish_activity "yes" for whichever activity started this one.
	 */
	private void setFinishResult() {
		Intent data = new Intent();
		data.putExtra("finish_activity", "yes");
		setResult(0, data);
	}

	/**
	 * Sends -4 with "-1" to the merchant callback, then clears it, so a second call sends nothing.
	 */
	final void cancelMerchantCallback() {
		if (PaymentState.merchantCallback != null) {
			PaymentState.merchantCallback.responseData(-4, "-1");
			PaymentState.merchantCallback = null;
		}
	}

	/**
	 * Any result other than -1 ends the flow: it sets the finish result, notifies the merchant if
	 * the callback is still set, and finishes.
	 */
	@Override
	public void onPayResult(int result) {
		if (result != -1) {
			setFinishResult();
			cancelMerchantCallback();
			finish();
		}
	}

	@Override
	public void onSuccess(Cmd cmd) {
		AppUtils.dismissProgress();
		// A reply that arrives after the activity began finishing is dropped, but only after the
		// progress indicator is dismissed.
		if (isFinishing()) {
			return;
		}
		if (cmd instanceof BankQueryCmd) {
			BankQueryCmd mycmd = (BankQueryCmd) cmd;
			bankId = mycmd.getBankId();
			bankName = mycmd.getBankName();
			cardType = mycmd.getCardType();
			// PayParams is reused to carry bank info: trade number holds the bank id, amount the
			// bank name, currency the card number and remark the card type, and readers of
			// bankinfo must use the same mapping.
			PayParams bankinfo = new PayParams();
			bankinfo.setTradeNo(bankId);
			bankinfo.setAmount(bankName);
			bankinfo.setCurrency(cardNumber);
			bankinfo.setRemark(cardType);
			PaymentState.sessionParams.put("bankinfo", bankinfo);
			Logger.log("NewUserMessageAct", "FindBankcardOwnership success "
					+ cardType);
			// Type "1" opens the dialog directly and type "0" needs a verify request first; any
			// other value leaves the screen unchanged.
			if (TextUtils.equals(cardType, "1")) {
				openPayDialog("1", "-1", "-1", "", "");
			} else if (TextUtils.equals(cardType, "0")) {
				Logger.log("NewUserMessageAct", "start verifyBankCard");
				verifyBankCard();
			}
		}
		if (cmd instanceof BankCardVerifyCmd) {
			BankCardVerifyCmd mycmd = (BankCardVerifyCmd) cmd;
			// Message type "0" makes openPayDialog pass the returned pay method and token.
			openPayDialog("0", mycmd.getPayMethod(), mycmd.getPayToken(),
					mycmd.getPhoneMask(), mycmd.getVerifyCodeFlag());
		}
	}

	@Override
	public void onMessage(String status, String message) {

	}

	@Override
	public void onFailure(Cmd cmd) {
		AppUtils.dismissProgress();
		// The server's message is shown, or a default busy message when it is empty.
		String msg = cmd.getResultInfo();
		String errorCode = cmd.getResultCode();
		if (TextUtils.isEmpty(msg)) {
			msg = "系统繁忙，本次支付未能完成";
		}
		// these result codes end the payment through the callback dialog
		boolean exit = AppUtils.containsCode(errorCode,
				"2S9999,2P4005,2P5003,2S0004,TR0001,TR0002,TR0003,TR0004,TR0005,TR0006");
		if (exit) {
			// For the listed codes, this activity is passed as the dialog's callback with 1; other
			// codes show the message with no callback.
			AppUtils.showMessageDialog(this, msg, this, 1);
		} else {
			AppUtils.showMessageDialog(this, msg, null, -1);
		}
	}

	/**
	 * Finishes when the returned data carries pay_success or to_merchant set to "yes"; otherwise
	 * the user stays on this form to edit the input.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String paySuccess = data.getStringExtra("pay_success");
			String merchant = data.getStringExtra("to_merchant");
			if (paySuccess != null
					&& TextUtils.equals(paySuccess, "yes")) {
				finish();
				return;
			}
			if (merchant != null && TextUtils.equals(merchant, "yes")) {
				finish();
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Logger.log("NewUserMessageAct", "1");
		// Both the support-bank text and the question icon open the supported-banks display.
		if (v.getId() == spanTextId || v.getId() == questionImageId) {
			AppUtils.showSupportBanks(this);
		}
		Logger.log("NewUserMessageAct", "2");
		if (v.getId() == nextStepButtonId) {
			if (validateInputs()) {
				Logger.log("NewUserMessageAct", "3");
				// The bank query's reply goes to onSuccess, which picks the next step from the
				// card type.
				BankQueryCmd cmd = new BankQueryCmd("21A004");
				cmd.setCardNum(cardNumber);
				AppUtils.showProgress(this);
				NetDispatcher.send(this, cmd, this, false);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtils.getResId(
				NewUserMessageAct.this, "zsht_new_user_message", 2));
		// Views must exist before setListeners attaches handlers to them.
		initViews();
		setListeners();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean val = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// In fast-pay mode, back gets only default handling, with no prompt and no merchant
			// notice.
			if (TextUtils.equals(fromFastPay, "yes")) {
				val = super.onKeyDown(keyCode, event);
				break;
			} else if (hasInputs()) {
				new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("马上完成支付，是否要放弃？")
						.setPositiveButton("确定", new UserMessageExitPositive(this))
						.setNegativeButton("取消", new UserMessageExitNegative(this)).show();
			} else {
				cancelMerchantCallback();
				finish();
			}
			// Default back handling still runs after either branch above.
			val = super.onKeyDown(keyCode, event);
			break;
		default:
			val = super.onKeyDown(keyCode, event);
			break;
		}
		return val;
	}
}
