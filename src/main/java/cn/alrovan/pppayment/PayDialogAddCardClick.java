/*
 * Add-card click handler for NewPayDialog. Only when its secondPay flag is set, it opens
 * NewUserMessageAct with from_fast_pay "yes", for a result under request code 0.
 */
package cn.alrovan.pppayment;

import android.content.Intent;
import android.view.View;

class PayDialogAddCardClick implements View.OnClickListener {
	final NewPayDialog dialog;

	PayDialogAddCardClick(NewPayDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.secondPay) {
			Intent intent = new Intent(dialog, NewUserMessageAct.class);
			intent.putExtra("from_fast_pay", "yes");
			dialog.startActivityForResult(intent, 0);
		}
	}
}
