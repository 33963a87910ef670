package cn.alrovan.model;

import java.io.Serializable;

/**
 * Serializable result holder. Fields default to empty strings, so getOrderId returns an empty
 * string rather than null before setOrderId is called.
 */
public class PayResult implements Serializable {

	private String orderId = "";
	private String status = "";
	private String message = "";
	private String extra = "";

	/**
	 * @return the orderId
	 */
	public String getOrderId() {
		return orderId;
	}

	/**
	 * @param orderId
	 *            the orderId to set
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @param extra
	 *            the extra to set
	 */
	public void setExtra(String extra) {
		this.extra = extra;
	}

}
