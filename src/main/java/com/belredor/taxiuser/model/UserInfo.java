/*
 * Holds a user's session credentials, profile details and two city lists as one Serializable
 * object. Some setters skip null or empty input instead of clearing the field, while the rest
 * assign directly.
 */
package com.belredor.taxiuser.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Implements Serializable, so the CityInfo elements inside both lists must be serializable too for
 * writing to succeed.
 */
public class UserInfo implements Serializable {
	/**
	 * 用户信息
	 */
	private static final long serialVersionUID = 5665111519479543682L;

	private String appId;

	private String appSecret;

	private String accessToken;

	private String sessionSecret;

	/**
	 * Boxed Long, null until set; unboxing it unset throws NullPointerException.
	 */
	private Long expiresIn;

	private String sessionKey;

	//头像地址
	private String userHeadPic;

	private String userLevel;

	private String userName;

	//验证标识
	private String authTicket;

	//时间信息
	private Date timestamp;

	//用户ID
	private String authUserId;

	private String  userId;

	//密码重置标识
	private String needRestPwd;

	//手机号码
	private String userPhone;

	private String locationCity;
	//性别 默认为（ 0：未填写 1:男  2：女）
	private int userSex;

	/**
	 * Both lists are kept by reference: the setters store the caller's list without copying, so
	 * later changes to that list show through the getters.
	 */
	private List<CityInfo> cityInInfos;

	private List<CityInfo> cityOutInfos;


	public String getUserId(){return userId;}

	/**
	 * Null or "" leaves userId unchanged, e.g. setUserId("") after setUserId("42") still reads
	 * "42", so this setter cannot clear it.
	 */
	public void setUserId(String userId){
		if(userId == null || userId.isEmpty()){

		}else{
			this.userId = userId;
		}
	}
	public List<CityInfo> getCityInInfos() {
		return cityInInfos;
	}

	public void setCityInInfos(List<CityInfo> cityInInfos) {
		this.cityInInfos = cityInInfos;
	}

	public List<CityInfo> getCityOutInfos() {
		return cityOutInfos;
	}

	public void setCityOutInfos(List<CityInfo> cityOutInfos) {
		this.cityOutInfos = cityOutInfos;
	}

	/**
	 * A new object reads 0, the not-filled-in code from the field note, since int fields default
	 * to 0.
	 */
	public int getUserSex() {
		return userSex;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}

	public String getLocationCity() {
		return locationCity;
	}

	public void setLocationCity(String locationCity) {
		this.locationCity = locationCity;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserHeadPic() {
		return userHeadPic;
	}

	public void setUserHeadPic(String userHeadPic) {
		this.userHeadPic = userHeadPic;
	}
	
	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAuthTicket() {
		return authTicket;
	}

	public void setAuthTicket(String authTicket) {
		// A null argument is ignored and the old ticket is kept; setAuthUserId, setAccessToken and
		// setSessionKey guard the same way, while setAppSecret and setSessionSecret accept null.
		if(authTicket != null) {
			this.authTicket = authTicket;
		}
	}

	public Date getTimestamp() {
		return timestamp;
	}

	/**
	 * Stores the Date object itself, so later changes made through the caller's reference also
	 * change this timestamp.
	 */
	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public String getAuthUserId() {
		return authUserId;
	}

	public void setAuthUserId(String authUserId) {
		if(authUserId != null) {
			this.authUserId = authUserId;
		}
	}

	public String getNeedRestPwd() {
		return needRestPwd;
	}

	public void setNeedRestPwd(String needRestPwd) {
		this.needRestPwd = needRestPwd;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		if(accessToken != null) {
			this.accessToken = accessToken;
		}
	}

	public String getSessionSecret() {
		return sessionSecret;
	}

	public void setSessionSecret(String sessionSecret) {
		this.sessionSecret = sessionSecret;
	}

	public Long getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(Long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		if(sessionKey != null) {
			this.sessionKey = sessionKey;
		}
	}

	@Override
	public String toString() {
		// Writes each field except userId as name=value, token and secret strings included, and
		// calls toString on both city lists.
		return "UserInfo{" +
				"appId='" + appId + '\'' +
				", appSecret='" + appSecret + '\'' +
				", accessToken='" + accessToken + '\'' +
				", sessionSecret='" + sessionSecret + '\'' +
				", expiresIn=" + expiresIn +
				", sessionKey='" + sessionKey + '\'' +
				", userHeadPic='" + userHeadPic + '\'' +
				", userLevel='" + userLevel + '\'' +
				", userName='" + userName + '\'' +
				", authTicket='" + authTicket + '\'' +
				", timestamp=" + timestamp +
				", authUserId='" + authUserId + '\'' +
				", needRestPwd='" + needRestPwd + '\'' +
				", userPhone='" + userPhone + '\'' +
				", locationCity='" + locationCity + '\'' +
				", userSex=" + userSex +
				", cityInInfos=" + cityInInfos +
				", cityOutInfos=" + cityOutInfos +
				'}';
	}
}
