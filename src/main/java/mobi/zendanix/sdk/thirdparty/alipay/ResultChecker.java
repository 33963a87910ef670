/*
 * Parses an Alipay result string and checks its RSA signature, reporting 0 or 1 through checkSign.
 * The constructor only stores the string. checkSign reads resultStatus, cuts out the result
 * content and verifies sign over the text before &sign_type=. Any parsing or crypto exception
 * becomes failure.
 */
package mobi.zendanix.sdk.thirdparty.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 校验支付宝返回结果的签名。结果串为 resultStatus={..};memo={..};result={..}，
 * result 中 &sign_type= 之前的内容用支付宝公钥按 RSA(SHA1) 验证 sign。
 * 成功状态（9000）必须带有能验证通过的签名。
 */
public class ResultChecker {

	public static final int RESULT_CHECK_SIGN_SUCCEED = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;

	/** 支付宝公钥，在支付宝商户平台获取后填入 */
	private static final String ALIPAY_PUBLIC_KEY = "YOUR_ALIPAY_PUBLIC_KEY";

	private String result;

	public ResultChecker(String result) {
		this.result = result;
	}

	public int checkSign() {
		try {
			String status = between(result, "resultStatus={", "}");
			int start = result.indexOf("result={");
			// The content runs from just after result={ to the last closing brace, so result={}
			// gives an empty content.
			String content = start < 0 ? "" : result.substring(start + 8, result.lastIndexOf('}'));
			if (content.length() == 0) {
				// 没有结果内容时只有非成功状态可以不验签
				return "9000".equals(status) ? RESULT_CHECK_SIGN_FAILED : RESULT_CHECK_SIGN_SUCCEED;
			}
			// If &sign_type= is missing, indexOf returns -1, substring throws, and the catch
			// reports failure.
			String signed = content.substring(0, content.indexOf("&sign_type="));
			String sign = between(content, "sign=\"", "\"");
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(ALIPAY_PUBLIC_KEY, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1WithRSA");
			verifier.initVerify(key);
			verifier.update(signed.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(sign, Base64.DEFAULT)) ? RESULT_CHECK_SIGN_SUCCEED
					: RESULT_CHECK_SIGN_FAILED;
		} catch (Exception e) {
			return RESULT_CHECK_SIGN_FAILED;
		}
	}

	/**
	 * Returns the text after the first from, up to the next to that follows it; for example,
	 * resultStatus={9000};memo={} gives 9000.
	 */
	private static String between(String text, String from, String to) {
		int i = text.indexOf(from) + from.length();
		return text.substring(i, text.indexOf(to, i));
	}
}
