package com.cyvivio.app.entity;

import com.cyvivio.app.main.market.entity.Field;
import com.cyvivio.app.main.market.quotation.entity.Symbol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.Keyed;

/**
 * 排行榜股票
 */
public class RankingStock implements Keyed, Serializable {
    //自己拼的类别标识
    public int type;

    /**
     * These values are stored in type and passed to getField; RT_US_CN_RISE and RT_US_TEC_RISE
     * have no case there, so they get an empty Field.
     */
    public static final int RT_HK_RISE = 0;
    public static final int RT_HK_FALL = 1;
    public static final int RT_HK_VOLUME = 2;//港股成交量
    public static final int RT_HK_AMOUNT = 3;//港股成交额

    public static final int RT_US_CN_RISE = 4; //美股--中国股涨幅榜
    public static final int RT_US_TEC_RISE = 5;//美股--科技涨幅榜
    public static final int RT_US_RISE = 6;//美股--美股涨幅榜

    //沪深市场
    public static final int RT_HS_RISE = 7;//沪深涨幅榜
    public static final int RT_HS_FALL = 8;// 沪深跌幅榜
    public static final int RT_HS_HSRATE = 9;//沪 深换手率排名
    public static final int RT_HS_AMOUNT = 10; //沪深成交额排名
    public static final int RT_HS_AMPLITUDE = 11;//沪深振幅排名

    public static final int RT_HK_MAIN_GEM_RISE = 12;
    public static final int RT_HK_MAIN_RISE = 13;//港股主板涨幅榜
    public static final int RT_HK_GEM_RISE = 14;//港股创业板涨幅榜


    // 对应的详细 SYMBOL
    public Symbol rankingStock;


    public RankingStock() {
    }

    public static Field getField(int type) {
        // Maps a ranking type to its query Field. Rise and fall lists for the same markets differ
        // only in the third argument, 1 versus 0, and RT_HK_MAIN_RISE shares RT_HK_RISE's field.
        // Any type without a case falls through to the no-argument Field.
        switch (type) {
            case RT_US_RISE:
                return new Field(0, 2, 1, new int[]{40000});
            case RT_HS_RISE:
                return new Field(0, 2, 1, getHSMarkets());
            case RT_HS_AMOUNT:
                return new Field(0, 4, 1, getHSMarkets());
            case RT_HS_FALL:
                return new Field(0, 2, 0, getHSMarkets());
            case RT_HS_AMPLITUDE:
                return new Field(0, 8, 1, getHSMarkets());
            case RT_HS_HSRATE:
                return new Field(0, 6, 1, getHSMarkets());
            case RT_HK_MAIN_GEM_RISE:
                return new Field(0, 2, 1, new int[]{2002, 2031});
            case RT_HK_MAIN_RISE:
            case RT_HK_RISE:
                return new Field(0, 2, 1, new int[]{2002});
            case RT_HK_FALL:
                return new Field(0, 2, 0, new int[]{2002});
            case RT_HK_VOLUME:
                return new Field(0, 5, 1, new int[]{2002});
            case RT_HK_AMOUNT:
                return new Field(0, 4, 1, new int[]{2002});

            case RT_HK_GEM_RISE:
                return new Field(0, 2, 1, new int[]{2031});
            default:
                return new Field();

        }
    }

    private static int[] getHSMarkets() {
        // Returns a new array on each call, so a caller that changes it cannot affect other
        // Fields.
        return new int[]{1, 1001, 1004, 1008};
    }

    public static List<RankingStock> transferSymbol(int type, List<Symbol> dSymbols) {
        // dSymbols must not be null; the order is kept, and each Symbol is wrapped, not copied,
        // with the same type.
        List<RankingStock> stocks = new ArrayList<>(dSymbols.size());
        for (Symbol symbol : dSymbols) {
            RankingStock stock = new RankingStock();
            stock.rankingStock = symbol;
            stock.type = type;
            stocks.add(stock);
        }
        return stocks;
    }

    @Override
    public String getKey() {
        // Entries without a symbol all share one fixed key.
        return rankingStock != null ? rankingStock.getKey() : "ranking-stock";
    }
}
