/*
 * Holder whose String fields XmlObject turns into elements by reflection. Each field name becomes
 * an element name, null fields are left out, and the root element is PayResult.
 */
package com.ralsadex.hyt.unionpay.plugin.data.result;

import com.ralsadex.hyt.unionpay.plugin.data.XmlObject;

/** The plugin's answer to the caller, sent back as the "xml" extra. */
public class PayResult extends XmlObject {

    /**
     * OrderQueryCallback sets this to "LanchPay.Rsp".
     */
    private String application;
    private String merchantId;
    private String merchantOrderId;
    private String merchantOrderTime;
    private String respCode;
    private String respDesc;

    public void setApplication(String application) {
        this.application = application;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantOrderId(String merchantOrderId) {
        this.merchantOrderId = merchantOrderId;
    }

    public void setMerchantOrderTime(String merchantOrderTime) {
        this.merchantOrderTime = merchantOrderTime;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }
}
