/*
 * Holds one payment session shared by the plugin's screens: a callback, the payment details and a
 * progress listener, all kept in a single instance. Screens set these fields and read the payment
 * details back; clear sets all three to null, so getPaymentInfo returns null until a later session
 * sets it again.
 */
package com.ralsadex.hyt.unionpay.plugin.data.service;

import com.ralsadex.hyt.unionpay.plugin.data.PaymentCallback;
import com.ralsadex.hyt.unionpay.plugin.data.PaymentInfo;
import com.ralsadex.hyt.unionpay.plugin.data.ProgressListener;

/** The state of the payment session the plugin's screens share. */
public final class SessionManager {

    /**
     * Created when the class loads, so getInstance needs no locking and always returns this same
     * object.
     */
    private static final SessionManager instance = new SessionManager();

    private PaymentCallback paymentCallback;
    private PaymentInfo paymentInfo;
    private ProgressListener progressListener;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public void setPaymentCallback(PaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /** Ends the session. */
    public void clear() {
        paymentCallback = null;
        paymentInfo = null;
        progressListener = null;
    }
}
