package cn.alrovan.pppayment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables confirm once the fields the current input mode needs are filled.
 */
class FieldWatcher implements TextWatcher {
	final NewPayDialog dialog;

	FieldWatcher(NewPayDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Rechecked after every edit, so the button also turns off again when a needed field is
		// cleared.
		dialog.confirmButton.setEnabled(dialog.isInputValid());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
