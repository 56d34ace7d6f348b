/*
 * Plain mutable holder of one order under an issued invoice; all five fields are Strings stored as
 * received, and an absent field simply stays null.
 */
package com.belredor.taxiuser.model;

/**
 * One order of an issued invoice (get_invoice_order_details).
 */
public class InvoiceOrderDetail {

	private String type;

	private String time;

	private String startLocation;

	private String endLocation;

	/**
	 * Price as text; nothing here parses or rounds it, so the value stays exactly the server's
	 * string.
	 */
	private String price;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStartLocation() {
		return startLocation;
	}

	public void setStartLocation(String startLocation) {
		this.startLocation = startLocation;
	}

	public String getEndLocation() {
		return endLocation;
	}

	public void setEndLocation(String endLocation) {
		this.endLocation = endLocation;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
