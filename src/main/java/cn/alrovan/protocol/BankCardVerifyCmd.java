/*
 * Command for a card verification step. The caller sets order, binding, card holder and device
 * values, and Cmd.buildRequestData sends the fields that putRequestFields writes. After a
 * successful reply, parseResponse stores the pay method, pay token, verification code flag and
 * masked phone for the getters. Any value not set goes out as "", since every field starts empty.
 */
package cn.alrovan.protocol;

import cn.alrovan.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardVerifyCmd extends Cmd {
	
	private String orderNo = "";
	
	private String isBind = "";

	private String bindId = "";

	private String merVerifyCodeFlag = "";

	private String userId = "";

	private String cardNum = "";

	private String idNo = "";

	private String accName = "";

	private String imei = "";

	private String imsi = "";

	private String cpuSerial = "";

	private String macAddr = "";

	private String userIp = "";

	/**
	 * The reply values from here to phoneMask stay "" until parseResponse runs on a "000000"
	 * reply.
	 */
	private String payMethod = "";
	
	private String payToken = "";

	private String verifyCodeFlag = "";
	
	private String phoneMask = "";
	
	@SuppressWarnings("unused")
	private String unusedV = "";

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
	
	/**
	 * The opcode is written into the request JSON by Cmd.buildPlainRequest.
	 */
	public BankCardVerifyCmd(String opcode){
		super.opcode = opcode;
	}
	
	/**
	 * Empty until a successful reply has been parsed.
	 */
	public String getPayMethod(){
		return this.payMethod;
	}

	@Override
	public void putRequestFields(JSONObject mainObject) throws JSONException {
		// A null object is ignored. Otherwise thirteen keys are written, each with the current
		// field value, and PayCmd uses the same key names for the fields they share.
		if(mainObject==null) return;
		Logger.debug("bankcardVerify", orderNo+"|"+isBind+"|"+bindId+"|"+merVerifyCodeFlag);
		mainObject.put("orderno", orderNo);
		mainObject.put("isbind", isBind);
		mainObject.put("bindid", bindId);
		mainObject.put("merverifycodeflag", merVerifyCodeFlag);
		mainObject.put("userid", userId);
		mainObject.put("cardnum", cardNum);
		mainObject.put("idno", idNo);
		mainObject.put("accname", accName);
		mainObject.put("imei", imei);
		mainObject.put("imsi", imsi);
		mainObject.put("cpuserial", cpuSerial);
		mainObject.put("macaddr", macAddr);
		mainObject.put("userip", userIp);
	}

	public String getPayToken(){
		return this.payToken;
	}
	
	public void setOrderNo(String val){
		this.orderNo = val;
	}
	
	@Override
	public void parseResponse(JSONObject jsonObject) throws JSONException {
		// Cmd.handleResponse calls this only when tranresult is "000000". getString throws
		// JSONException if any of the four keys is absent, and fields read before that point keep
		// their new values.
		if(jsonObject==null) return;
		payMethod = jsonObject.getString("paymethod");
		payToken = jsonObject.getString("paytoken");
		verifyCodeFlag = jsonObject.getString("verifycodeflag");
		phoneMask = jsonObject.getString("phonemask");
	}
	
	public void setIsBind(String val){
		this.isBind = val;
	}
	
	public String getVerifyCodeFlag(){
		return this.verifyCodeFlag;
	}
	
	public void setBindId(String bindId){
		this.bindId = bindId;
	}

	public String getPhoneMask(){
		return this.phoneMask;
	}

	public void setMerVerifyCodeFlag(String merVerifyCodeFlag){
		this.merVerifyCodeFlag = merVerifyCodeFlag;	
	}
	
	public void setUserId(String userId){
		this.userId = userId;
	}

	public void setCardNum(String cardNum){
		this.cardNum = cardNum;
	}

	public void setIdNo(String idNo){
		this.idNo = idNo;
	}

	public void setAccName(String accName){
		this.accName = accName;
	}

	public void setImei(String imei){
		this.imei = imei;
	}

	public void setImsi(String imsi){
		this.imsi = imsi;
	}

	public void setCpuSerial(String cpuSerial){
		this.cpuSerial = cpuSerial;
	}

	public void setMacAddr(String macAddr){	
		this.macAddr = macAddr;
	}

	public void setUserIp(String userIp){
		this.userIp = userIp;
	}

	public void setTerminalType(String terminalType){
		this.terminalType = terminalType;
	}

	public void setPayMode(String payMode){
		this.payMode = payMode;
	}

	public void setAccountInfo(String accountInfo){
		this.accountInfo = accountInfo;
	}

	public void setIdentType(String identType){
		this.identType = identType;
	}

	public void setKeyData(String keyData){
		this.keyData = keyData;
	}

	public void setSignData(String signData){
		this.signData = signData;
	}

	public void setTimestamp(String timestamp){
		this.timestamp = timestamp;
	}

	public void setDeviceId(String deviceId){
		this.deviceId = deviceId;
	}
}
