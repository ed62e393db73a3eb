package com.cyvivio.app.main.market.quotation.entity;

/**
 * The trading sessions of a market ({@link MarketInfo}) or of one trade-time id
 * ({@link SymbolOCTime}); times are minutes from the start of the trade day.
 */
public interface ITradeTime extends java.io.Serializable {

    int findNightPlateFirstOpen();

    int findNightPlateLastOpen();

    /**
     * The session that contains the time, or null.
     */
    IOCTime findOCTimeBy(long time);

    /**
     * The session that contains the time once the sessions are shifted by the offset, or null.
     */
    IOCTime findOCTimeBy(long time, long offset);

    /**
     * The session at the index, or null.
     */
    IOCTime findOCTimeBy(int index);

    int getFirstClose();

    int getFirstOpen();

    int getLastClose();

    int getLastOpen();

    int getOCTimeCount();

    int getOtherClose(int index);

    int getOtherOpen(int index);

    boolean hasNightPlate();

    String toJsonString();

    /**
     * The number of minute points of a trade day.
     */
    int getLineCount();
}
