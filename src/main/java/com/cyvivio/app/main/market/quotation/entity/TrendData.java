/*
 * Holds one point of an intraday trend, with prices and volumes kept as strings and the point
 * placed by a trade day plus a minute offset. The public constructor builds a point from an offset
 * and a price and derives serverTimeMills from the trade day. compareTo and equals both order and
 * match points by the absolute time DateTimeUtils computes from tradeDay and timeMills.
 */
package com.cyvivio.app.main.market.quotation.entity;

import unnamed.DateTimeUtils;

/**
 * 走势对象
 */
public class TrendData implements Comparable<TrendData>{


    /**
     * The constructor treats this as a minute offset from the start of tradeDay and converts it
     * with time * 60 * 1000.
     */
    private Long timeMills = 0L;

    /**
     * 当前现价
     */
    private String nowPrice = "";

    /**
     * 均价
     */
    private String averagePrice = "";

    private String amount = "";

    private String turnover = "";

    /**
     * 是否加5
     */
    private String isAddFive = "Y";

    /**
     * 交易日
     */
    private String tradeDay;

    private Long serverTimeMills = 0L;

    /**
     * Copies the position, prices and flag from data but resets amount and turnover to "0"; a null
     * argument leaves every field at its default, including a null tradeDay.
     */
    public TrendData(TrendData data) {
        if (data != null) {
            this.timeMills = data.timeMills;
            this.nowPrice = data.nowPrice;
            this.averagePrice = data.averagePrice;
            this.turnover = "0";
            this.isAddFive = data.isAddFive;
            this.amount = "0";
            this.tradeDay = data.tradeDay;
            this.serverTimeMills = data.serverTimeMills;
        }
    }

    /**
     * 分时走势对象
     *
     * @param time  minutes from the start of the trade day
     * @param price 当前价格
     * @param tradeDay 交易日
     */
    public TrendData(final long time, final String price, final String tradeDay) {
        // Uses the price as the average too, with zero amount and turnover.
        this(time, price, price, "0", "0", tradeDay);
    }

    private TrendData(final long time, final String nowPrice, final String averagePrice, final String amount, final String turnover, final String tradeDay) {
        this.timeMills = time;
        this.nowPrice = nowPrice;
        this.averagePrice = averagePrice;
        this.amount = amount;
        this.turnover = turnover;
        this.tradeDay = tradeDay;

        // Midnight of tradeDay in milliseconds plus the offset converted from minutes, so time 90
        // adds 5,400,000 ms; the result is then formatted and parsed back at whole-second
        // precision.
        long serverTime = DateTimeUtils.parseWithPatternLocked(tradeDay,"yyyy-MM-dd") + time * 60 * 1000;
        this.setServerTimeMills(DateTimeUtils.parseWithPatternLocked(DateTimeUtils.formatWithPattern(serverTime, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));

    }




    public String getAmount() {
        return amount;
    }

    public String getAveragePrice() {
        return averagePrice;
    }


    public String getIsAddFive() {
        return isAddFive;
    }

    public String getNowPrice() {
        return nowPrice;
    }


    public Long getServerTimeMills() {
        return this.serverTimeMills;
    }

    public void setServerTimeMills(Long serverTimeMills) {
        this.serverTimeMills = serverTimeMills;
    }


    public Long getTimeMills() {
        return timeMills;
    }

    public String getTradeDay() {
        return tradeDay;
    }


    public String getTurnover() {
        return turnover;
    }


    public void setAmount(String amount) {
        this.amount = amount;
    }


    public void setAveragePrice(String averagePrice) {
        this.averagePrice = averagePrice;
    }


    public void setIsAddFive(String isAddFive) {
        this.isAddFive = isAddFive;
    }


    public void setNowPrice(String nowPrice) {
        this.nowPrice = nowPrice;
    }


    public void setTimeMills(Long timeMills) {
        this.timeMills = timeMills;
    }

    public void setTradeDay(String tradeDay) {
        this.tradeDay = tradeDay;
    }


    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }

    public TrendData() {

    }


    @Override
    public String toString() {
        return "毫秒:" + timeMills + " 现价:" + nowPrice;
    }


    @Override
    public int compareTo(TrendData another) {
        // Compares the absolute times computed from each point's trade day and offset, not
        // timeMills alone, so equal offsets on different days stay distinct.
        return Long.compare(DateTimeUtils.parseDateTimeWithOffset(tradeDay, timeMills), DateTimeUtils.parseDateTimeWithOffset(another.getTradeDay(), another.getTimeMills()));

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TrendData data = (TrendData) obj;
        return DateTimeUtils.parseDateTimeWithOffset(tradeDay, timeMills) == DateTimeUtils.parseDateTimeWithOffset(data.getTradeDay(), data.getTimeMills());
    }

    @Override
    public int hashCode() {
        return timeMills != null ? timeMills.hashCode() : 0;
    }
}
