/*
 * Reacts to each change in the SMS store by reading the newest inbox message that passes the
 * dialog's smsSelection filter. The code that extractVerifyCode finds in that message is written
 * into verifyCodeEdit.
 */
package cn.alrovan.pppayment;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import cn.alrovan.utils.Logger;

/**
 * Watches the SMS store; the newest message that matches the dialog's sender and keyword filter
 * fills the verify code field.
 */
class SmsObserver extends ContentObserver {
	final NewPayDialog dialog;

	SmsObserver(NewPayDialog dialog, Handler handler) {
		super(handler);
		this.dialog = dialog;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			// Sorting by date desc puts the newest match first, and since only body is asked for,
			// column 0 is the body.
			cursor = dialog.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "body" },
					dialog.smsSelection, dialog.smsSelectionArgs, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String code = dialog.extractVerifyCode(cursor.getString(0));
				// A null or empty result leaves the field as the user typed it.
				if (!TextUtils.isEmpty(code)) {
					dialog.verifyCodeEdit.setText(code);
				}
			}
		} catch (RuntimeException e) {
			Logger.error("SmsObserver", "read sms: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
