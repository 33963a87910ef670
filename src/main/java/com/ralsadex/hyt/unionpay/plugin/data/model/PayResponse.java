package com.ralsadex.hyt.unionpay.plugin.data.model;

import com.ralsadex.hyt.unionpay.plugin.data.XmlObject;

/** The merchant's order as the caller hands it to the plugin in the "xml" extra. */
public class PayResponse extends XmlObject {

    /**
     * The class has getters only, so any field not filled from the XML stays null.
     */
    private String merchantId;
    private String merchantOrderId;
    private String merchantOrderTime;
    private String sign;

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public String getMerchantOrderTime() {
        return merchantOrderTime;
    }

    public String getSign() {
        return sign;
    }
}
