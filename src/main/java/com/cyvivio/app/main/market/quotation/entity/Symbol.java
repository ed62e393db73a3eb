/*
 * Holds one instrument's quote snapshot: identity, names, price statistics, and ten levels each of
 * buy and sell price, volume and broker. Doubles start as NaN and brokers as -1 to mark values not
 * yet received. copyPush and copyPushTo merge through checkValue, which keeps the old value when
 * the incoming one is NaN or 0 (negative for brokers), so a partial push only overwrites what it
 * carries. The same price, volume and amount feed chart candles through updateForAddition and
 * update, and reach display code as formatted strings, colors and change figures that depend on
 * MarketCache lookups and a Context. clean empties most market data and raises a synchronized flag
 * that isClean reads and resetCleanState clears, while market and code are kept, so getKey keeps
 * working.
 */
package com.cyvivio.app.main.market.quotation.entity;

import android.content.Context;
import android.text.TextUtils;

import com.cyvivio.app.R;
import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.main.market.quotation.MarketCache;
import com.cyvivio.app.main.market.quotation.MarketUtils;
import com.cyvivio.app.main.market.quotation.SimpleStock;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import net.valvarex.quote.chart.layer.CandleChartLayer;
import net.valvarex.quote.sdk.entity.Quotation;

import unnamed.Keyed;
import unnamed.NumberFormatter;
import unnamed.ViewUtils2;

/**
 * Implements Keyed through getKey. Being Serializable, Java serialization also writes the attached
 * Finance, SymbolWarrant and UpDownNum fields, since none of them is transient.
 */
public class Symbol implements Serializable, Keyed {
    @SerializedName("market")
    public int market; //市場id
    @SerializedName("code")
    public String code; //證券代號
    @SerializedName("tradecode")
    public String tradeCode;    //交易代碼
    @SerializedName("name")
    public String name; //中文名
    @SerializedName("shortname")
    public String shortName; //中文短名
    @SerializedName("enname")
    public String enName; //英文名
    @SerializedName("ensname")
    public String ensName; //英文短名
    @SerializedName("twname")
    public String twName; //繁體中文名
    @SerializedName("twsname")
    public String twsName; //繁體中文短名
    @SerializedName("dec")
    public int dec; //保留小數位
    @SerializedName("time")
    public String time; //最近成交時間
    @SerializedName("millisecond")
    public long millisecond;
    public String serverTime; //資訊推送時間
    @SerializedName("incomeseason")
    public int incomeSeason;   //報告期
    @SerializedName("symflag")
    public long systemFlag;  //系统标记

    @SerializedName("spreadtablecode")
    public String spreadTableCode;    //多档报价的spreadtablecode

    @SerializedName("commoditycode")
    public String commodityCode;    //权证标的
    @SerializedName("lotsize")
    public long lotSize;     //多档委托单位
    public int tradeTimeId;  //交易时间表ID
    @SerializedName("expiredate")
    public String endDate;   //到期日
    @SerializedName("strikeprice")
    public double strikePrice = Double.NaN;    //行权价

    public int sortId = 0;

    /**
     * NaN marks a price not yet received. copyPushTo, getAvgOptionNewPrice and both candle methods
     * branch on Double.isNaN(price), and a push carrying NaN or 0 leaves it unchanged.
     */
    @SerializedName("now")
    public double price = Double.NaN;   //最新价(real time price)
    public int reqId = 1;
    @SerializedName("open")
    public double open = Double.NaN; //開盤價
    @SerializedName("close")
    public double close = Double.NaN;
    @SerializedName("high")
    public double high = Double.NaN;    //最高價
    @SerializedName("low")
    public double low = Double.NaN;   //最低價
    @SerializedName("avg")
    public double average = Double.NaN;   //平均價
    @SerializedName("lastclose")
    public double lastClose = Double.NaN;   //昨收
    @SerializedName("lastsettle")
    public double lastSettle = Double.NaN;  //对應期貨昨結價
    @SerializedName("settle")
    public double settle = Double.NaN;  //對應期貨結算價
    @SerializedName("curvolume")
    public double currVolume = Double.NaN; //現手數
    @SerializedName("volume")
    public double volume = Double.NaN;    //成交量
    @SerializedName("amount")
    public double amount = Double.NaN;    //成交額
    @SerializedName("volumerate")
    public double volumeRate = Double.NaN;    //量比
    @SerializedName("buyvolume")
    public double buyVolume = Double.NaN; //外盤
    @SerializedName("sellvolume")
    public double sellVolume = Double.NaN; //內盤
    @SerializedName("pe")
    public double pe = Double.NaN; //市盈
    @SerializedName("traderate")
    public double tradeRate = Double.NaN;
    @SerializedName("moneyin")
    public double moneyIn = Double.NaN;

    @SerializedName("riserate")
    public double riseRate = Double.NaN;
    @SerializedName("sellamount")
    public double sellAmount = Double.NaN;
    @SerializedName("lasthold")
    public double lastHold = Double.NaN;

    @SerializedName("curhold")
    public double curHold = Double.NaN; //現手持倉量
    @SerializedName("hold")
    public double hold = Double.NaN;

    @SerializedName("riselimit")
    public double riseLimit = Double.NaN;
    @SerializedName("falllimit")
    public double fallLimit = Double.NaN;
    @SerializedName("buyprice0")
    public double buyPrice0 = Double.NaN;
    @SerializedName("buyprice1")
    public double buyPrice1 = Double.NaN;
    @SerializedName("buyprice2")
    public double buyPrice2 = Double.NaN;
    @SerializedName("buyprice3")
    public double buyPrice3 = Double.NaN;
    @SerializedName("buyprice4")
    public double buyPrice4 = Double.NaN;
    @SerializedName("buyprice5")
    public double buyPrice5 = Double.NaN;
    @SerializedName("buyprice6")
    public double buyPrice6 = Double.NaN;
    @SerializedName("buyprice7")
    public double buyPrice7 = Double.NaN;
    @SerializedName("buyprice8")
    public double buyPrice8 = Double.NaN;
    @SerializedName("buyprice9")
    public double buyPrice9 = Double.NaN;

    @SerializedName("buyvol0")
    public double buyVolume0 = Double.NaN; //買0量
    @SerializedName("buyvol1")
    public double buyVolume1 = Double.NaN; //買1量
    @SerializedName("buyvol2")
    public double buyVolume2 = Double.NaN; //買2量
    @SerializedName("buyvol3")
    public double buyVolume3 = Double.NaN;    //買3量
    @SerializedName("buyvol4")
    public double buyVolume4 = Double.NaN;    //買4量
    @SerializedName("buyvol5")
    public double buyVolume5 = Double.NaN;    //買5量
    @SerializedName("buyvol6")
    public double buyVolume6 = Double.NaN;    //買6量
    @SerializedName("buyvol7")
    public double buyVolume7 = Double.NaN;    //買7量
    @SerializedName("buyvol8")
    public double buyVolume8 = Double.NaN;    //買8量
    @SerializedName("buyvol9")
    public double buyVolume9 = Double.NaN;    //買9量

    /**
     * The long checkValue treats any negative pushed broker as absent, so -1 both here and in a
     * push means no broker, while 0 is a real value that does overwrite.
     */
    @SerializedName("buybroker0")
    public long buyBroker0 = -1;    // -1为无
    @SerializedName("buybroker1")
    public long buyBroker1 = -1;
    @SerializedName("buybroker2")
    public long buyBroker2 = -1;
    @SerializedName("buybroker3")
    public long buyBroker3 = -1;
    @SerializedName("buybroker4")
    public long buyBroker4 = -1;
    @SerializedName("buybroker5")
    public long buyBroker5 = -1;
    @SerializedName("buybroker6")
    public long buyBroker6 = -1;
    @SerializedName("buybroker7")
    public long buyBroker7 = -1;
    @SerializedName("buybroker8")
    public long buyBroker8 = -1;
    @SerializedName("buybroker9")
    public long buyBroker9 = -1;
    @SerializedName("sellprice0")
    public double sellPrice0 = Double.NaN;
    @SerializedName("sellprice1")
    public double sellPrice1 = Double.NaN;
    @SerializedName("sellprice2")
    public double sellPrice2 = Double.NaN;
    @SerializedName("sellprice3")
    public double sellPrice3 = Double.NaN;
    @SerializedName("sellprice4")
    public double sellPrice4 = Double.NaN;
    @SerializedName("sellprice5")
    public double sellPrice5 = Double.NaN;
    @SerializedName("sellprice6")
    public double sellPrice6 = Double.NaN;
    @SerializedName("sellprice7")
    public double sellPrice7 = Double.NaN;
    @SerializedName("sellprice8")
    public double sellPrice8 = Double.NaN;
    @SerializedName("sellprice9")
    public double sellPrice9 = Double.NaN;

    @SerializedName("sellvol0")
    public double sellVolume0 = Double.NaN; //賣0量
    @SerializedName("sellvol1")
    public double sellVolume1 = Double.NaN; //賣1量
    @SerializedName("sellvol2")
    public double sellVolume2 = Double.NaN; //賣2量
    @SerializedName("sellvol3")
    public double sellVolume3 = Double.NaN;    //賣3量
    @SerializedName("sellvol4")
    public double sellVolume4 = Double.NaN; //賣4量
    @SerializedName("sellvol5")
    public double sellVolume5 = Double.NaN;    //賣5量
    @SerializedName("sellvol6")
    public double sellVolume6 = Double.NaN;    //賣6量
    @SerializedName("sellvol7")
    public double sellVolume7 = Double.NaN;    //賣7量
    @SerializedName("sellvol8")
    public double sellVolume8 = Double.NaN;    //賣8量
    @SerializedName("sellvol9")
    public double sellVolume9 = Double.NaN;    //賣9量

    @SerializedName("sellbroker0")
    public long sellBroker0 = -1; //    -1為無
    @SerializedName("sellbroker1")
    public long sellBroker1 = -1;
    @SerializedName("sellbroker2")
    public long sellBroker2 = -1;
    @SerializedName("sellbroker3")
    public long sellBroker3 = -1;
    @SerializedName("sellbroker4")
    public long sellBroker4 = -1;
    @SerializedName("sellbroker5")
    public long sellBroker5 = -1;
    @SerializedName("sellbroker6")
    public long sellBroker6 = -1;
    @SerializedName("sellbroker7")
    public long sellBroker7 = -1;
    @SerializedName("sellbroker8")
    public long sellBroker8 = -1;
    @SerializedName("sellbroker9")
    public long sellBroker9 = -1;

    /**
     * The reference prices and the order-imbalance pair are merged by copyPush and reset by clean
     * like the depth fields. orderImbDirection, being a String, keeps its value when the pushed
     * one is null or empty.
     */
    @SerializedName("referenceprice")
    public double referencePrice = Double.NaN;
    @SerializedName("referencelowerprice")
    public double referenceLowerPrice = Double.NaN;
    @SerializedName("referenceupperprice")
    public double referenceUpperPrice = Double.NaN;
    @SerializedName("orderimbquantity")
    public double orderImbQuantity = Double.NaN;
    @SerializedName("orderimbdirection")
    public String orderImbDirection;

    /**
     * Set by clean and cleared by resetCleanState; every read and write of it goes through
     * synchronized(this).
     */
    private boolean isClean = false;
    /**
     * Set to true by each copyPush, including the one copy(Symbol) makes, and lowered by
     * clearCopyPushState or setCopyPushState(false); accessed without a lock.
     */
    private boolean isCopyPush = false;

    /**
     * Null until copy(SymbolWarrant) accepts a matching warrant; until then getSymbolWarrant hands
     * out a fresh empty SymbolWarrant.
     */
    private SymbolWarrant warrant;
    /**
     * Replaced as a whole, not merged, by copy(Finance); getFinance falls back to a new instance
     * only when this reference is null.
     */
    private Finance finance = new Finance();
    /**
     * Created once and then updated in place by copy(UpDownNum), so a reference obtained earlier
     * from getUpDownNum sees later updates.
     */
    private UpDownNum upDownNum = new UpDownNum();

    /**
     * Copies only identity, names, dec, the two time strings, lotSize and tradeTimeId, leaving
     * every quote value as it was. Unlike copy(Symbol), there is no null check, so source must not
     * be null.
     */
    public void copySymbolDetail(Symbol source) {

        market = source.market;
        code = source.code;
        tradeCode = source.tradeCode;
        name = source.name;
        shortName = source.shortName;
        enName = source.enName;
        ensName = source.ensName;
        twName = source.twName;
        twsName = source.twsName;
        dec = source.dec;
        time = source.time;
        serverTime = source.serverTime;
        lotSize = source.lotSize;
        tradeTimeId = source.tradeTimeId;

    }

    //update by push
    public void copyPush(Symbol source) {
        // A null push is ignored and does not raise isCopyPush.
        if (source == null) {
            return;
        }

        // The flag is raised before any field changes, so it is true even when every incoming
        // value turns out to be absent.
        isCopyPush = true;
        // The two time strings are copied without a check, so a push that lacks them sets them to
        // null.
        serverTime = source.serverTime;
        time = source.time;
        // Each numeric field keeps its old value when the pushed one is NaN or 0. For example, old
        // price 10.2 with pushed 0 stays 10.2, while pushed 10.3 replaces it. lastClose,
        // lastSettle, riseLimit, fallLimit, moneyIn and lastHold are not merged here.
        price = checkValue(source.price, price);
        volume = checkValue(source.volume, volume);
        amount = checkValue(source.amount, amount);
        pe = checkValue(source.pe, pe);
        tradeRate = checkValue(source.tradeRate, tradeRate);
        volumeRate = checkValue(source.volumeRate, volumeRate);
        high = checkValue(source.high, high);
        low = checkValue(source.low, low);
        close = checkValue(source.close, close);
        open = checkValue(source.open, open);
        settle = checkValue(source.settle, settle);
        average = checkValue(source.average, average);
        buyVolume = checkValue(source.buyVolume, buyVolume);
        sellVolume = checkValue(source.sellVolume, sellVolume);
        sellAmount = checkValue(source.sellAmount, sellAmount);
        hold = checkValue(source.hold, hold);
        curHold = checkValue(source.curHold, curHold);
        currVolume = checkValue(source.currVolume, currVolume);
        riseRate = checkValue(source.riseRate, riseRate);
        strikePrice = checkValue(source.strikePrice, strikePrice);

        buyPrice0 = checkValue(source.buyPrice0, buyPrice0);
        buyPrice1 = checkValue(source.buyPrice1, buyPrice1);
        buyPrice2 = checkValue(source.buyPrice2, buyPrice2);
        buyPrice3 = checkValue(source.buyPrice3, buyPrice3);
        buyPrice4 = checkValue(source.buyPrice4, buyPrice4);
        buyPrice5 = checkValue(source.buyPrice5, buyPrice5);
        buyPrice6 = checkValue(source.buyPrice6, buyPrice6);
        buyPrice7 = checkValue(source.buyPrice7, buyPrice7);
        buyPrice8 = checkValue(source.buyPrice8, buyPrice8);
        buyPrice9 = checkValue(source.buyPrice9, buyPrice9);

        buyVolume0 = checkValue(source.buyVolume0, buyVolume0);
        buyVolume1 = checkValue(source.buyVolume1, buyVolume1);
        buyVolume2 = checkValue(source.buyVolume2, buyVolume2);
        buyVolume3 = checkValue(source.buyVolume3, buyVolume3);
        buyVolume4 = checkValue(source.buyVolume4, buyVolume4);
        buyVolume5 = checkValue(source.buyVolume5, buyVolume5);
        buyVolume6 = checkValue(source.buyVolume6, buyVolume6);
        buyVolume7 = checkValue(source.buyVolume7, buyVolume7);
        buyVolume8 = checkValue(source.buyVolume8, buyVolume8);
        buyVolume9 = checkValue(source.buyVolume9, buyVolume9);

        // Brokers use the long overload: a pushed -1 keeps the old broker id, while a pushed 0 or
        // above replaces it.
        buyBroker0 = checkValue(source.buyBroker0, buyBroker0);
        buyBroker1 = checkValue(source.buyBroker1, buyBroker1);
        buyBroker2 = checkValue(source.buyBroker2, buyBroker2);
        buyBroker3 = checkValue(source.buyBroker3, buyBroker3);
        buyBroker4 = checkValue(source.buyBroker4, buyBroker4);
        buyBroker5 = checkValue(source.buyBroker5, buyBroker5);
        buyBroker6 = checkValue(source.buyBroker6, buyBroker6);
        buyBroker7 = checkValue(source.buyBroker7, buyBroker7);
        buyBroker8 = checkValue(source.buyBroker8, buyBroker8);
        buyBroker9 = checkValue(source.buyBroker9, buyBroker9);

        sellPrice0 = checkValue(source.sellPrice0, sellPrice0);
        sellPrice1 = checkValue(source.sellPrice1, sellPrice1);
        sellPrice2 = checkValue(source.sellPrice2, sellPrice2);
        sellPrice3 = checkValue(source.sellPrice3, sellPrice3);
        sellPrice4 = checkValue(source.sellPrice4, sellPrice4);
        sellPrice5 = checkValue(source.sellPrice5, sellPrice5);
        sellPrice6 = checkValue(source.sellPrice6, sellPrice6);
        sellPrice7 = checkValue(source.sellPrice7, sellPrice7);
        sellPrice8 = checkValue(source.sellPrice8, sellPrice8);
        sellPrice9 = checkValue(source.sellPrice9, sellPrice9);

        sellVolume0 = checkValue(source.sellVolume0, sellVolume0);
        sellVolume1 = checkValue(source.sellVolume1, sellVolume1);
        sellVolume2 = checkValue(source.sellVolume2, sellVolume2);
        sellVolume3 = checkValue(source.sellVolume3, sellVolume3);
        sellVolume4 = checkValue(source.sellVolume4, sellVolume4);
        sellVolume5 = checkValue(source.sellVolume5, sellVolume5);
        sellVolume6 = checkValue(source.sellVolume6, sellVolume6);
        sellVolume7 = checkValue(source.sellVolume7, sellVolume7);
        sellVolume8 = checkValue(source.sellVolume8, sellVolume8);
        sellVolume9 = checkValue(source.sellVolume9, sellVolume9);

        sellBroker0 = checkValue(source.sellBroker0, sellBroker0);
        sellBroker1 = checkValue(source.sellBroker1, sellBroker1);
        sellBroker2 = checkValue(source.sellBroker2, sellBroker2);
        sellBroker3 = checkValue(source.sellBroker3, sellBroker3);
        sellBroker4 = checkValue(source.sellBroker4, sellBroker4);
        sellBroker5 = checkValue(source.sellBroker5, sellBroker5);
        sellBroker6 = checkValue(source.sellBroker6, sellBroker6);
        sellBroker7 = checkValue(source.sellBroker7, sellBroker7);
        sellBroker8 = checkValue(source.sellBroker8, sellBroker8);
        sellBroker9 = checkValue(source.sellBroker9, sellBroker9);

        referencePrice = checkValue(source.referencePrice, referencePrice);
        referenceLowerPrice = checkValue(source.referenceLowerPrice, referenceLowerPrice);
        referenceUpperPrice = checkValue(source.referenceUpperPrice, referenceUpperPrice);
        orderImbQuantity = checkValue(source.orderImbQuantity, orderImbQuantity);
        // The String field treats emptiness, rather than NaN, as the absent marker.
        orderImbDirection = TextUtils.isEmpty(source.orderImbDirection) ? orderImbDirection : source.orderImbDirection;
    }

    /**
     * True only when all four of price, currVolume, amount and average are NaN; any one number
     * among them makes it false. copyPush alone cannot make it true again, since it never writes
     * NaN over a number.
     */
    public boolean isPushingNothing() {
        return Double.isNaN(price)
                && Double.isNaN(currVolume)
                && Double.isNaN(amount)
                && Double.isNaN(average);
    }

    /**
     * 根据字段存在情况判断是否更新
     * NaN或0视为未返回该字段，保留原值
     */
    private double checkValue(double value, double defaultValue) {
        // Zero counts as absent too, so a push can never set one of these fields to 0. An exact 0
        // only arrives through direct assignments such as those in copy(Symbol) or copyOnly.
        return (!Double.isNaN(value) && value != 0) ? value : defaultValue;
    }

    /**
     * 负值视为未返回该字段，保留原值
     */
    private long checkValue(long source, long defaultValue) {
        // Only negative values count as absent, so 0 passes through and replaces the old value.
        return source < 0 ? defaultValue : source;
    }

    /**
     * 将NaN转为0
     */
    private double formatVolume(double source) {
        // Lets the five-level sums treat unreceived levels as empty instead of turning the whole
        // total into NaN.
        return Double.isNaN(source) ? 0: source;
    }

    /**
     * Takes identity, commodityCode, price, dec and tradeTimeId from a BaseStock and ignores a
     * null source. Price is assigned directly, so a NaN there clears the current price.
     */
    public void copyOnly(BaseStock source) {
        if (source == null) {
            return;
        }
        name = source.name;
        commodityCode = source.commodityCode;
        market = source.marketId;
        code = source.code;
        tradeCode = source.tradeCode;
        price = source.price;

        dec = source.dec;
        tradeTimeId = source.tradeTimeId;
    }

    /**
     * 期权类品种 定义平均价
     */
    public double getAvgOptionNewPrice(Context context) {
        // The null check runs before price is examined, so a null context yields NaN even when a
        // price is present.
        if (context == null) {
            return Double.NaN;
        }

        // Fallback order is latest price, then the level-0 buy price, then the level-0 sell price,
        // then the base from getRealLastClose. For example, price NaN, buyPrice0 NaN and
        // sellPrice0 5.2 return 5.2.
        if (!Double.isNaN(this.price)) {
            return this.price;
        }

        if (!Double.isNaN(this.buyPrice0)) {
            return this.buyPrice0;
        }

        if (!Double.isNaN(this.sellPrice0)) {
            return this.sellPrice0;
        }

        // The base is lastSettle for markets MarketCache reports as stock markets and lastClose
        // otherwise; if it is NaN as well, the method ends with NaN.
        double lastClose = getRealLastClose(context);
        if (!Double.isNaN(lastClose)) {
            return lastClose;
        }

        return Double.NaN;
    }

    /**
     * 清空Symbol对象中的大部分字段
     */
    public void clean() {
        // Only the flag write is synchronized; the field resets that follow are not.
        synchronized (this) {
            isClean = true;//该Symbol对象被清除
        }
        // market, code, shortName, dec, tradeTimeId, lastClose, lastSettle, riseLimit, fallLimit,
        // and the Finance, SymbolWarrant and UpDownNum objects are left untouched. getKey and
        // isSameAs therefore still identify the instrument after a clean.
        name = null;
        twName = null;
        twsName = null;
        tradeCode = null;

        enName = null;
        ensName = null;
        endDate = null;
        strikePrice = Double.NaN;
        commodityCode = null;
        spreadTableCode = null;
        // lotSize goes to 0, as this long field has no separate absent marker.
        lotSize = 0;
        serverTime = null;
        time = null;

        // Quote fields return to NaN and brokers to -1, the same markers the field initializers
        // use, so later pushes merge into an empty state.
        price = Double.NaN;
        volume = Double.NaN;
        amount = Double.NaN;
        pe = Double.NaN;
        tradeRate = Double.NaN;
        volumeRate = Double.NaN;
        high = Double.NaN;
        low = Double.NaN;
        close = Double.NaN;
        open = Double.NaN;
        settle = Double.NaN;
        average = Double.NaN;
        buyVolume = Double.NaN;
        sellVolume = Double.NaN;
        sellAmount = Double.NaN;
        hold = Double.NaN;
        curHold = Double.NaN;
        currVolume = Double.NaN;
        riseRate = Double.NaN;
        buyPrice0 = Double.NaN;
        buyPrice1 = Double.NaN;
        buyPrice2 = Double.NaN;
        buyPrice3 = Double.NaN;
        buyPrice4 = Double.NaN;
        buyPrice5 = Double.NaN;
        buyPrice6 = Double.NaN;
        buyPrice7 = Double.NaN;
        buyPrice8 = Double.NaN;
        buyPrice9 = Double.NaN;

        buyVolume0 = Double.NaN;
        buyVolume1 = Double.NaN;
        buyVolume2 = Double.NaN;
        buyVolume3 = Double.NaN;
        buyVolume4 = Double.NaN;
        buyVolume5 = Double.NaN;
        buyVolume6 = Double.NaN;
        buyVolume7 = Double.NaN;
        buyVolume8 = Double.NaN;
        buyVolume9 = Double.NaN;

        buyBroker0 = -1;
        buyBroker1 = -1;
        buyBroker2 = -1;
        buyBroker3 = -1;
        buyBroker4 = -1;
        buyBroker5 = -1;
        buyBroker6 = -1;
        buyBroker7 = -1;
        buyBroker8 = -1;
        buyBroker9 = -1;

        sellPrice0 = Double.NaN;
        sellPrice1 = Double.NaN;
        sellPrice2 = Double.NaN;
        sellPrice3 = Double.NaN;
        sellPrice4 = Double.NaN;
        sellPrice5 = Double.NaN;
        sellPrice6 = Double.NaN;
        sellPrice7 = Double.NaN;
        sellPrice8 = Double.NaN;
        sellPrice9 = Double.NaN;

        sellVolume0 = Double.NaN;
        sellVolume1 = Double.NaN;
        sellVolume2 = Double.NaN;
        sellVolume3 = Double.NaN;
        sellVolume4 = Double.NaN;
        sellVolume5 = Double.NaN;
        sellVolume6 = Double.NaN;
        sellVolume7 = Double.NaN;
        sellVolume8 = Double.NaN;
        sellVolume9 = Double.NaN;

        sellBroker0 = -1;
        sellBroker1 = -1;
        sellBroker2 = -1;
        sellBroker3 = -1;
        sellBroker4 = -1;
        sellBroker5 = -1;
        sellBroker6 = -1;
        sellBroker7 = -1;
        sellBroker8 = -1;
        sellBroker9 = -1;

        referencePrice = Double.NaN;
        referenceLowerPrice = Double.NaN;
        referenceUpperPrice = Double.NaN;
        orderImbQuantity = Double.NaN;
        orderImbDirection = null;
    }

    /**
     * Symbol对象是否被清除
     */
    public boolean isClean() {
        // Read under the same monitor as clean and resetCleanState, so a thread sees the latest
        // value another thread wrote there.
        synchronized (this) {
            return isClean;
        }
    }

    /**
     * 重置Symbol对象被清除标记
     */
    public void resetCleanState() {
        // Clears only the flag; the fields clean emptied stay empty until new data is copied in.
        synchronized (this) {
            isClean = false;
        }
    }


    /**
     * Matches on market id and code. It gives false when obj is null, or when this code is null or
     * empty even if obj has the same empty code; a null obj.code also gives false.
     */
    public boolean isSameAs(Symbol obj) {
        boolean result = false;
        if (obj != null && this.market == obj.market
                && !TextUtils.isEmpty(this.code)) {
            result = this.code.equals(obj.code);
        }
        return result;
    }

    /**
     * set copy push state
     */
    public void setCopyPushState(boolean state) {
        // Plain field write with no lock, unlike the isClean flag.
        this.isCopyPush = state;
    }

    /**
     * 清除copy push 的状态
     */
    public void clearCopyPushState() {
        // Same effect as setCopyPushState(false).
        this.isCopyPush = false;
    }

    /**
     * 获取copy push 状态
     */
    public boolean isCopyPush() {
        return this.isCopyPush;
    }

    /**
     * The fallback is a new instance on every call and is never stored, so changes made to it are
     * lost.
     */
    public Finance getFinance() {
        return finance != null ? finance : new Finance();
    }

    /**
     * Accepts the Finance only when its marketId equals market and this code is non-empty and
     * equal to its code; otherwise the call does nothing. The object itself is kept, so later
     * changes to it show through getFinance.
     */
    public void copy(Finance finance) {
        if (finance != null) {
            if (finance.marketId == market
                    && !TextUtils.isEmpty(code)
                    && code.equals(finance.code)) {
                this.finance = finance;
            }
        }
    }

    /**
     * Same market-and-code test that copy(Finance) makes inline, returned as a boolean.
     */
    public boolean isSameAs(Finance finance) {
        boolean result = false;
        if (finance != null && this.market == finance.marketId
                && !TextUtils.isEmpty(code)) {
            result = this.code.equals(finance.code);
        }
        return result;
    }

    /**
     * Returns an empty SymbolWarrant until a matching one is copied in; that placeholder is not
     * stored.
     */
    public SymbolWarrant getSymbolWarrant() {
        return warrant != null ? warrant : new SymbolWarrant();
    }

    /**
     * 复制
     */
    public void copy(SymbolWarrant warrant) {
        // Here the emptiness check is on the warrant's code rather than this code; a null
        // this.code simply fails equals and the warrant is ignored.
        if (warrant != null) {
            if (warrant.marketId == this.market
                    && !TextUtils.isEmpty(warrant.code)
                    && warrant.code.equals(this.code)) {
                this.warrant = warrant;
            }
        }
    }

    public UpDownNum getUpDownNum() {
        return upDownNum != null ? upDownNum : new UpDownNum();
    }

    //update up down num of block
    public void copy(UpDownNum source) {
        // Matching uses market alone, through isSameAs(UpDownNum). The values are copied into the
        // existing object rather than replacing it.
        if (isSameAs(source)) {
            upDownNum.market = source.market;
            upDownNum.block = source.block;
            upDownNum.up = source.up;
            upDownNum.down = source.down;
        }
    }

    /**
     * Compares only market; block plays no part in the match.
     */
    public boolean isSameAs(UpDownNum reference) {
        boolean result = false;
        if (reference != null) {
            result = reference.market == market;
        }
        return result;
    }


    /**
     * Overwrites identity, names, time strings, price, settle, lastSettle, lastClose and the
     * imbalance fields outright, then runs copyPush for the rest. Price, settle and the imbalance
     * pair are assigned first, so copyPush's checks compare them with themselves. A NaN or 0 from
     * source therefore does replace them here, unlike in a pure push, and copyPush also raises
     * isCopyPush.
     */
    public void copy(Symbol source) {
        if (source != null) {
            market = source.market;
            code = source.code;
            tradeCode = source.tradeCode;
            name = source.name;
            shortName = source.shortName;
            enName = source.enName;
            ensName = source.ensName;
            twName = source.twName;
            twsName = source.twsName;
            dec = source.dec;
            time = source.time;
            serverTime = source.serverTime;
            price = source.price;
            lastSettle = source.lastSettle;
            settle = source.settle;
            lastClose = source.lastClose;
            lotSize = source.lotSize;
            tradeTimeId = source.tradeTimeId;
            orderImbDirection = source.orderImbDirection;
            orderImbQuantity = source.orderImbQuantity;
            copyPush(source);
        }
    }

    /**
     * Sets only market and code; every quote field keeps its value.
     */
    public void copy(SimpleStock stock) {
        if (stock != null) {
            this.market = stock.marketId;
            this.code = stock.code;
        }
    }

    /**
     * Text of code, market, name, price, average, currVolume and amount; string concatenation
     * prints unreceived doubles as NaN.
     */
    public String getShowString() {
        return "[" + code +
                ", " + market +
                ", " + name +
                ", " + price + "," +
                average + "," +
                currVolume + "," +
                amount + "," +
                "]";
    }

    @Override
    public String getKey() {
        // Built from market and code only, which clean leaves intact, so the key stays the same
        // across clean and resetCleanState.
        return MarketUtils.buildKey(market, code);
    }

    @Override
    public String toString() {
        // commodityCode follows a slash and prints as null when unset.
        return "[" + market + ", " + code + "/" + commodityCode + ", " + name + "]";
    }

    /**
     * Fills a new candle from this Symbol. limitUp adds up traded volume, and limitDown holds
     * turnover: the server amount when MarketUtils.usesAmount is true, otherwise accumulated
     * volume times price. Example with usesAmount false, currVolume 200, price 10.5 and a candle
     * at 0 and 0: limitUp becomes 200 and limitDown 2100. The dec parameter shadows the field.
     */
    public void updateForAddition(CandleChartLayer.Candle candle, float prevClose, float last, int dec) {
        // Stays 0 when currVolume is NaN, so the turnover terms below add nothing.
        double volume = 0;
        if (!Double.isNaN(this.currVolume)) {
            candle.setLimitUp(candle.getLimitUp() + (float) this.currVolume); //成交量
            volume = this.currVolume;
        }

        // Amount replaces limitDown rather than adding to it.
        if (MarketUtils.usesAmount(market) && !Double.isNaN(this.amount)) {
            candle.setLimitDown((float) this.amount); //成交额
        }

        // With a price, all four OHLC values take it; without one, they take the last argument
        // instead.
        if (!Double.isNaN(this.price)) {
            candle.setHigh((float) this.price);
            candle.setLow((float) this.price);
            candle.setClose((float) this.price);
            candle.setOpen((float) this.price);

            if (!MarketUtils.usesAmount(market)) {
                candle.setLimitDown(candle.getLimitDown() + (float) (volume * this.price));
            }
        } else {
            candle.setHigh(last);
            candle.setLow(last);
            candle.setClose(last);
            candle.setOpen(last);

            if (!MarketUtils.usesAmount(market)) {
                // Open has just been set to last, so this term is volume times last; the setOpen
                // call must stay before it.
                candle.setLimitDown(candle.getLimitDown() + (float) volume * candle.getOpen());
            }
        }

        // The candle code is the time string, null if no time has been received.
        candle.setCode(time);
        candle.setPrevClose(prevClose);
        candle.setDecimals(dec);
    }

    /**
     * Merges this tick into an existing candle: high and low widen to include price, open is
     * overwritten with price, and volume is added on. Example: high 10.0, low 9.8 and price 10.2
     * give high 10.2, low 9.8, open 10.2. Each call adds currVolume again, so a tick must be
     * applied only once.
     */
    public void update(CandleChartLayer.Candle candle) {
        if (!Double.isNaN(this.price)) {
            candle.setHigh(Math.max(candle.getHigh(), (float) this.price));
            candle.setLow(Math.min(candle.getLow(), (float) this.price));
            candle.setOpen((float) this.price);
        }

        if (!Double.isNaN(this.amount) && MarketUtils.usesAmount(market)) {
            candle.setLimitDown((float) this.amount);
        }

        // The price block runs first, so getOpen here returns the newest price when there is one;
        // if price is NaN, the previous open prices the volume. For example, currVolume 300 with
        // open 10.2 adds 300 to limitUp and 3060 to limitDown when usesAmount is false.
        if (!Double.isNaN(this.currVolume)) {
            candle.setLimitUp(candle.getLimitUp() + (float) this.currVolume);

            if (!MarketUtils.usesAmount(market)) {
                candle.setLimitDown(candle.getLimitDown() + (float) this.currVolume * candle.getOpen());
            }
        }
    }

    /**
     * Writes this Symbol's values onto a Quotation. Through checkValue, q keeps its own value
     * wherever this one is NaN or 0; a null q is ignored.
     */
    public void copyPushTo(Quotation q) {
        if (q != null) {
            // Price is written whenever it is not NaN, so a 0 here does overwrite, unlike the
            // checked fields below.
            if (!Double.isNaN(this.price)) {
                q.setPrice(this.price);
                double last = q.getPrevClose();
                // The rise rate is skipped when prevClose is NaN or 0, which avoids dividing by
                // zero. Price 10.5 over prevClose 10 sets 0.05.
                if (!Double.isNaN(last) && last != 0) {
                    q.setPriceRiseRate((this.price - last) / last);
                }
            }
            if (!TextUtils.isEmpty(this.time)) {
                q.setTime(this.time);
            }
            q.setVolume(checkValue(this.volume, q.getVolume()));
            q.setAmount(checkValue(this.amount, q.getAmount()));

            q.setPeStatic(checkValue(this.pe, q.getPeStatic()));
            // tradeRate, volumeRate and riseRate are narrowed to float after the check.
            q.setTradeRate((float) checkValue(this.tradeRate, q.getTradeRate()));
            q.setVolumeRate((float) checkValue(this.volumeRate, q.getVolumeRate()));

            q.setHigh(checkValue(this.high, q.getHigh()));
            q.setLow(checkValue(this.low, q.getLow()));
            q.setClose(checkValue(this.close, q.getClose()));
            q.setOpen(checkValue(this.open, q.getOpen()));
            q.setSettle(checkValue(this.settle, q.getSettle()));
            q.setAvg(checkValue(this.average, q.getAvg()));

            q.setBuyVolume(checkValue(this.buyVolume, q.getBuyVolume()));
            q.setSellVolume(checkValue(this.sellVolume, q.getSellVolume()));
            q.setSellAmount(checkValue(this.sellAmount, q.getSellAmount()));
            q.setHold(checkValue(this.hold, q.getHold()));
            q.setCurrentVolume(checkValue(this.currVolume, q.getCurrentVolume()));
            // 服务端以百分数表示，转为小数
            q.setRiseRate((float) checkValue(this.riseRate / 100, q.getRiseRate()));
            q.setStrikePrice(checkValue(this.strikePrice, q.getStrikePrice()));
        }
    }

    /**
     * 统一对外变化率
     */
    public double getChangePct(Context context) {
        // The base is lastClose, switched to lastSettle through getSettlePrice when MarketCache
        // reports a stock market; NumberFormatter.relativeChange then combines price with that
        // base.
        double preClose = this.lastClose;
        if (MarketCache.isStockMarket(context, this.market)) {
            preClose = getSettlePrice();
        }
        return NumberFormatter.relativeChange(price, preClose);
    }

    /**
     * 统一对外变化值
     */
    public double getChange(Context context) {
        // Same base choice as getChangePct; the result comes from NumberFormatter.difference.
        double preClose = this.lastClose;
        if (MarketCache.isStockMarket(context, this.market)) {
            preClose = getSettlePrice();
        }

        return NumberFormatter.difference(this.price, preClose);
    }

    /**
     * Same as getChange(Context), but measures the given price instead of the price field.
     */
    public double getChange(Context context, double price) {
        double preClose = this.lastClose;
        if (MarketCache.isStockMarket(context, this.market)) {
            preClose = getSettlePrice();
        }
        return NumberFormatter.difference(price, preClose);
    }

    /**
     * Returns the base itself that the change methods pick; getAvgOptionNewPrice uses it as its
     * last fallback.
     */
    public double getRealLastClose(Context context) {
        double lastClose = this.lastClose;
        if (MarketCache.isStockMarket(context, this.market)) {
            lastClose = getSettlePrice();
        }

        return lastClose;
    }

    /**
     * Returns lastSettle, the previous settle, not the current settle field.
     */
    public double getSettlePrice() {
        return lastSettle;
    }

    /**
     * Level 0 comes first; -1 entries mark absent brokers.
     */
    public long[] getSellBrokers() {
        return new long[]{sellBroker0, sellBroker1, sellBroker2, sellBroker3,
                sellBroker4, sellBroker5, sellBroker6, sellBroker7,
                sellBroker8, sellBroker9};
    }

    /**
     * Every level is formatted with getDec, so a dec of 0 in the data formats with 2 places.
     */
    public String[] getSellPrices() {
        int dec = getDec();
        return new String[]{
                NumberFormatter.formatCompact(sellPrice0, dec),
                NumberFormatter.formatCompact(sellPrice1, dec),
                NumberFormatter.formatCompact(sellPrice2, dec),
                NumberFormatter.formatCompact(sellPrice3, dec),
                NumberFormatter.formatCompact(sellPrice4, dec),
                NumberFormatter.formatCompact(sellPrice5, dec),
                NumberFormatter.formatCompact(sellPrice6, dec),
                NumberFormatter.formatCompact(sellPrice7, dec),
                NumberFormatter.formatCompact(sellPrice8, dec),
                NumberFormatter.formatCompact(sellPrice9, dec)};
    }

    public long[] getBuyBrokers() {
        return new long[]{buyBroker0, buyBroker1, buyBroker2, buyBroker3,
                buyBroker4, buyBroker5, buyBroker6, buyBroker7,
                buyBroker8, buyBroker9};
    }

    public String[] getBuyPrices() {
        int d = getDec();
        return new String[]{NumberFormatter.formatCompact(buyPrice0, d), NumberFormatter.formatCompact(buyPrice1, d),
                NumberFormatter.formatCompact(buyPrice2, d), NumberFormatter.formatCompact(buyPrice3, d),
                NumberFormatter.formatCompact(buyPrice4, d), NumberFormatter.formatCompact(buyPrice5, d),
                NumberFormatter.formatCompact(buyPrice6, d), NumberFormatter.formatCompact(buyPrice7, d),
                NumberFormatter.formatCompact(buyPrice8, d), NumberFormatter.formatCompact(buyPrice9, d)};
    }

    /**
     * Formats with getDec.
     */
    public String[] getSellVolumes(Context context) {
        return getSellVolumes(context, getDec());
    }

    /**
     * type "B" selects the buy side and any other non-null string the sell side. index must be 0
     * to 9, or the array access throws ArrayIndexOutOfBoundsException. All ten levels are divided
     * by the market's volume unit on every call, though only one is returned.
     */
    public double getVolume(Context context, String type, int index) {
        long unit = MarketCache.getVolumeUnit(context, market);
        if (type.equals("B")) {// buy
            return new double[]{NumberFormatter.divideByCount(buyVolume0, unit),
                    NumberFormatter.divideByCount(buyVolume1, unit), NumberFormatter.divideByCount(buyVolume2, unit), NumberFormatter.divideByCount(buyVolume3, unit),
                    NumberFormatter.divideByCount(buyVolume4, unit), NumberFormatter.divideByCount(buyVolume5, unit), NumberFormatter.divideByCount(buyVolume6, unit),
                    NumberFormatter.divideByCount(buyVolume7, unit), NumberFormatter.divideByCount(buyVolume8, unit), NumberFormatter.divideByCount(buyVolume9, unit)

            }[index];
        } else {
            return new double[]{NumberFormatter.divideByCount(sellVolume0, unit),
                    NumberFormatter.divideByCount(sellVolume1, unit), NumberFormatter.divideByCount(sellVolume2, unit), NumberFormatter.divideByCount(sellVolume3, unit),
                    NumberFormatter.divideByCount(sellVolume4, unit), NumberFormatter.divideByCount(sellVolume5, unit), NumberFormatter.divideByCount(sellVolume6, unit),
                    NumberFormatter.divideByCount(sellVolume7, unit), NumberFormatter.divideByCount(sellVolume8, unit), NumberFormatter.divideByCount(sellVolume9, unit)

            }[index];
        }
    }

    /**
     * Formats with getDec.
     */
    public String[] getBuyVolumes(Context context) {
        return getBuyVolumes(context, getDec());
    }

    /**
     * Each level is divided by the market's volume unit, then formatted with dec, the
     * hasSpecialUnit flag and the strings of R.array.place_holders. context must be non-null,
     * because its resources are read.
     */
    public String[] getSellVolumes(Context context, int dec) {
        boolean unique = MarketUtils.hasSpecialUnit(market);
        long unit = MarketCache.getVolumeUnit(context, market);
        String[] placeholders = context.getResources().getStringArray(R.array.place_holders);
        return new String[]{NumberFormatter.formatDefault(NumberFormatter.divideByCount(sellVolume0, unit), dec, unique, placeholders),
                NumberFormatter.formatDefault(NumberFormatter.divideByCount(sellVolume1, unit), dec, unique, placeholders),
                NumberFormatter.formatDefault(NumberFormatter.divideByCount(sellVolume2, unit), dec, unique, placeholders),
                NumberFormatter.formatDefault(NumberFormatter.divideByCount(sellVolume3, unit), dec, unique, placeholders),
                NumberFormatter.formatDefault(NumberFormatter.divideByCount(sellVolume4, unit), dec, unique, placeholders),
                NumberFormatter.formatDefault(NumberFormatter.divideByCount(sellVolume5, unit), dec, unique, placeholders),
                NumberFormatter.formatDefault(NumberFormatter.divideByCount(sellVolume6, unit), dec, unique, placeholders),
                NumberFormatter.formatDefault(NumberFormatter.divideByCount(sellVolume7, unit), dec, unique, placeholders),
                NumberFormatter.formatDefault(NumberFormatter.divideByCount(sellVolume8, unit), dec, unique, placeholders),
                NumberFormatter.formatDefault(NumberFormatter.divideByCount(sellVolume9, unit), dec, unique, placeholders)};
    }

    /**
     * Buy-side counterpart of getSellVolumes(Context, int), with the same steps applied to
     * buyVolume0 to buyVolume9.
     */
    public String[] getBuyVolumes(Context context, int dec) {
        boolean unique = MarketUtils.hasSpecialUnit(market);
        long unit = MarketCache.getVolumeUnit(context, market);
        String[] placeholders = context.getResources().getStringArray(R.array.place_holders);
        return new String[]{NumberFormatter.formatDefault(NumberFormatter.divideByCount(buyVolume0, unit), dec, unique, placeholders),
                NumberFormatter.formatDefault(NumberFormatter.divideByCount(buyVolume1, unit), dec, unique, placeholders),
                NumberFormatter.formatDefault(NumberFormatter.divideByCount(buyVolume2, unit), dec, unique, placeholders),
                NumberFormatter.formatDefault(NumberFormatter.divideByCount(buyVolume3, unit), dec, unique, placeholders),
                NumberFormatter.formatDefault(NumberFormatter.divideByCount(buyVolume4, unit), dec, unique, placeholders),
                NumberFormatter.formatDefault(NumberFormatter.divideByCount(buyVolume5, unit), dec, unique, placeholders),
                NumberFormatter.formatDefault(NumberFormatter.divideByCount(buyVolume6, unit), dec, unique, placeholders),
                NumberFormatter.formatDefault(NumberFormatter.divideByCount(buyVolume7, unit), dec, unique, placeholders),
                NumberFormatter.formatDefault(NumberFormatter.divideByCount(buyVolume8, unit), dec, unique, placeholders),
                NumberFormatter.formatDefault(NumberFormatter.divideByCount(buyVolume9, unit), dec, unique, placeholders)};
    }

    /**
     * One color per level, in level order, each from getColor.
     */
    public int[] getSellColors(Context context) {
        return new int[]{getColor(context, sellPrice0), getColor(context, sellPrice1), getColor(context, sellPrice2),
                getColor(context, sellPrice3), getColor(context, sellPrice4), getColor(context, sellPrice5),
                getColor(context, sellPrice6), getColor(context, sellPrice7), getColor(context, sellPrice8), getColor(context, sellPrice9)};
    }

    public int[] getBuyColors(Context context) {
        return new int[]{getColor(context, buyPrice0), getColor(context, buyPrice1), getColor(context, buyPrice2),
                getColor(context, buyPrice3), getColor(context, buyPrice4), getColor(context, buyPrice5),
                getColor(context, buyPrice6), getColor(context, buyPrice7), getColor(context, buyPrice8), getColor(context, buyPrice9)};
    }

    /**
     * Compares against lastClose directly, not getRealLastClose, so even markets whose change base
     * is lastSettle are colored by lastClose.
     */
    public int getColor(Context context, double value) {
        return ViewUtils2.getPriceColor(context, NumberFormatter.difference(value, this.lastClose));
    }

    /**
     * 0 means unset and maps to 2 places: dec 0 gives 2, dec 3 gives 3.
     */
    public int getDec() {
        return dec == 0 ? 2 : dec;
    }

    /**
     * Same rule as getDec.
     */
    public int getOtherDec() {
        return dec == 0 ? 2 : dec;
    }

    /**
     * Derived as total volume minus sellVolume rather than read from the buyVolume field: 1000
     * minus 400 gives 600, and NaN in either gives NaN.
     */
    public double getBuyVolume() {
        return this.volume - this.sellVolume;
    }

    //前五档买量总和
    public double getFiveBuyVolume() {
        // NaN levels count as 0: levels 100, NaN, 50, 0 and 20 sum to 170, and an empty book gives
        // 0 rather than NaN.
        return formatVolume(this.buyVolume0)
                + formatVolume(this.buyVolume1)
                + formatVolume(this.buyVolume2)
                + formatVolume(this.buyVolume3)
                + formatVolume(this.buyVolume4);
    }

    //前五档卖量总和
    public double getFiveSellVolume() {
        // Same rule on the sell side, over levels 0 to 4 only.
        return formatVolume(this.sellVolume0)
                + formatVolume(this.sellVolume1)
                + formatVolume(this.sellVolume2)
                + formatVolume(this.sellVolume3)
                + formatVolume(this.sellVolume4);
    }

}
