/*
 * Text watcher shared by NewUserMessageAct's four input fields. After any change, it copies every
 * field into the activity's string fields and enables the next-step button only when all four are
 * non-empty.
 */
package cn.alrovan.pppayment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import cn.alrovan.utils.Logger;

class UserMessageTextWatcher implements TextWatcher {
	final NewUserMessageAct activity;

	UserMessageTextWatcher(NewUserMessageAct activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// All four fields are reread because one instance serves every field, and the edited
		// Editable does not say which field changed.
		activity.cardNumber = activity.cardNumEdit.getText()
				.toString();
		activity.phoneNumber = activity.phoneEdit.getText()
				.toString();
		activity.idCardNumber = activity.idCardEdit.getText()
				.toString();
		activity.userName = activity.nameEdit.getText()
				.toString();
		Logger.log("NewUserMessageAct", "will check");
		// Only emptiness is checked here; formats are checked on click by validateInputs, so a
		// one-digit card number still enables the button.
		if (!TextUtils.isEmpty(activity.cardNumber)
				&& !TextUtils.isEmpty(activity.idCardNumber)
				&& !TextUtils.isEmpty(activity.userName)
				&& !TextUtils.isEmpty(activity.phoneNumber)) {
			Logger.log("NewUserMessageAct", "set btnNextStep true");
			activity.nextStepButton.setEnabled(true);
		} else {
			Logger.log("NewUserMessageAct", "set btnNextStep false");
			activity.nextStepButton.setEnabled(false);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
