/*
 * Launches the payment flow for a merchant. startPPPayment stores the caller's callback in the
 * shared static PaymentState.merchantCallback, packs the order and merchant identifiers into a
 * Bundle, and starts the InitialAct activity for a result.
 */
package cn.alrovan.pppayment.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.alrovan.pppayment.PaymentState;

public class PPInterface {
	
	public static int requestCode = 0;
	
	/**
	 * mContext must be an Activity, because it is cast to one to start the screen; any other
	 * Context throws ClassCastException. Each call replaces any callback stored earlier.
	 */
	public static void startPPPayment(Context mContext, String orderNo, String phoneNo, String merId,
			String subMId, String mbUserId, ResponseDataToMerchant callback){
		PaymentState.merchantCallback = callback;
		
		Intent intent = new Intent();
		// 用Bundle携带数据
		Bundle bundle = new Bundle();
		bundle.putString("pp_bundle_orders", orderNo);
		bundle.putString("pp_bundle_phone", phoneNo);
		bundle.putString("pp_bundle_merchant_id", merId);
		bundle.putString("pp_bundle_submer_id", subMId);
		bundle.putString("wlj","wlj");
		intent.setClassName( mContext, "cn.alrovan.pppayment.InitialAct");
		intent.putExtras(bundle);
		((Activity)mContext).startActivityForResult(intent, 0); // 启动Activity

	}
}
