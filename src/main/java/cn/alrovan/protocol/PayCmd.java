/*
 * Payment request command. The caller sets order, binding, card, holder and device values, and
 * putRequestFields writes fifteen of them into the request JSON. After a successful reply,
 * parseResponse stores the pay token, verification code flag and masked phone for the getters.
 * Unset values go out as "" because every field starts empty.
 */
package cn.alrovan.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCmd extends Cmd {

	private String orderNo = "";
	
	private String isBind = "";

	private String bindId = "";

	private String merVerifyCodeFlag = "";

	private String userId = "";

	private String cardNum = "";

	/**
	 * The expiry date and CVN2 are sent as given, with no format check; they are the request keys
	 * PayCmd has beyond those of BankCardVerifyCmd.
	 */
	private String expirationDate = "";

	private String cvn2 = "";

	private String imei = "";

	private String imsi = "";
	
	private String cpuSerial = "";

	private String macAddr = "";

	private String userIp = "";
	
	private String idNo = "";
	
	private String accName = "";
	
	/**
	 * These three reply values are the only state that parseResponse changes.
	 */
	private String payToken = "";

	private String verifyCodeFlag = "";
	
	private String phoneMask = "";

	/**
	 * Terminal, pay mode, client version, identity type and the security values of a bound-card
	 * request. They stay on the command: the request JSON has no keys for them.
	 */
	private String terminalType = "";

	private String payMode = "";

	private String accountInfo = "";

	private String identType = "";

	private String keyData = "";

	private String signData = "";

	private String timestamp = "";

	private String deviceId = "";

	public PayCmd(String opcode){
		super.opcode = opcode;
	}
	
	/**
	 * Empty until a successful reply has been parsed.
	 */
	public String getPayToken(){
		return this.payToken;
	}
	
	public void setIdNo(String val){
		this.idNo = val;
	}

	@Override
	public void putRequestFields(JSONObject mainObject) throws JSONException {
		// A null object is ignored. Otherwise all fifteen keys are written, even when their values
		// are empty.
		if(mainObject==null) return;
		mainObject.put("orderno", orderNo);
		mainObject.put("isbind", isBind);
		mainObject.put("bindid", bindId);
		mainObject.put("merverifycodeflag", merVerifyCodeFlag);
		mainObject.put("userid", userId);
		mainObject.put("cardnum", cardNum);
		mainObject.put("expirationdate", expirationDate);
		mainObject.put("cvn2", cvn2);
		mainObject.put("imei", imei);
		mainObject.put("imsi", imsi);
		mainObject.put("cpuserial", cpuSerial);
		mainObject.put("macaddr", macAddr);
		mainObject.put("userip", userIp);
		mainObject.put("idno", idNo);
		mainObject.put("accname", accName);
	}
	
	public String getVerifyCodeFlag(){
		return this.verifyCodeFlag;
	}

	public void setAccName(String val){
		this.accName = val;
	}
	
	@Override
	public void parseResponse(JSONObject jsonObject) throws JSONException {
		// Cmd.handleResponse calls this only on tranresult "000000". A missing paytoken,
		// verifycodeflag or phonemask throws JSONException, and keys read before it keep their new
		// values.
		if(jsonObject==null) return;
		payToken = jsonObject.getString("paytoken");
		verifyCodeFlag = jsonObject.getString("verifycodeflag");
		phoneMask = jsonObject.getString("phonemask");
	}
	
	public String getPhoneMask(){
		return this.phoneMask;
	}
	
	public void setOrderNo(String val){
		this.orderNo = val;
	}
	
	public void setIsBind(String val){
		this.isBind = val;
	}
	
	public void setBindId(String val){
		this.bindId = val;
	}
	
	public void setMerVerifyCodeFlag(String val){
		this.merVerifyCodeFlag = val;
	}
	
	public void setUserId(String val){
		this.userId = val;
	}
	
	public void setCardNum(String val){
		this.cardNum = val;
	}
	
	public void setExpirationDate(String val){
		this.expirationDate = val;
	}
	public void setCvn2(String val){
		this.cvn2 = val;
	}
	
	public void setImei(String val){
		this.imei = val;
	}
	
	public void setImsi(String val){
		this.imsi = val;
	}
	
	public void setCpuSerial(String val){
		this.cpuSerial = val;
	}
	
	public void setMacAddr(String val){
		this.macAddr = val;
	}
	
	public void setUserIp(String val){
		this.userIp = val;
	}

	public void setTerminalType(String val){
		this.terminalType = val;
	}

	public void setPayMode(String val){
		this.payMode = val;
	}

	public void setAccountInfo(String val){
		this.accountInfo = val;
	}

	public void setIdentType(String val){
		this.identType = val;
	}

	public void setKeyData(String val){
		this.keyData = val;
	}

	public void setSignData(String val){
		this.signData = val;
	}

	public void setTimestamp(String val){
		this.timestamp = val;
	}

	public void setDeviceId(String val){
		this.deviceId = val;
	}
}
