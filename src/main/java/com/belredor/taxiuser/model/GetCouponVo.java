/*
 * Serializable coupon view with text fields for id, name, type, validity window, remarks and
 * status, plus BigDecimal face value and discount. Its only constructor fills name, validity
 * window and face value. The other fields stay null until their setters run.
 */
package com.belredor.taxiuser.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class GetCouponVo implements Serializable {

    /**
     * Pinned so serialized instances stay compatible across builds of this class.
     */
    private static final long serialVersionUID = -8069312410199515393L;

    private  String couponId;                     //优惠券id
    private  String couponName;                   //优惠券名称
//    1普通优惠券，2普通满减优惠券，3普通折扣优惠券，4城际优惠券，5城乡优惠券，6接送机优惠券，7内购优惠券,11注册优惠券
    private  String couponSettingType;           //优惠券设置类型
    /**
     * Validity times are text; nothing here parses them or checks their order.
     */
    private  String couponExpirationTimeOn;       //优惠券有效期起始时间
    private  String couponExpirationTimeOff;      //优惠券有效期-截止时间

    /**
     * BigDecimal keeps exact decimal amounts. Compare values with compareTo, since equals also
     * compares scale and treats 5.0 and 5.00 as different.
     */
    private BigDecimal couponMoney;               //优惠券面值
    private BigDecimal couponDiscount;            //优惠券折

    private  String couponRemarks;                //优惠券备注
    //优惠券获取状态(1已领取，2已使用，3已失效,4可领取, 5 已用完)
    private String couponStatus;

    public String getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(String couponStatus) {
        this.couponStatus = couponStatus;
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

    public BigDecimal getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(BigDecimal couponMoney) {
        this.couponMoney = couponMoney;
    }

    public BigDecimal getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(BigDecimal couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public String getCouponRemarks() {
        return couponRemarks;
    }

    public void setCouponRemarks(String couponRemarks) {
        this.couponRemarks = couponRemarks;
    }

    /**
     * With no no-argument constructor, new GetCouponVo() does not compile, so creators must supply
     * these four values. A null couponMoney is accepted and stored as is.
     */
    public GetCouponVo(String couponName, String couponExpirationTimeOn, String couponExpirationTimeOff, BigDecimal couponMoney) {
        this.couponName = couponName;
        this.couponExpirationTimeOn = couponExpirationTimeOn;
        this.couponExpirationTimeOff = couponExpirationTimeOff;
        this.couponMoney = couponMoney;
    }

}
