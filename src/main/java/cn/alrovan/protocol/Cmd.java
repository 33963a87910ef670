/*
 * Base of every protocol command. A subclass sets opcode and supplies putRequestFields and
 * parseResponse. buildRequestData turns the object into an encrypted request, or into a
 * key-exchange message for KeyExchangeCmd. handleResponse decrypts the reply, records tranresult
 * and resultinfo, and parses the rest only on "000000". The CryptoBuffer in buffer is created
 * while the request is built and reused to decrypt, so a command must build its request before it
 * handles a reply.
 */
package cn.alrovan.protocol;

import android.text.TextUtils;

import cn.alrovan.pppayment.PaymentState;
import cn.alrovan.utils.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Cmd {
	
	protected String opcode = "";
	
	public String resultCode = "";	//返回码
	
	public String resultInfo = "";	//描述消息

	/**
	 * Created by encryptData or requestKeyExchange, and decryptData returns "" while it is still
	 * null.
	 */
	CryptoBuffer buffer;
	
	private String encryptData(String srcData){
		buffer = new CryptoBuffer();
		String res = "";
		byte[] src = srcData.getBytes();
		// This local resultCode shadows the field, which stays unchanged here. A nonzero native
		// return yields the string "P00002" instead of request data.
		int resultCode = encryptMsg(src, buffer);
		Logger.debug("cmd", "encrypt -- request Data");
		if(resultCode == 0){
			try {
				res  = new String(buffer.getByteData(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				res = "P00002"; // encrypt error
				e.printStackTrace();
			}
		}
		else{
			res =  "P00002";
		}
		return res;
	}
	
	private String decryptData(String srcData){
		String res = "";
		// Without a prior build the decrypted text is "", and handleResponse then fails in new
		// JSONObject with a JSONException.
		if(buffer==null) return res;
		byte[] src = srcData.getBytes();
		int resultCode = decryptMsg(src, buffer);
		if(resultCode == 0){
			try {
				res  = new String(buffer.getByteData(), "utf-8");
				Logger.debug("cmd", "decrypt response data"+res);
			} catch (UnsupportedEncodingException e) {
				res = "P00002";
				e.printStackTrace();
			}
		}
		else{
			res =  "P00002";
		}
		return res;
	}
	
	private native int encryptMsg(byte[] pReqMsg , CryptoBuffer cb);
	
	private native int decryptMsg(byte[] pRespMsg , CryptoBuffer cb);
	
	private native int sendInitial(CryptoBuffer cb);
	
	/**
	 * Drops one leading U+FEFF byte order mark, and returns null and empty strings as they are.
	 */
	public static final String stripBom(String src) {
	    return TextUtils.isEmpty(src) || !src.startsWith("\uFEFF") ? src : src.substring(1);
	}
	
	public String getResultCode(){
		return this.resultCode;
	}
	
	public String getResultInfo(){
		return this.resultInfo;
	}
	
	public abstract void putRequestFields(JSONObject mainObject) throws JSONException;
	
	public abstract void parseResponse(JSONObject jsonObject) throws JSONException;
	
	public String buildRequestData() throws JSONException{
		Logger.debug("cmd", "send > cmd requestData this-->> "+this);
		String requestData;
		// Key exchange sends the output of the native sendInitial and skips both the JSON and
		// encryptMsg.
		if(this instanceof KeyExchangeCmd){
			requestData = requestKeyExchange();
		}
		else{
			requestData = this.buildPlainRequest();
			Logger.debug("cmd", "send > cmd requestData no encrypt data'length-->> "+requestData.length());
			requestData = encryptData(requestData);
			Logger.debug("cmd", "send > cmd  requestData encrypt data'length-->> "+requestData.length());
		}
		return requestData;
	}
	
	public String requestKeyExchange(){
		Logger.debug("Cmd", "requestKeyExchange");
		buffer = new CryptoBuffer();
		String res ="";
		int resultCode = sendInitial(buffer);
		if(resultCode == 0){
			try {
				res  = new String(buffer.getByteData(), "utf-8");
				Logger.info("---test","send > cmd requestKeyExchange requestMes:"+res);
			} catch (UnsupportedEncodingException e) {
				res = "P00002";
				e.printStackTrace();
			}
		}
		else{
			res = "P00002";
		}
		return res;
	}

	public String buildPlainRequest() throws JSONException{
		JSONObject mainObject = new JSONObject();
		this.putRequestFields(mainObject);
		String plainMsg;
		String discription = mainObject.toString();
		StringBuffer stringBuffer = new StringBuffer(discription);
		String merid = "";
		Object merObj = PaymentState.sessionParams.get("merid");
		if(merObj!=null){
			merid = merObj.toString();
		}
		// The header is spliced in right after the opening brace. With fields present a comma
		// follows, so {"cardnum":"1"} becomes {"opcode":"X","merid":"M","cardnum":"1"}; with none,
		// {} becomes {"opcode":"X","merid":"M"}. merid is "" when sessionParams has no entry for
		// it.
		if(mainObject.length()==0)
			stringBuffer.insert(1,"\"opcode\":\""+this.opcode+"\",\"merid\":\""+merid+"\"");
		else
			stringBuffer.insert(1,"\"opcode\":\""+this.opcode+"\",\"merid\":\""+merid+"\",");
		
		plainMsg = stringBuffer.toString();
		return plainMsg;
	}
	
	public void setResultCode(String code){
		this.resultCode = code;
	}
	
	public void setResultInfo(String info){
		this.resultInfo = info;
	}

	public void handleResponse(String srcMessage) throws JSONException{
		String response = decryptData(srcMessage);
    	response = stripBom(response);
        Logger.debug("Cmd", "receive > cmd unpack after decrypt data -->> "+response);
        JSONObject jsonObject = new JSONObject(response);
        this.setResultCode(jsonObject.getString("tranresult"));
        this.setResultInfo(jsonObject.getString("resultinfo"));
        // Only this exact code triggers parseResponse. For any other code the subclass fields keep
        // their earlier values, and callers read getResultCode.
        if (this.getResultCode().equals("000000")){
        	this.parseResponse(jsonObject);
        }
	}
}
