/*
 * Plain holder for the current session's order, read through SessionManager. The merchant fields
 * and sign go into the order query, and activityName names the caller activity that
 * OrderQueryCallback reports to. transactionId is filled by InitCallback from the init answer.
 */
package com.ralsadex.hyt.unionpay.plugin.data;

/** The order being paid in this session, and the plugin server's transaction for it. */
public class PaymentInfo {

    private String merchantId;
    private String merchantOrderId;
    private String merchantOrderTime;
    private String sign;
    /**
     * A class name handed to Class.forName; when it is null or empty, no result is sent back.
     */
    private String activityName;
    /**
     * Stays null until the init answer arrives; the order query sends it.
     */
    private String transactionId;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public void setMerchantOrderId(String merchantOrderId) {
        this.merchantOrderId = merchantOrderId;
    }

    public String getMerchantOrderTime() {
        return merchantOrderTime;
    }

    public void setMerchantOrderTime(String merchantOrderTime) {
        this.merchantOrderTime = merchantOrderTime;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
