package com.ralsadex.hyt.unionpay.plugin.data;

/** A receiver of the payment's outcome, held by the session (the plugin clears it when a session starts or ends). */
public interface PaymentCallback {
}
