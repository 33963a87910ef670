/*
 * Looks up a card number. putRequestFields sends it as cardnum, and a successful reply fills the
 * bank id, bank name and card type, which are all "" until then.
 */
package cn.alrovan.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class BankQueryCmd extends Cmd {
	
	String cardNum = "", bankId = "", bankName = "", cardType = "";
	
	public BankQueryCmd(String opcode){
		super.opcode = opcode;
	}

	public String getBankId() {
		return bankId;
	}

	public void setCardNum(String cardNum){
		this.cardNum = cardNum;
	}
	
	@Override
	public void putRequestFields(JSONObject mainObject) throws JSONException {
		if(mainObject == null) return;
		mainObject.put("cardnum", cardNum);
	}

	public String getBankName() {
		return bankName;
	}
	
	@Override
	public void parseResponse(JSONObject jsonObject) throws JSONException {
		// All three keys must be present, or getString throws JSONException.
		if(jsonObject == null) return;
		bankId = jsonObject.getString("bankid");
		bankName = jsonObject.getString("bankname");
		cardType = jsonObject.getString("cardtype");
	}

	public String getCardType() {
		return cardType;
	}
}
