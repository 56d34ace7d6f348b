/*
 * Carries one order's full detail, from rider and route through price, driver and vehicle to
 * invoice, evaluation and payment state, as plain String fields behind getters and setters. No
 * method converts or checks anything: prices, coordinates, counts and status codes stay text,
 * start as null, and must be parsed by whoever reads them.
 */
package com.belredor.taxiuser.model;

import java.io.Serializable;

/**
 * Serializable with a fixed serialVersionUID; changing that number makes streams written before
 * the change fail to read back, and any added field must itself be serializable.
 */
public class OrderDetailInfo implements Serializable {
    /**
     * 订单详单信息
     */
	private static final long serialVersionUID = 117200429249030315L;
	//订单ID
	private String aoId;
	//订单编号
	private String aoNo;
	//用户手机号码
	private String abBindTel;
	// 乘客名称
	private String aoRiderName;
	// 乘客手机号
	private String aoRiderPhone;
	// 乘客类型
	private String aoRiderType;
	// 行程类型
	private String aoTripType;
	//订单类型
	private String aoType;
    // 起始地经度
	private String aoStartLng;
	// 起始地纬度
	private String aoStartLat;
    // 起始地址
	private String aoStartLocation;
    // 目的地经度
	private String aoEndLng;
    // 目的地纬度
	private String aoEndLat;
	// 目的地址
	private String aoEndLocation;
	// 订单状态
	private String aoStatus;
	// aoPrice->预估价格；aoRealPrice->实际价格（包含优惠券）
	// 行程预估价格
	private String aoPrice;
	// 立即订单：立即预约、实时预约； 标准执行
	private String aoOrderedType;
	// 用户加价
	private String aoUserRaisePrice;
	// 司机加价
	private String aoDriverRaisePrice;
	// 消息数量 待扩展
	private String aoQuantity;
	//实时预约有用，司机到达起点时间
	private String aoStartTime;
	//班次号 有用，待扩展
	private String aoFlightNo;
	//接机地址
	private String aoReceiverName;
	//接机电话
	private String aoReceiverPhone;
	//司机手机号码
	private String adPhone;
	//司机名称
	private String adName;
	//司机头像
	private String adHeadPic;
	//车辆品牌
	private String acBrand;
	//司机评分
	private String adGrade;
	//车辆型号
	private String acVersion;
	//车辆颜色
	private String acColor;
	//司机车牌号
	private String acNo;
	//司机总单量
	private String adTotalOrderCount;
	//车队电话
	private String scPhone;
	//订单附言
	private String aoRemark;
	//实际支付价格 实际价格：预估价格+加价；
	private String aoRealPrice;
	//优惠券优惠价格（不需要显示） 优惠券优惠后实际行程价格 = 预估价格-优惠 ；
	private String aoDiscountPrice;
	/**
	 * Like every price here, a string with no unit or format enforced.
	 */
	private String aoBreaksPrice;
	//是否开具发票 0不开具发票，1开具发票，2已开发票
	private String aoInvoice;
	
	//司机ID
	private String adId;
	//评价状态
	private String evaluateStatus;
	//订单评分
	private String evaluateGrade;
	//订单评论
	private String evaluateContent;
	//支付状态 0:未支付 1:已支付 2:挂账如果是企业则显示已支付
	private String aoPayStatus;


	/**
	 * Per the field notes, the trip price after the coupon is aoPrice minus this value: an
	 * estimate of '30' and a discount of '5' give 25, but only after a caller parses both strings,
	 * since nothing here does the subtraction.
	 */
	public String getAoDiscountPrice() {
		return aoDiscountPrice;
	}

	public void setAoDiscountPrice(String aoDiscountPrice) {
		this.aoDiscountPrice = aoDiscountPrice;
	}

	public String getAoBreaksPrice() {
		return aoBreaksPrice;
	}

	public void setAoBreaksPrice(String aoBreaksPrice) {
		this.aoBreaksPrice = aoBreaksPrice;
	}

	/**
	 * Returns the raw code; the field note's rule that a company's '2' shows as paid is left to
	 * the caller.
	 */
	public String getAoPayStatus() {
		return aoPayStatus;
	}

	public void setAoPayStatus(String aoPayStatus) {
		this.aoPayStatus = aoPayStatus;
	}

	public String getAoNo() {
		return aoNo;
	}

	public void setAoNo(String aoNo) {
		this.aoNo = aoNo;
	}

	/**
	 * Holds '0', '1' or '2' as text, or null if never set; compare with equals, since == on String
	 * checks identity.
	 */
	public String getAoInvoice() {
		return aoInvoice;
	}

	public void setAoInvoice(String aoInvoice) {
		this.aoInvoice = aoInvoice;
	}

	/**
	 * Per the field note the real price is the estimate plus the raise, e.g. '30' with a raise of
	 * '5' is 35, yet this only returns the stored string and never sums anything.
	 */
	public String getAoRealPrice() {
		return aoRealPrice;
	}

	public void setAoRealPrice(String aoRealPrice) {
		this.aoRealPrice = aoRealPrice;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	/**
	 * Evaluation status, grade and content are three independent strings; none is checked against
	 * the others.
	 */
	public String getEvaluateStatus(){
		return  evaluateStatus;
	}

	public void setEvaluateStatus(String evaluateStatus){
		this.evaluateStatus = evaluateStatus;
	}

	public String getEvaluateGrade(){
		return evaluateGrade;
	}
	public void setEvaluateGrade(String evaluateGrade){
		this.evaluateGrade = evaluateGrade;
	}

	public String getEvaluateContent(){
		return evaluateContent;
	}

	public void setEvaluateContent(String evaluateContent){
		this.evaluateContent = evaluateContent;
	}

	/**
	 * The user's and the driver's raise are kept apart; a total of both, e.g. '3' and '2' making
	 * 5, is left to the caller.
	 */
	public String getAoUserRaisePrice() {
		return aoUserRaisePrice;
	}

	public void setAoUserRaisePrice(String aoUserRaisePrice) {
		this.aoUserRaisePrice = aoUserRaisePrice;
	}

	public String getAoDriverRaisePrice() {
		return aoDriverRaisePrice;
	}

	public void setAoDriverRaisePrice(String aoDriverRaisePrice) {
		this.aoDriverRaisePrice = aoDriverRaisePrice;
	}

	public String getAoOrderedType() {
		return aoOrderedType;
	}

	public void setAoOrderedType(String aoOrderedType) {
		this.aoOrderedType = aoOrderedType;
	}

	public String getAoRiderType() {
		return aoRiderType;
	}

	public void setAoRiderType(String aoRiderType) {
		this.aoRiderType = aoRiderType;
	}

	public String getScPhone() {
		return scPhone;
	}

	public void setScPhone(String scPhone) {
		this.scPhone = scPhone;
	}

	/**
	 * aoId and aoNo are two separate strings; the class never derives one from the other.
	 */
	public String getAoId() {
		return aoId;
	}

	public void setAoId(String aoId) {
		this.aoId = aoId;
	}

	public String getAcBrand() {
		return acBrand;
	}

	public void setAcBrand(String acBrand) {
		this.acBrand = acBrand;
	}

	public String getAcColor() {
		return acColor;
	}

	public void setAcColor(String acColor) {
		this.acColor = acColor;
	}

	public String getAcNo() {
		return acNo;
	}

	public void setAcNo(String acNo) {
		this.acNo = acNo;
	}

	public String getAcVersion() {
		return acVersion;
	}

	public void setAcVersion(String acVersion) {
		this.acVersion = acVersion;
	}

	public String getAdHeadPic() {
		return adHeadPic;
	}

	public void setAdHeadPic(String adHeadPic) {
		this.adHeadPic = adHeadPic;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public String getAdPhone() {
		return adPhone;
	}

	public void setAdPhone(String adPhone) {
		this.adPhone = adPhone;
	}

	/**
	 * Latitude and longitude come back as separate strings; parse both, e.g. with
	 * Double.parseDouble, before use, and expect NumberFormatException on empty or non-numeric
	 * text.
	 */
	public String getAoEndLat() {
		return aoEndLat;
	}

	public void setAoEndLat(String aoEndLat) {
		this.aoEndLat = aoEndLat;
	}

	public String getAoEndLng() {
		return aoEndLng;
	}

	public void setAoEndLng(String aoEndLng) {
		this.aoEndLng = aoEndLng;
	}

	public String getAoEndLocation() {
		return aoEndLocation;
	}

	public void setAoEndLocation(String aoEndLocation) {
		this.aoEndLocation = aoEndLocation;
	}

	public String getAoFlightNo() {
		return aoFlightNo;
	}

	public void setAoFlightNo(String aoFlightNo) {
		this.aoFlightNo = aoFlightNo;
	}

	/**
	 * The estimate itself; the notes on aoRealPrice and aoDiscountPrice both start from this
	 * value.
	 */
	public String getAoPrice() {
		return aoPrice;
	}

	public void setAoPrice(String aoPrice) {
		this.aoPrice = aoPrice;
	}

	public String getAoRemark() {
		return aoRemark;
	}

	public void setAoRemark(String aoRemark) {
		this.aoRemark = aoRemark;
	}

	public String getAoRiderName() {
		return aoRiderName;
	}

	public void setAoRiderName(String aoRiderName) {
		this.aoRiderName = aoRiderName;
	}

	public String getAoRiderPhone() {
		return aoRiderPhone;
	}

	public void setAoRiderPhone(String aoRiderPhone) {
		this.aoRiderPhone = aoRiderPhone;
	}

    public String getAoReceiverName() {
        return aoReceiverName;
    }

    public void setAoReceiverName(String aoReceiverName) {
        this.aoReceiverName = aoReceiverName;
    }

	public String getAoReceiverPhone() {
		return aoReceiverPhone;
	}

	public void setAoReceiverPhone(String aoReceiverPhone) {
		this.aoReceiverPhone = aoReceiverPhone;
	}

	public void setAbBindTel(String abBindTel){this.abBindTel = abBindTel;}

	public String getAbBindTel(){return this.abBindTel;}
    public String getAoQuantity() {
		return aoQuantity;
	}

	public void setAoQuantity(String aoQuantity) {
		this.aoQuantity = aoQuantity;
	}

	public String getAoStartLat() {
		return aoStartLat;
	}

	public void setAoStartLat(String aoStartLat) {
		this.aoStartLat = aoStartLat;
	}

	public String getAoStartLng() {
		return aoStartLng;
	}

	public void setAoStartLng(String aoStartLng) {
		this.aoStartLng = aoStartLng;
	}

	public String getAoStartLocation() {
		return aoStartLocation;
	}

	public void setAoStartLocation(String aoStartLocation) {
		this.aoStartLocation = aoStartLocation;
	}

	/**
	 * Stored text with no date parsing; the field note says only real-time bookings use it.
	 */
	public String getAoStartTime() {
		return aoStartTime;
	}

	public void setAoStartTime(String aoStartTime) {
		this.aoStartTime = aoStartTime;
	}

	/**
	 * A status code held as a String, so compare it with string literals or parse it first.
	 */
	public String getAoStatus() {
		return aoStatus;
	}

	public void setAoStatus(String aoStatus) {
		this.aoStatus = aoStatus;
	}

	public String getAoTripType() {
		return aoTripType;
	}

	public void setAoTripType(String aoTripType) {
		this.aoTripType = aoTripType;
	}

	public String getAoType() {
		return aoType;
	}

	public void setAoType(String aoType) {
		this.aoType = aoType;
	}

    /**
     * Rating as text, e.g. '4.8'; parse it before any numeric use.
     */
    public String getAdGrade() {
        return adGrade;
    }

    public void setAdGrade(String adGrade) {
        this.adGrade = adGrade;
    }

    /**
     * A count kept as text: parse before comparing, since string order puts '10' before '9'.
     */
    public String getAdTotalOrderCount() {
        return adTotalOrderCount;
    }

    public void setAdTotalOrderCount(String adTotalOrderCount) {
        this.adTotalOrderCount = adTotalOrderCount;
    }
}
