/*
 * Getters only, so a reflective JSON reader fills the fields; rows is null when the input has
 * none.
 */
package com.belredor.taxiuser.model;

import java.util.List;

/**
 * The city table as JSON: {"name":"city","rows":[[id,name,pinyin],...]}.
 */
public class CityJsonBean {

	private String name;

	private List<List<String>> rows;

	public String getName() {
		return name;
	}

	public List<List<String>> getRows() {
		return rows;
	}
}
