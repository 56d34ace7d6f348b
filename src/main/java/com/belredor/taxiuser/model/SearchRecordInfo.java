/*
 * Plain mutable holder of one search row; isDB defaults to false, so a row counts as a located
 * place until setDB(true) marks it as stored.
 */
package com.belredor.taxiuser.model;

/**
 * One row of the place search: a stored record (isDB) or a located place.
 */
public class SearchRecordInfo {

	private String name;

	private String addressName;

	private boolean isDB;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public boolean isDB() {
		return isDB;
	}

	public void setDB(boolean DB) {
		isDB = DB;
	}
}
