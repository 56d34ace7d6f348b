/*
 * Bundles four values handed over together in the constructor (a coupon id, a discount value, a
 * result string and an int timeOff) with plain getters and setters and no checks.
 */
package com.belredor.taxiuser.model;

public class MoneyResult
{
    private String couponId;
    /**
     * The double and int fields are primitives, so unlike the two String fields they can never be
     * null.
     */
    private double discoutValue;
    private String result;
    private int timeOff;

    public MoneyResult(String couponId, double discoutValue, String result, int timeOff)
    {
        this.couponId = couponId;
        this.discoutValue = discoutValue;
        this.result = result;
        this.timeOff = timeOff;
    }

    public String getCouponId()
    {
        return couponId;
    }

    public void setCouponId(String couponId)
    {
        this.couponId = couponId;
    }

    public double getDiscoutValue()
    {
        return discoutValue;
    }

    public void setDiscoutValue(double discoutValue)
    {
        this.discoutValue = discoutValue;
    }

    public String getResult()
    {
        return result;
    }

    public void setResult(String result)
    {
        this.result = result;
    }

    public int getTimeOff()
    {
        return timeOff;
    }

    public void setTimeOff(int timeOff)
    {
        this.timeOff = timeOff;
    }
}
