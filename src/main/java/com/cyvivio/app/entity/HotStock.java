/*
 * Describes one block row: block name, code and market, flows, change and rise/fall counts, plus a
 * stocks list whose first entry is the featured stock. create builds a row holding a single
 * BaseStock, copy(BlockSort) fills the block fields from the quote SDK, and copy(Symbol) refreshes
 * that first stock. getKey and getBaseStockForBlock identify the block itself through BlockMarket
 * and BlockCode.
 */
package com.cyvivio.app.entity;

import android.text.TextUtils;

import com.cyvivio.app.main.market.quotation.entity.Symbol;
import com.cyvivio.app.main.market.quotation.MarketUtils;

import java.util.ArrayList;
import java.util.List;

import net.valvarex.quote.sdk.entity.BlockSort;
import net.valvarex.quote.sdk.entity.Quotation;

import unnamed.Keyed;

public class HotStock implements Keyed {
    /**
     * Values for the type field; this class does not read them.
     */
    public static final int HT_HK_INDUSTRY = 20;
    public static final int HT_US_INDUSTRY = 25;
    public static final int HT_HS_INDUSTRY = 30;
    public static final int HT_HS_CONCEPT = 35;
    public String BlockName;
    public String BlockName_T;
    public String BlockCode;
    public double CapticalFlow;
    public double Change;
    public int type;
    public int BlockMarket;
    public double circValue;
    /**
     * -1 means not yet filled; copy(BlockSort) replaces both.
     */
    public int RiseCounts = -1;
    public int FallCounts = -1;
    public String StockName;
    public double StockRise;
    public double MarketRate;
    public double PeRate;
    public String Code;
    public int Market;
    // 成份股列表
    public List<BaseStock> stocks;

    public String StrName;
    public double AvgRise;
    public double WeekRise;
    public double MonthRise;
    public double AnnualRise;
    public double TotalAmount;


    public double WeightRise;

    public int ID;
    public Quotation stock;
    public double index_rise;
    public double mainSellAmount;
    public double mainBuyAmount;
    public double mainNetAmount;

    public HotStock() {
    }

    /**
     * The stock list always gets exactly one BaseStock built from the arguments, so getBaseStock
     * and getDec find it at index 0; BlockName_T gets the same name as BlockName, and BlockCode
     * stays null.
     */
    public static HotStock create(String name, int blockMarket, String stockName, String code, int market, double price, double preClose, int dec) {
        HotStock stock = new HotStock();
        stock.BlockName = name;
        stock.BlockName_T = name;
        stock.BlockMarket = blockMarket;
        stock.stocks = new ArrayList<>(1);
        BaseStock symbol = new BaseStock();
        symbol.name = stockName;
        symbol.code = code;
        symbol.marketId = market;
        symbol.price = price;
        symbol.lastClose = preClose;
        symbol.dec = dec;

        stock.stocks.add(symbol);
        return stock;
    }

    public static HotStock createEmptyHotStock() {
        // The placeholder stock has a null code, so later copy(Symbol) calls never match it and
        // leave it unchanged.
        return create("--", 0, "--", null, -1, Double.NaN, Double.NaN, 2);
    }

    @Override
    public String getKey() {
        // The key comes from the block, not from its stocks, so two rows for the same block share
        // a key.
        return MarketUtils.buildKey(this.BlockMarket, this.BlockCode);
    }

    public void copy(Symbol p_hk_pushbk) {
        // Only the first stock is refreshed, and BaseStock.copy(Symbol) ignores a symbol whose
        // market or code differs from that stock's.
        if (p_hk_pushbk != null && this.stocks != null && this.stocks.size() >= 1) {
            this.stocks.get(0).copy(p_hk_pushbk);
        }
    }

    public BaseStock getBaseStock() {
        if (this.stocks != null && this.stocks.size() >= 1) {
            return this.stocks.get(0);
        }
        return null;
    }

    public BaseStock getBaseStockForBlock() {
        // A null BlockCode becomes empty text; the returned BaseStock stands for the block itself,
        // with idtype 3 and blockId set to ID.
        String blockCode = TextUtils.isEmpty(BlockCode) ? "" : BlockCode;
        BaseStock symbol = new BaseStock(BlockMarket, blockCode);
        symbol.idtype = 3;
        symbol.blockId = this.ID;
        return symbol;
    }

    public int getDec() {
        // Falls back to 2, the BaseStock default, when there is no stock.
        if (stocks != null && stocks.size() > 0) {
            return stocks.get(0).dec;
        }
        return 2;
    }

    public void copy(BlockSort blockSort) {
        // Fills only block and lead-stock summary fields; the stocks list, BlockName_T and the
        // flow values keep their previous values.
        if (blockSort != null) {
            BlockName = blockSort.getBlockName();
            BlockCode = blockSort.getBlockCode();
            BlockMarket = blockSort.getBlockMarket();
            StockName = blockSort.getStockName();
            StockRise = blockSort.getStockRiseRate();
            index_rise = blockSort.getIndexRise();
            Market = blockSort.getMarketId();
            Code = blockSort.getCode();
            RiseCounts = blockSort.getRiseCount();
            FallCounts = blockSort.getFallCount();
        }
    }
}
