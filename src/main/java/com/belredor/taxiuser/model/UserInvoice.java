/*
 * Plain mutable holder of one saved invoice title; the seven ic-prefixed fields are Strings set
 * one by one, and none is required or checked here.
 */
package com.belredor.taxiuser.model;

/**
 * One saved invoice title of the user (get_invoice_company companyList).
 */
public class UserInvoice {

	private String icName;

	/**
	 * icNo stays text, so leading zeros and letters survive, e.g. 0012 would become 12 as a
	 * number.
	 */
	private String icNo;

	private String icAddress;

	private String icPhone;

	private String icBankName;

	/**
	 * The account is text for the same reason: no digits are lost or reformatted.
	 */
	private String icBankAccount;

	private String icEmail;

	public String getIcName() {
		return icName;
	}

	public void setIcName(String icName) {
		this.icName = icName;
	}

	public String getIcNo() {
		return icNo;
	}

	public void setIcNo(String icNo) {
		this.icNo = icNo;
	}

	public String getIcAddress() {
		return icAddress;
	}

	public void setIcAddress(String icAddress) {
		this.icAddress = icAddress;
	}

	public String getIcPhone() {
		return icPhone;
	}

	public void setIcPhone(String icPhone) {
		this.icPhone = icPhone;
	}

	public String getIcBankName() {
		return icBankName;
	}

	public void setIcBankName(String icBankName) {
		this.icBankName = icBankName;
	}

	public String getIcBankAccount() {
		return icBankAccount;
	}

	public void setIcBankAccount(String icBankAccount) {
		this.icBankAccount = icBankAccount;
	}

	public String getIcEmail() {
		return icEmail;
	}

	public void setIcEmail(String icEmail) {
		this.icEmail = icEmail;
	}

}
