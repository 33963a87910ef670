/*
 * Text watcher for NewPayDialog. When the watched text is exactly three characters long, it reads
 * the usedDate and cvn2 fields. If ResourceUtils and the dialog's own input check both accept
 * them, it submits the card binding.
 */
package cn.alrovan.pppayment;

import android.text.Editable;
import android.text.TextWatcher;

import cn.alrovan.pppayment.global.ResourceUtils;

class PayDialogCardWatcher implements TextWatcher {
	final NewPayDialog dialog;

	PayDialogCardWatcher(NewPayDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This fires each time the length equals three, including after a deletion from four, and
		// not at any other length.
		if (s.length() == 3) {
			dialog.usedDate = dialog.usedDateEdit.getText().toString();
			dialog.cvn2 = dialog.cvn2Edit.getText().toString();
			if (ResourceUtils.isCardInfoValid(dialog, dialog.usedDate,
					dialog.cvn2) && dialog.isInputValid()) {
				dialog.submitBindCard();
			}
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
