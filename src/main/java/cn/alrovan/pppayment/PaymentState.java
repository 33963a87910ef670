/*
 * Static payment state shared across activities: session parameters, result parameters and the
 * merchant callback, kept in raw HashMaps.
 */
package cn.alrovan.pppayment;

import cn.alrovan.pppayment.global.ResponseDataToMerchant;

import java.util.HashMap;

public class PaymentState {
	public static HashMap sessionParams = new HashMap();
	public static HashMap resultParams = new HashMap();
	public static ResponseDataToMerchant merchantCallback = null;
}
