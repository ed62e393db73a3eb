/*
 * Lists chart panel kinds, each with a size and, for indicator panels, an indicator name. Each
 * five-day value is five times the matching one-day value. K-line, indicator and other panels
 * reuse the SMALL or BIG size.
 */
package com.cyvivio.app.main.market.chart.widget.widget;

public enum ChartPanelType {
    SMALL(90),
    BIG(120),

    /**
     * Evaluates to 19.
     */
    MIN_NUMBER(240 - 221),

    // 买卖盘
    AB_HANDICAP(60),

    ONE_DAY(240),
    FIVE_DAY(240 * 5),

    // 港股当日分时、5日分时
    HK_ONE_DAY(330),
    HK_FIVE_DAY(1650),

    // 美股当日分时、5日分时
    US_ONE_DAY(390),
    US_FIVE_DAY(1950),

    /**
     * SMALL is built before these constants, so its size of 90 is copied here when the enum
     * initializes; a later setSize on SMALL does not change them.
     */
    K_DAY_SMALL(SMALL.getSize()),
    K_MONTH_SMALL(SMALL.getSize()),
    K_WEEK_SMALL(SMALL.getSize()),
    K_MINUTES_SMALL(SMALL.getSize()),

    /**
     * Only constants built with a name carry one; the rest return null from getIndicatorName.
     */
    KDJ_SMALL("KDJ", SMALL.getSize()),
    VOL_SMALL("VOL", SMALL.getSize()),
    RSI_SMALL("RSI", SMALL.getSize()),
    MACD_SMALL("MACD", SMALL.getSize()),
    TREND_SMALL("TREND", SMALL.getSize()),

    OTHERS_SMALL(SMALL.getSize()),


    K_DAY_BIG(BIG.getSize()),
    K_MONTH_BIG(BIG.getSize()),
    K_WEEK_BIG(BIG.getSize()),
    K_MINUTES_BIG(BIG.getSize()),

    KDJ("KDJ", BIG.getSize()),
    VOL("VOL", BIG.getSize()),
    RSI("RSI", BIG.getSize()),
    MACD("MACD", BIG.getSize()),
    TREND("TREND", BIG.getSize()),

    OTHERS(BIG.getSize());

    private int size;
    private String indicatorName;

    ChartPanelType(int size) {
        this.size = size;
    }

    ChartPanelType(String indicatorName, int size) {
        this.indicatorName = indicatorName;
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public String getIndicatorName() {
        return indicatorName;
    }

    /**
     * Enum constants are single shared instances, so this changes the size for every user of the
     * constant.
     */
    public void setSize(int size) {
        this.size = size;
    }

    public void setIndicatorName(String indicatorName) {
        this.indicatorName = indicatorName;
    }
}
