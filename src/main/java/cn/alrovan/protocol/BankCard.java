/*
 * Holds one bank card as OrderCmd fills it from each entry of the order reply's bankcardlist. It
 * is a plain field holder with no checks or conversion.
 */
package cn.alrovan.protocol;

public class BankCard {
	/**
	 * Every field starts as "", so a getter returns "" rather than null for any field no setter
	 * has touched.
	 */
	String bindId="", userId="", cardIndex="", bankId="", cardType="", cardNum="", cardIdNo="", cardName="",
			cardStatus="", bankName="", lastPayDate="", identType="";

	public BankCard()
	{
		
	}
	public String getBindId() {
		return bindId;
	}

	public void setBindId(String bindId) {
		this.bindId = bindId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBankId() {
		return bankId;
	}
	
	public void setCardIndex(String cardIndex) {
		this.cardIndex = cardIndex;
	}

	public String getCardType() {
		return cardType;
	}
	
	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getCardNum() {
		return cardNum;
	}
	
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardIdNo() {
		return cardIdNo;
	}
	
	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getCardName() {
		return cardName;
	}
	
	public void setCardIdNo(String cardIdNo) {
		this.cardIdNo = cardIdNo;
	}
	
	public String getBankName() {
		return bankName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	
	public void setCardStatus(String cardStatus) {
		this.cardStatus = cardStatus;
	}
	
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	
	public void setLastPayDate(String lastPayDate) {
		this.lastPayDate = lastPayDate;
	}

	/**
	 * The order reply carries no identity type for a bound card, so this stays "".
	 */
	public String getIdentType() {
		return identType;
	}
}
