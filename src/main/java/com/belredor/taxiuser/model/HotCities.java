/*
 * Serializable city record with thirteen text fields prefixed lc, each with a plain accessor.
 * Flags such as lcState, lcHot and lcHotType are kept as "0"/"1" strings, so checks need
 * String.equals rather than numeric comparison. The three-argument constructor fills only id, name
 * and abbreviation.
 */
package com.belredor.taxiuser.model;

import java.io.Serializable;

public class HotCities implements Serializable {

	/**
	 * Pinned for serialization compatibility; changing it invalidates previously serialized
	 * HotCities objects.
	 */
	private static final long serialVersionUID = 9192800986898519847L;

	/**
	 * Package-private like the fields of Coupon, so model-package classes can bypass the
	 * accessors.
	 */
	String lcId;//城市id
    String lcCode;//城市code
    String lcName;//城市名
    String lcAbridge;//城市简称
    /**
     * Coordinates are text, so callers must parse them to numbers before use; a null or malformed
     * value is not caught here.
     */
    String lcLng;//城市经度
    String lcLat;//城市纬度
    String lcCreateTime;//创建时间
    String lcState;//是否有效0无效，1有效
    String lcPid;//城市对应的父id
    String lcLevel;//城市级别
    String lcAddressCode;//地址CODE
    String lcHot;//是否热门城市0否，1是
    String lcHotType;//热门城市类型0出行热门城市，1城市专线寄件热门城市
    public String getLcId() {
        return lcId;
    }

    public void setLcId(String lcId) {
        this.lcId = lcId;
    }

    public String getLcCode() {
        return lcCode;
    }

    public void setLcCode(String lcCode) {
        this.lcCode = lcCode;
    }

    public String getLcName() {
        return lcName;
    }

    public void setLcName(String lcName) {
        this.lcName = lcName;
    }

    public String getLcAbridge() {
        return lcAbridge;
    }

    public void setLcAbridge(String lcAbridge) {
        this.lcAbridge = lcAbridge;
    }

    public String getLcLng() {
        return lcLng;
    }

    public void setLcLng(String lcLng) {
        this.lcLng = lcLng;
    }

    public String getLcLat() {
        return lcLat;
    }

    public void setLcLat(String lcLat) {
        this.lcLat = lcLat;
    }

    public String getLcCreateTime() {
        return lcCreateTime;
    }

    public void setLcCreateTime(String lcCreateTime) {
        this.lcCreateTime = lcCreateTime;
    }

    public String getLcState() {
        return lcState;
    }

    public void setLcState(String lcState) {
        this.lcState = lcState;
    }

    public String getLcPid() {
        return lcPid;
    }

    public void setLcPid(String lcPid) {
        this.lcPid = lcPid;
    }

    public String getLcLevel() {
        return lcLevel;
    }

    public void setLcLevel(String lcLevel) {
        this.lcLevel = lcLevel;
    }

    public String getLcAddressCode() {
        return lcAddressCode;
    }

    public void setLcAddressCode(String lcAddressCode) {
        this.lcAddressCode = lcAddressCode;
    }

    public String getLcHot() {
        return lcHot;
    }

    public void setLcHot(String lcHot) {
        this.lcHot = lcHot;
    }

    public String getLcHotType() {
        return lcHotType;
    }

    public void setLcHotType(String lcHotType) {
        this.lcHotType = lcHotType;
    }

    /**
     * Stores the cityCode argument in lcAbridge, not lcCode, so lcCode stays null. For example,
     * new HotCities("X", "SH", "7") gives lcId "7", lcName "X", lcAbridge "SH" and lcCode null.
     */
    public HotCities(String cityName, String cityCode, String cityId) {
        this.lcId = cityId;
        this.lcName = cityName;
        this.lcAbridge = cityCode;
    }

    /**
     * Leaves every field null for filling through setters.
     */
    public HotCities() {
    }

    /**
     * Lists all thirteen fields; update it when adding a field.
     */
    @Override
    public String toString() {
        return "HotCities{" +
                "lcId='" + lcId + '\'' +
                ", lcCode='" + lcCode + '\'' +
                ", lcName='" + lcName + '\'' +
                ", lcAbridge='" + lcAbridge + '\'' +
                ", lcLng='" + lcLng + '\'' +
                ", lcLat='" + lcLat + '\'' +
                ", lcCreateTime='" + lcCreateTime + '\'' +
                ", lcState='" + lcState + '\'' +
                ", lcPid='" + lcPid + '\'' +
                ", lcLevel='" + lcLevel + '\'' +
                ", lcAddressCode='" + lcAddressCode + '\'' +
                ", lcHot='" + lcHot + '\'' +
                ", lcHotType='" + lcHotType + '\'' +
                '}';
    }
}
