/*
 * Toggles NewPayDialog's add-new-card row between two states, using the icon's visibility as the
 * current state. When the icon shows, the row turns white, the icon and label hide, the sent text
 * appears and the row stops taking clicks. Otherwise the grey row, icon and label return and it
 * becomes clickable again.
 */
package cn.alrovan.pppayment;

import android.graphics.Color;
import android.view.View;

class PayDialogToggleClick implements View.OnClickListener {
	final NewPayDialog dialog;

	PayDialogToggleClick(NewPayDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// isShown is also false when an ancestor view is hidden, which sends the toggle to the
		// second branch.
		if (dialog.addNewCardIcon.isShown()) {
			dialog.addNewCardLayout.setBackgroundColor(Color.WHITE);
			dialog.addNewCardIcon.setVisibility(View.GONE);
			dialog.addNewCardText.setVisibility(View.GONE);
			dialog.sentText.setVisibility(View.VISIBLE);
			dialog.addNewCardLayout.setClickable(false);
		} else {
			dialog.addNewCardLayout.setBackgroundColor(Color
					.parseColor("#F4F4F4"));
			dialog.addNewCardIcon.setVisibility(View.VISIBLE);
			dialog.addNewCardText.setVisibility(View.VISIBLE);
			dialog.sentText.setVisibility(View.GONE);
			dialog.addNewCardLayout.setClickable(true);
		}
	}
}
