/*
 * Holds an order's fare breakdown as boxed Double values (distance, duration, the charge for each,
 * night, long-distance and peak-hour surcharges, a minimum charge and a total) with getters and
 * setters and no arithmetic of its own.
 */
package com.belredor.taxiuser.model;

import java.io.Serializable;

public class OrderPrice implements Serializable {
    /**
     * 订单价格信息
     */
	private static final long serialVersionUID = 8383845108165323991L;
	//行程公里数、时长、里程费、时长费、夜间费、超公里费
	private Double mileage;
	/**
	 * Every field here is a Double object that stays null until set, so unboxing an unset value,
	 * e.g. double d = getDuration(), throws NullPointerException.
	 */
	private Double duration;
	private Double durationPrice;
	private Double mileagePrice;
	private Double nightPrice;
	//超公里费
	private Double longdistPrice;
	private Double peakhourPrice;
	//最低消费
	private Double minPrice;
	//订单总价格
	private Double totalPrice;

	/**
	 * Returned as stored; it is not recomputed from the parts or checked against minPrice.
	 */
	public Double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public Double getlongdistPrice() {
		return longdistPrice;
	}

	public void setLongdistPrice(Double longdistPrice) {
		this.longdistPrice = longdistPrice;
	}

	public Double getDuration() {
		return duration;
	}

	public void setDuration(Double duration) {
		this.duration = duration;
	}

	public Double getDurationPrice() {
		return durationPrice;
	}

	public void setDurationPrice(Double durationPrice) {
		this.durationPrice = durationPrice;
	}

	public Double getMileagePrice() {
		return mileagePrice;
	}

	public void setMileagePrice(Double mileagePrice) {
		this.mileagePrice = mileagePrice;
	}

	public Double getNightPrice() {
		return nightPrice;
	}

	public void setNightPrice(Double nightPrice) {
		this.nightPrice = nightPrice;
	}

	public Double getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(Double minPrice) {
		this.minPrice = minPrice;
	}

	public Double getPeakhourPrice() {
		return peakhourPrice;
	}

	public void setPeakhourPrice(Double peakhourPrice) {
		this.peakhourPrice = peakhourPrice;
	}

	public Double getMileage() {
		return mileage;
	}

	public void setMileage(Double mileage) {
		this.mileage = mileage;
	}
}
