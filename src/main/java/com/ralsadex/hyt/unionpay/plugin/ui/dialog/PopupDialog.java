/*
 * Builds an AlertDialog with a message and a confirm button, plus a cancel button when more than
 * one button is asked for; each button passes its click on to a View.OnClickListener. The cancel
 * listener is fixed when the dialog is built, while the confirm listener is read at click time, so
 * setConfirmListener works before or after show.
 */
package com.ralsadex.hyt.unionpay.plugin.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** The plugin's message dialog: a message with a confirm button and, with two buttons, a cancel button. */
public class PopupDialog extends AlertDialog {

    private View.OnClickListener confirmListener;

    public PopupDialog(Context context, int buttons, String confirmText, String cancelText, String message,
            final View.OnClickListener cancelListener) {
        super(context);
        setMessage(message);
        setButton(BUTTON_POSITIVE, confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (confirmListener != null) {
                    confirmListener.onClick(getButton(which));
                }
            }
        });
        // With a buttons value of 1 or less, only the confirm button exists, and cancelText and
        // cancelListener are ignored.
        if (buttons > 1) {
            setButton(BUTTON_NEGATIVE, cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cancelListener != null) {
                        cancelListener.onClick(getButton(which));
                    }
                }
            });
        }
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }
}
