package com.cyvivio.app.main.market.quotation.entity;

/**
 * One open/close session of a trade day, in minutes from the start of the trade day (a negative
 * open belongs to the night session of the day before).
 */
public interface IOCTime extends java.io.Serializable {

    int getOpen();

    int getClose();
}
