/*
 * Represents one trade print, keyed by its time text plus its millisecond, and getFlagString turns
 * its type and flag into a one-character mark.
 */
package com.cyvivio.app.main.market.quotation.entity;

import unnamed.Keyed;

public class Tick implements Keyed {
    private final static int ETTSpecialLotDir = 1;//特殊整手交易-主动型
    private final static int ETTOddLot = 2;//零股交易
    private final static int ETTRejected = 3;//价格申报错误
    private final static int ETTSpecialLotNonDir = 4;//特殊整手交易-非主动型
    private final static int ETTAutomatchNonDir = 5;//系统自动撮合-非主动型
    private final static int ETTAutomatchDir = 6;// 系统自动撮合-主动型
    private final static int ETTPreOpening = 7;//盘前交易
    private final static int ETTAuction = 8;//集合竞价


    public String time;
    public long millisecond;
    public double price;
    public double volume;
    public double amount;
    public int flag; // 0 未知、1 主动买、2 主动卖
    public int type;
    public String serverTime;

    public String getFlagString() {
        // A type with a case here takes precedence over flag; type 5 and any unlisted type fall
        // through to the flag check, so type 5 with flag 1 gives B and an unknown type with flag 0
        // gives a space.
        switch (this.type) {
            case ETTSpecialLotDir:
                return "X";
            case ETTOddLot:
                return "D";
            case ETTRejected:
                return "*";
            case ETTSpecialLotNonDir:
                return "M";
            case ETTAutomatchDir:
                return "Y";
            case ETTPreOpening:
                return "P";
            case ETTAuction:
                return "U";
            default:
                break;
        }

        if (flag == 1) return "B";
        if (flag == 2) return "A";

        return " ";
    }

    @Override
    public String getKey() {
        return time + "_" + millisecond;
    }
}
