/*
 * Read-only holder of the bound account: getters but no setters, so the four fields are set
 * reflectively from the reply, and toString prints all four.
 */
package com.belredor.taxiuser.model;

/**
 * The WeChat account bound to the user (appWxBinding); awbSex is a numeric string.
 */
public class WXBindInfo {

	private String awbOpenid;

	private String awbNickname;

	private String awbSex;

	private String awbHeadimgurl;

	public String getAwbOpenid() {
		return awbOpenid;
	}

	public String getAwbNickname() {
		return awbNickname;
	}

	/**
	 * Returned as the raw numeric string; callers map it to a label themselves.
	 */
	public String getAwbSex() {
		return awbSex;
	}

	public String getAwbHeadimgurl() {
		return awbHeadimgurl;
	}

	@Override
	public String toString() {
		return "WXBindInfo{" +
				"awbOpenid='" + awbOpenid + '\'' +
				", awbNickname='" + awbNickname + '\'' +
				", awbSex='" + awbSex + '\'' +
				", awbHeadimgurl='" + awbHeadimgurl + '\'' +
				'}';
	}
}
