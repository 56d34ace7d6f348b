/*
 * Plain mutable holder of one invoice; every field, money and time included, is a String stored as
 * received, so no parsing, formatting or check happens here.
 */
package com.belredor.taxiuser.model;

/**
 * One issued invoice (get_invoice_list).
 */
public class InvoiceHistory {

	private String no;

	private String type;

	private String status;

	private String time;

	private String name;

	private String email;

	/**
	 * Money is text: any sum must parse it first, since adding two Strings joins them, e.g. "12" +
	 * "3" gives "123".
	 */
	private String money;

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

}
