package com.ralsadex.hyt.unionpay.plugin.ui.util;

import android.content.Context;
import android.view.View;

import com.ralsadex.hyt.unionpay.plugin.ui.dialog.PopupDialog;

/**
 * This is a thin factory. Set the confirm listener afterwards with setConfirmListener on the
 * returned dialog.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** A dialog with one (confirm) or two (confirm, cancel) buttons; cancelListener answers the cancel button. */
    public static PopupDialog createDialog(Context context, int buttons, String confirmText, String cancelText,
            String message, View.OnClickListener cancelListener) {
        return new PopupDialog(context, buttons, confirmText, cancelText, message, cancelListener);
    }
}
