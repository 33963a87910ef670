/*
 * Checks whether the Alipay secure payment package is installed before a payment starts. If it is
 * missing, the method offers a store link to install it. The same context is used for the package
 * lookup, for the dialog and for launching the store.
 */
package mobi.zendanix.sdk.thirdparty.alipay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 检查支付宝安全支付服务（支付宝客户端）是否已安装，未安装时提示用户安装。
 */
public class MobileSecurePayHelper {

	public static final String SERVICE_PACKAGE = "com.alipay.android.app";

	private Context context;

	public MobileSecurePayHelper(Context context) {
		this.context = context;
	}

	/** 已安装返回 true；未安装时弹出安装提示并返回 false */
	public boolean detectMobile_sp() {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent; that
			// exception is the only signal used here.
			context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			// The dialog is shown without waiting, so false is returned before the user chooses
			// install or cancel.
			new AlertDialog.Builder(context).setTitle("提示")
					.setMessage("使用支付宝快捷支付需要先安装支付宝安全支付服务")
					.setPositiveButton("安装", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens the market: link for the package. The result of that request
							// is not observed here.
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + SERVICE_PACKAGE)));
						}
					}).setNegativeButton("取消", null).show();
			return false;
		}
	}
}
