/*
 * Holds one decoded reply; success() compares code with the literal "0", so a null, missing or any
 * other code counts as failure, whatever data holds.
 */
package com.belredor.taxiuser.model;

/**
 * The envelope of every server reply: {"code":"0","msg":"","data":{...}}. Code "0" is success.
 */
public class BasePojo {

	public String code;

	public String msg;

	public Object data;

	public boolean success() {
		return "0".equals(code);
	}

	@Override
	public String toString() {
		return "BasePojo{" +
				"code='" + code + '\'' +
				", msg='" + msg + '\'' +
				", data=" + data +
				'}';
	}
}
