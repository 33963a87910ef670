/*
 * Fetches the current order, and the request carries only GlobalConstants.orderNo. A successful
 * reply fills the merchant, description, amount and SMS code fields, plus an optional list of
 * cards as BankCard objects. The getters return "" until a reply is parsed.
 */
package cn.alrovan.protocol;

import java.util.ArrayList;

import cn.alrovan.pppayment.global.GlobalConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCmd extends Cmd {
	
	private String merId ="";
	
	private String merName = "";
	
	private String merUserId = "";
	
	private String orderDesc = "";
	
	private String payAmt = "";
	
	private String feeAmount = "";

	private String orderStatus = "";
	
	private String smsAuthCodeNum = "";
	
	/**
	 * Stays null when the reply has no bankcardlist or it is JSON null, so callers must check
	 * before use.
	 */
	private ArrayList bankCardList = null;
	
	public OrderCmd(String opcode){
		super.opcode = opcode;
	}
	
	public ArrayList getBankCardList(){
		return bankCardList;
	}

	@Override
	public void putRequestFields(JSONObject mainObject) throws JSONException {
		if(mainObject==null) return;
		mainObject.put("orderno", GlobalConstants.orderNo);
	}

	public String getSmsAuthCodeNum(){
		return this.smsAuthCodeNum;
	}
	
	@Override
	public void parseResponse(JSONObject jsonObject) throws JSONException {
		if(jsonObject==null) return;
		// Each of these six keys is required, and a missing one throws JSONException before the
		// card list is read.
		merId = jsonObject.getString("merid");
		merName = jsonObject.getString("mername");
		merUserId = jsonObject.getString("meruserid");
		orderDesc = jsonObject.getString("orderdesc");
		payAmt = jsonObject.getString("payamt");
		smsAuthCodeNum = jsonObject.getString("smsauthcodenum");
		if (!jsonObject.isNull("bankcardlist")) {
			JSONArray dlist = jsonObject.getJSONArray("bankcardlist");
			// The list is replaced before the loop. If a card entry lacks any of its eleven keys,
			// getString throws and the list keeps only the cards read before it.
			bankCardList = new ArrayList(dlist.length());
	        for (int q = 0; q < dlist.length(); q++) {
	            BankCard cardItem = new BankCard();
	            JSONObject bankcard_obj = dlist.getJSONObject(q);
	            cardItem.setBindId(bankcard_obj.getString("bindid"));
	            cardItem.setUserId(bankcard_obj.getString("userid"));
	            cardItem.setCardIndex(bankcard_obj.getString("cardindex"));
	            cardItem.setBankId(bankcard_obj.getString("bankid"));
	            cardItem.setCardType(bankcard_obj.getString("cardtype"));
	            cardItem.setCardNum(bankcard_obj.getString("cardnum"));
	            cardItem.setCardIdNo(bankcard_obj.getString("cardidno"));
	            cardItem.setCardName(bankcard_obj.getString("cardname"));
	            // The reply key is cardstat, not cardstatus.
	            cardItem.setCardStatus(bankcard_obj.getString("cardstat"));
	            cardItem.setBankName(bankcard_obj.getString("bankname"));
	            cardItem.setLastPayDate(bankcard_obj.getString("lastpaydate"));
	            bankCardList.add(cardItem);
	        }
		}
	}
	
	public String getMerId(){
		return this.merId;
	}
	
	public String getOrderDesc(){
		return this.orderDesc;
	}
	
	public String getPayAmt(){
		return this.payAmt;
	}
	
	public String getPayAmountText(){
		return this.payAmt;
	}
	
	public String getOrderStatus(){
		return this.orderStatus;
	}

	/**
	 * The payer's phone: the merchant's user id of the order, the phone number the card form
	 * sends as userid.
	 */
	public String getPhone(){
		return this.merUserId;
	}

}
