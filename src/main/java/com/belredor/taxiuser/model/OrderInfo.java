/*
 * Plain mutable holder of one order row; all nine fields are Strings set one by one and never
 * checked, so any of them may be null.
 */
package com.belredor.taxiuser.model;

/**
 * One row of the order lists (get_order_list, get_order_invoice_list).
 */
public class OrderInfo {

	/**
	 * orderId and orderNo are separate fields; nothing here derives one from the other.
	 */
	private String orderId;

	private String orderNo;

	/**
	 * Type, status and trip type are raw server values with no enum or mapping behind them in this
	 * class.
	 */
	private String orderType;

	private String orderStatus;

	private String orderTripType;

	private String startLocation;

	private String endLocation;

	private String startTime;

	/**
	 * Price stays text, so sorting or summing must parse it; compared as Strings, "9" sorts after
	 * "10".
	 */
	private String orderPrice;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderTripType() {
		return orderTripType;
	}

	public void setOrderTripType(String orderTripType) {
		this.orderTripType = orderTripType;
	}

	public String getStartLocation() {
		return startLocation;
	}

	public void setStartLocation(String startLocation) {
		this.startLocation = startLocation;
	}

	public String getEndLocation() {
		return endLocation;
	}

	public void setEndLocation(String endLocation) {
		this.endLocation = endLocation;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

}
