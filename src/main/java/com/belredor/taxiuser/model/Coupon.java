/*
 * Serializable coupon record whose thirteen fields are all Strings, face value and discount
 * included, each with a plain getter and setter and all listed by toString. It has only the
 * implicit no-argument constructor, so instances start with every field null and are filled
 * through setters or direct field access.
 */
package com.belredor.taxiuser.model;

import java.io.Serializable;

public class Coupon implements Serializable{

	/**
	 * Pinned so serialized Coupon instances stay compatible; changing it breaks reading previously
	 * serialized objects.
	 */
	private static final long serialVersionUID = -8188355938567834258L;
	/**
	 * Fields have no access modifier, so other classes in the model package can read and write
	 * them directly, bypassing the setters.
	 */
	String couponId;//优惠券id
    String couponName;//优惠券名称
    String couponSettingType;//优惠券设置类型 1普通优惠券，2普通满减优惠券，3普通折扣优惠券，4城际优惠券，5城乡优惠券，6接送机优惠券，7内购优惠券
    /**
     * Validity bounds are kept as text exactly as received; nothing here parses them or checks
     * that the start precedes the end.
     */
    String couponExpirationTimeOn;//优惠券有效期起始时间
    String couponExpirationTimeOff;//优惠券有效期-截止时间
    /**
     * Amounts are Strings here, unlike the BigDecimal fields in GetCouponVo, so code doing
     * arithmetic must parse them and handle null or non-numeric text itself.
     */
    String couponMoney;//优惠券面值
    String couponDiscount;//优惠券折扣比例
    String lineType;//线路类型(1跨城2城乡3接送机)
    String orderTripType;//订单类型如送机合乘包车
    String couponRemarks;
    /**
     * Held as raw text; the class defines no mapping or check for its values.
     */
    String couponGetStatus;
    String couponIntegral;
    String couponPersonNumber;



    public String getCouponPersonNumber() {
        return couponPersonNumber;
    }

    public void setCouponPersonNumber(String couponPersonNumber) {
        this.couponPersonNumber = couponPersonNumber;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponSettingType() {
        return couponSettingType;
    }

    public void setCouponSettingType(String couponSettingType) {
        this.couponSettingType = couponSettingType;
    }

    public String getCouponExpirationTimeOn() {
        return couponExpirationTimeOn;
    }

    public void setCouponExpirationTimeOn(String couponExpirationTimeOn) {
        this.couponExpirationTimeOn = couponExpirationTimeOn;
    }

    public String getCouponExpirationTimeOff() {
        return couponExpirationTimeOff;
    }

    public void setCouponExpirationTimeOff(String couponExpirationTimeOff) {
        this.couponExpirationTimeOff = couponExpirationTimeOff;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public String getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(String couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public String getLineType() {
        return lineType;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    public String getOrderTripType() {
        return orderTripType;
    }

    public void setOrderTripType(String orderTripType) {
        this.orderTripType = orderTripType;
    }

    public String getCouponRemarks() {
        return couponRemarks;
    }

    public void setCouponRemarks(String couponRemarks) {
        this.couponRemarks = couponRemarks;
    }

    public String getCouponGetStatus() {
        return couponGetStatus;
    }

    public void setCouponGetStatus(String couponGetStatus) {
        this.couponGetStatus = couponGetStatus;
    }

    public String getCouponIntegral() {
        return couponIntegral;
    }

    public void setCouponIntegral(String couponIntegral) {
        this.couponIntegral = couponIntegral;
    }

    /**
     * Lists all thirteen fields in declaration order; a newly added field is left out of the
     * output unless it is added here too.
     */
    @Override
    public String toString() {
        return "Coupon{" +
                "couponId='" + couponId + '\'' +
                ", couponName='" + couponName + '\'' +
                ", couponSettingType='" + couponSettingType + '\'' +
                ", couponExpirationTimeOn='" + couponExpirationTimeOn + '\'' +
                ", couponExpirationTimeOff='" + couponExpirationTimeOff + '\'' +
                ", couponMoney='" + couponMoney + '\'' +
                ", couponDiscount='" + couponDiscount + '\'' +
                ", lineType='" + lineType + '\'' +
                ", orderTripType='" + orderTripType + '\'' +
                ", couponRemarks='" + couponRemarks + '\'' +
                ", couponGetStatus='" + couponGetStatus + '\'' +
                ", couponIntegral='" + couponIntegral + '\'' +
                ", couponPersonNumber='" + couponPersonNumber + '\'' +
                '}';
    }
}
