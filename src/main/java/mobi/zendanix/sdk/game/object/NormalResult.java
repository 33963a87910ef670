/*
 * Mutable holder for a unified order reply, filled one field at a time through setters. Each field
 * keeps its Java default until a setter runs: 0 for the ints and null for the strings. A caller
 * therefore can't tell an absent status or errorCode from a real 0.
 */
package mobi.zendanix.sdk.game.object;

/**
 * 统一下单接口的返回结果
 */
public class NormalResult {

	private int status;
	private String message;
	private String cardNo;
	private int errorCode;
	private String errorMsg;
	private String php_message;
	private int php_result;
	private String content;
	private String merchantId;
	/**
	 * tokenId, merchantId and tn are stored exactly as set; nothing here checks them, so a getter
	 * may return null.
	 */
	private String tokenId;
	private String tn;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setPhp_message(String php_message) {
		this.php_message = php_message;
	}

	public void setPhp_result(int php_result) {
		this.php_result = php_result;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}
}
