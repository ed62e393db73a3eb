/*
 * Turns one raw quote snapshot into a display-ready quote object with plain Kotlin properties. The
 * secondary constructor reads a DZQuoteSnapshots and copies it field by field. On the way it
 * rounds prices to the snapshot's decimal count (at least five places), turns a -1 volume into
 * NaN, parses text-like numeric fields with NaN as the fallback, and builds six twelve-level
 * order-book lists. It fills a further group of fields only when the snapshot is a
 * DZIndexSnapshots. The constructor then derives change and changePct through the same public
 * methods callers can re-run after changing price, prevClose, priceRise or priceRiseRate. The
 * remaining members only read this state: list copies, bounds-checked single order-book levels, a
 * key built from marketId and code, and a symbol type worked out again on every access.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZQuoteSnapshots

import net.valvarex.quote.sdk.DataCopy
import net.valvarex.quote.sdk.QuoteState
import net.valvarex.quote.sdk.SymbolFlag
import net.valvarex.quote.sdk.SymbolType
import net.valvarex.quote.sdk.Utils
import net.valvarex.quote.sdk.extra.DZIndexSnapshots

import unnamed.Keyed
import unnamed.NumberFormatter
import unnamed.NumberFormats
import unnamed.ViewUtils

/**
 * 行情快照、行情信息
 *
 */
open class Quotation : Keyed {

    // ==================
    //
    // Basic Properties
    //
    // ==================

    /**
     * 交易所 ID
     */
    var exchangeId: Int

    /**
     * 市场 ID
     */
    var marketId: Int

    /**
     * 行情代码 (600519 AAPL)
     */
    var code: String?

    /**
     * 行情交易代码
     */
    var tradeCode: String?

    /**
     * 行情名称
     */
    var name: String?

    /**
     * 行情短名称
     */
    var shortName: String?

    /**
     * 繁体名称
     */
    var traditionalName: String?

    /**
     * 短繁体名称
     */
    var traditionalShortName: String?

    /**
     * 英文名称
     */
    var englishName: String?

    /**
     * 英文短名称
     */
    var englishShortName: String?

    /**
     * 价格小数位数
     */
    var dec: Int

    /**
     * 行情标志
     */
    var symbolFlag: Int

    /**
     * 拆分后的行情标志
     */
    var symbolFlagEnum: SymbolFlag

    /**
     * 交易时间 ID
     */
    var tradeTimeId: Int

    /**
     * 交易时间类型
     */
    var tradeTimeType: Int

    /**
     * 最小买卖单位
     */
    var lotSize: Long

    /**
     * 整手单位
     */
    var roundLotSize: Long

    /**
     * 最小买卖价差
     */
    var minPriceDiff: Double

    /**
     * 币种
     */
    var currencyCode: String?

    /**
     * 价差表编码
     */
    var spreadTableCode: String?

    /**
     * 证券子类型
     */
    var subType: String?

    /**
     * 衍生品种类型
     */
    var otherType: String?

    /**
     * 到期日
     */
    var expireDate: String?

    /**
     * 行权价
     */
    var strikePrice: Double

    /**
     * 行权比
     */
    var strikeRatio: Float

    /**
     * 上市日期
     */
    var listingDate: String?

    /**
     * 退市日
     */
    var delistingDate: String?

    /**
     * 时间
     */
    var time: String?

    /**
     * 交易日
     */
    var tradeDay: String?

    /**
     * 最新价
     */
    var price: Double

    /**
     * 涨幅
     */
    var priceRiseRate: Double

    /**
     * 涨跌
     */
    var priceRise: Double

    /**
     * 开盘价
     */
    var open: Double

    /**
     * 收盘价
     */
    var close: Double

    /**
     * 最高价
     */
    var high: Double

    /**
     * 最低价
     */
    var low: Double

    /**
     * 指示参考价
     */
    var guidePrice: Double

    /**
     * 均价
     */
    var avg: Double

    /**
     * 结算价
     */
    var settle: Double

    /**
     * 昨收价
     */
    var prevClose: Double

    /**
     * 昨结价
     */
    var prevSettle: Double

    /**
     * 参考价
     */
    var prevReferPrice: Double

    /**
     * 现量
     */
    var currentVolume: Double

    /**
     * 总量
     */
    var volume: Double

    /**
     * 成交额
     */
    var amount: Double

    /**
     * 昨持仓量
     */
    var prevHold: Double

    /**
     * 持仓量
     */
    var hold: Double

    /**
     * 量比
     */
    var volumeRate: Float

    /**
     * 强弱度
     */
    var strongRate: Float

    /**
     * 买入量
     */
    var buyVolume: Double

    /**
     * 卖出量
     */
    var sellVolume: Double

    /**
     * 换手率
     */
    var tradeRate: Float

    /**
     * 资金流入
     */
    var moneyIn: Double

    /**
     * 涨跌家数比
     */
    var riseRate: Float

    /**
     * 卖出成交额
     */
    var sellAmount: Double

    /**
     * 买入成交额
     */
    var buyAmount: Double

    /**
     * 格式化后的涨跌
     */
    var change: Double = Double.NaN

    /**
     * 格式化后的涨跌幅
     */
    var changePct: Double = Double.NaN

    // ==================
    //
    // Caches Properties
    //
    // ==================

    /**
     * 买入盘口, 共 12 档
     */
    @JvmField
    val buyList: List<VolumePrice>

    /**
     * 卖出盘口, 共 12 档
     */
    @JvmField
    val sellList: List<VolumePrice>

    /**
     * 之前买入盘口
     */
    @JvmField
    val prevBuyList: List<VolumePrice>

    /**
     * 之前卖出盘口
     */
    @JvmField
    val prevSellList: List<VolumePrice>

    /**
     * 盘后买入盘口
     */
    @JvmField
    val postBuyList: List<VolumePrice>

    /**
     * 盘后卖出盘口
     */
    @JvmField
    val postSellList: List<VolumePrice>

    // ==================
    //
    // Extra Properties
    //
    // ==================

    /**
     * 净持仓
     */
    var netHold: Double

    /**
     * 集合竞价撮合价
     */
    var auctionPrice: Double

    /**
     * 集合竞价成交数量
     */
    var auctionVolume: Double

    /**
     * 集合竞价未撮合数量
     */
    var auctionNoMatchVolume: Double

    /**
     * 集合竞价参考价
     */
    var auctionRefPrice: Double

    /**
     * 集合竞价参考下价格
     */
    var auctionLowPrice: Double

    /**
     * 集合竞价参考上价格
     */
    var auctionUpPrice: Double

    /**
     * 熔断参考价开始时刻
     */
    var fuseBeginTime: String?

    /**
     * 熔断参考价结束时刻
     */
    var fuseEndTime: String?

    /**
     * 熔断参考价
     */
    var fuseRefPrice: Double

    /**
     * 熔断参考价下价格
     */
    var fuseLowPrice: Double

    /**
     * 熔断参考价上价格
     */
    var fuseUpPrice: Double

    /**
     * 成交笔数
     */
    var tradeCount: Long

    /**
     * 涨停价
     */
    var riseLimit: Double

    /**
     * 跌停价
     */
    var fallLimit: Double

    /**
     * 振幅
     */
    var priceAmplitude: Double

    /**
     * 委比
     */
    var orderRate: Double

    /**
     * 委差
     */
    var orderDiff: Double

    /**
     * 流通市值
     */
    var circValue: Double

    /**
     * 总市值
     */
    var marketValue: Double

    /**
     * 历史最高价
     */
    var historyHigh: Double

    /**
     * 历史最低价
     */
    var historyLow: Double

    /**
     * 日增仓
     */
    var dayChangeHold: Double

    /**
     * 交易状态
     */
    var tradeState: Int

    /**
     * 行情所处的阶段
     */
    var quoteState: Int

    /**
     * 上涨家数
     */
    var up: Int

    /**
     * 下跌家数
     */
    var down: Int

    /**
     * 持平家数
     */
    var even: Int

    /**
     * 一周涨跌幅
     */
    var weekRiseRate: Double

    /**
     * 一个月涨跌幅
     */
    var monthRiseRate: Double

    /**
     * 一年涨跌幅
     */
    var yearRiseRate: Double

    /**
     * 上月涨跌幅
     */
    var lastMonthRiseRate: Double

    /**
     * 去年涨跌幅
     */
    var lastYearRiseRate: Double

    /**
     * 上周涨跌幅
     */
    var lastWeekRiseRate: Double

    /**
     * 最近三日涨跌幅
     */
    var last3DayRiseRate: Double

    /**
     * 最近五日涨跌幅
     */
    var last5DayRiseRate: Double

    /**
     * 最近 20 天涨跌幅
     */
    var last20DayRiseRate: Double

    /**
     * 最近 60 日涨跌幅
     */
    var last60DayRiseRate: Double

    /**
     * 内联牛证上限
     */
    var inlineUpValue: Double

    /**
     * 内联熊证下限
     */
    var inlineDownValue: Double

    /**
     * 价格是否在有效在界内
     */
    var inlineInBound: Boolean

    /**
     * 主买净额
     */
    var mainBuy: Double

    /**
     * 显示单位
     */
    var showUnit: String?

    /**
     * 报告期
     */
    var reportDate: String?

    /**
     * 年度
     */
    var yearEnd: String?

    /**
     * 指数名称
     */
    var indexName: String?

    /**
     * 指数成份权重
     */
    var indexWeight: Double

    /**
     * 指数成份占比
     */
    var indexSp: Double

    /**
     * 总市值
     */
    var marketCap: Double

    /**
     * 总股本
     */
    var allCapital: Double

    /**
     * 流通股本
     */
    var circCapital: Double

    /**
     * 总资产
     */
    var allAsset: Double

    /**
     * 每股公积金
     */
    var perFund: Float

    /**
     * 主营利润
     */
    var businessProfit: Double

    /**
     * 每股未分配利润
     */
    var perNoDistribute: Float

    /**
     * 每股收益
     */
    var perIncome: Float

    /**
     * 每股净资产
     */
    var perPureAsset: Float

    /**
     * 每股净资产至上一季变化
     */
    var changePerPureAsset: Float

    /**
     * 股东权益比率
     */
    var dorRightRate: Float

    /**
     * 净利润
     */
    var incomeSeason: Double

    /**
     * 年内最高
     */
    var yearHigh: Double

    /**
     * 年内最低
     */
    var yearLow: Double

    /**
     * 52 周最高, 和 year_high 区分开
     */
    var weekHigh52: Double

    /**
     * 52 周最低, 和 year_low 区分开
     */
    var weekLow52: Double

    /**
     * 平均交易量
     */
    var avgVolume: Double

    /**
     * 平均换手率
     */
    var avgTurnover: Double

    /**
     * 滚动市盈率
     */
    var lastPe: Double

    /**
     * 一年内最高滚动市盈率
     */
    var yearHighPe: Double

    /**
     * 一年内最低滚动市盈率
     */
    var yearLowPe: Double

    /**
     * 滚动股息率
     */
    var yearYield: Double

    /**
     * 一年内最高滚动股息率
     */
    var yearHighYield: Double

    /**
     * 一年内最低滚动股息率
     */
    var yearLowYield: Double

    /**
     * 每股股息
     */
    var dividendPs: Double

    /**
     * 每股现金
     */
    var cashPs: Double

    /**
     * 每股债务
     */
    var debtPs: Double

    /**
     * 每股现金流
     */
    var cashFlowPs: Double

    /**
     * 股票换手率
     */
    var turnover: Double

    /**
     * 股东权益
     */
    var shareHolderEquity: Double

    /**
     * 认购率
     */
    var subscriptionRate: Float

    /**
     * 杠杆比率
     */
    var leverageRatio: Float

    /**
     * 溢价
     */
    var premium: Double

    /**
     * 街货量
     */
    var warrantInMarket: Double

    /**
     * 街货比
     */
    var warrantInMarketPercent: Float

    /**
     * 回收价
     */
    var provisionForBadDebt: Double

    /**
     * 最后交易日
     */
    var lastTradeDay: String?

    /**
     * 实际杠杆
     */
    var leverage: Double

    /**
     * Delta
     */
    var delta: Double

    /**
     * 打和点
     */
    var breakEven: Double

    /**
     * Stretch band
     */
    var stretchBand: Double

    /**
     * TTM 市盈率(摊薄)
     */
    var financePeTTM: Float

    /**
     * 静态市盈率
     */
    var financePeStatic: Float

    /**
     * 市盈率
     */
    var financePe: Float

    /**
     * TTM 市盈率
     */
    var peTTM: Double

    /**
     * LYR 市盈率
     */
    var peStatic: Double

    /**
     * 市净率
     */
    var pb: Double

    /**
     * TTM 股息
     */
    var divTTM: Double

    /**
     * LFY 股息
     */
    var divLFY: Double

    /**
     * TTM 股息率
     */
    var divYieldTTM: Double

    /**
     * LFY 股息率
     */
    var divYieldLFY: Double

    /**
     * ADR汇率
     */
    var adrExchangeRate: Double

    /**
     * 权证溢价率
     */
    var warrantPremium: Double

    /**
     * 换股价
     */
    var warrantExchangePrice: Double

    /**
     * 打和点
     */
    var warrantBreakEvenPrice: Double

    /**
     * 价内/价外
     */
    var warrantPriceInOut: Double

    /**
     * 杠杆率
     */
    var warrantLeverageRatio: Double

    /**
     * 距回收价比率
     */
    var warrantDiffRecyclePriceRate: Double

    /**
     * Delta
     */
    var warrantDelta: Double

    /**
     * 有效杠杆
     */
    var warrantEffLeverageRatio: Double

    /**
     * 板块排名
     */
    var blockRank: Int

    /**
     * 街货/合约量
     */
    var futureDiffEndCount: String?

    /**
     * 高低水
     */
    var futureHighLowWater: Double

    /**
     * 持仓差
     */
    var diffHold: Double

    /**
     * 中间价
     */
    var optionMidPrice: Double

    /**
     * IV
     */
    var optionOptIv: Double

    /**
     * 合约大小
     */
    var optionContractSize: String?

    /**
     * 时间价值
     */
    var optionTimeValue: Double

    /**
     * 内涵价值
     */
    var optionIntrinsicValue: Double

    /**
     * 期权类型 (美式/欧式)
     */
    var optionUsEu: Int

    /**
     * 基金均价
     */
    var fundAvgPrice: Double

    /**
     * 基金规模
     */
    var fundAssetSize: Double

    /**
     * 基金发行规模
     */
    var fundIssueSize: Double

    /**
     * 基金货币代码
     */
    var fundCurrencyCode: String?

    /**
     * 基金分红率
     */
    var fundDivY: Double

    /**
     * 平均净值
     */
    var fundNetValue: Double

    /**
     * 资产类别
     */
    var fundAssetsClass: String?

    /**
     * 资产类别 (繁体)
     */
    var fundAssetsClassTr: String?

    /**
     * Regular_pay
     */
    var regularPay: Float

    /**
     * 基金溢价率
     */
    var fundPremium: Double

    /**
     * 前盘时间
     */
    var prevTime: String?

    /**
     * 前盘交易日
     */
    var prevTradeDay: String?

    /**
     * 前盘最新价
     */
    var prevPrice: Double

    /**
     * 前盘成交量
     */
    var prevVolume: Double

    /**
     * 前盘成交金额
     */
    var prevAmount: Double

    /**
     * 前盘现量
     */
    var prevCurVolume: Double

    /**
     * 前盘最高
     */
    var prevHigh: Double

    /**
     * 前盘最低
     */
    var prevLow: Double

    /**
     * 盘后时间
     */
    var postTime: String?

    /**
     * 盘后交易日
     */
    var postTradeDay: String?

    /**
     * 盘后最新价
     */
    var postPrice: Double

    /**
     * 盘后成交量
     */
    var postVolume: Double

    /**
     * 盘后成交金额
     */
    var postAmount: Double

    /**
     * 盘后现量
     */
    var postCurVolume: Double

    /**
     * 盘后最高
     */
    var postHigh: Double

    /**
     * 盘后最低
     */
    var postLow: Double

    /**
     * 是否港股通标的
     */
    var ggtState: Boolean

    /**
     * 是否深港通标的
     */
    var sgtState: Boolean

    /**
     * 是否沪港通标的
     */
    var hgtState: Boolean

    /**
     * 主力期货的交易所 ID, 默认 -1
     */
    var mainFuturesExchangeId: Int

    /**
     * 主力期货的市场 ID, 默认 -1
     */
    var mainFuturesMarketId: Int

    /**
     * 主力期货的代码
     */
    var mainFuturesCode: String?

    /**
     * 总期权成交量
     */
    var optionTotalVolume: Double

    /**
     * 新股的第一天的涨幅
     */
    var firstDayPriceRiseRate: Double

    /**
     * 上市日期
     */
    var listsDate: Long

    /**
     * 封板状态
     */
    var limitUpStateShow: Int

    /**
     * 涨停形态
     */
    var limitUpShape: Int

    /**
     * 涨停原因
     */
    var limitUpCause: String?

    /**
     * 所属板块
     */
    var blockNames: String?

    /**
     * 主力净额
     */
    var mainNetAmount: Double

    /**
     * 主买金额
     */
    var mainBuyAmount: Double

    /**
     * 主卖金额
     */
    var mainSellAmount: Double

    /**
     * 是否融资融券
     */
    var isCredit: Boolean

    /**
     * 决策标签
     * -1 默认值
     */
    var cmTag: Int

    /**
     * 封板金额
     */
    var limitUpObAmount: Double

    // Constructors

    constructor() : this(DZQuoteSnapshots())

    /**
     * Fills every property from one snapshot, in field order, and has no early exit. Assignment
     * order matters in two places: symbolFlagEnum is derived from symbolFlag, which must already
     * be set, and formatChange and formatChangePct run only after price, prevClose, priceRise,
     * priceRiseRate and dec hold their values. The snapshot itself is not stored, so later changes
     * to it do not reach this object. The order-book lists are built here once and, as vals,
     * cannot be replaced afterwards.
     */
    constructor(snapshots: DZQuoteSnapshots) {
        // exchangeId and marketId are copied unchanged. marketId later drives getKey, isUSETF and
        // symbolType, so changing it after construction changes all three results.
        this.exchangeId = snapshots.exchange_id
        this.marketId = snapshots.market_id
        // code is stored as given, null included, and is combined with marketId in getKey to form
        // the quote's key.
        this.code = snapshots.code
        this.tradeCode = snapshots.trade_code
        // name is copied as is but is not only a label: symbolType passes it to
        // Utils.getSymbolType together with marketId and symbolFlag, so changing the name can
        // change the reported symbol type.
        this.name = snapshots.name
        this.shortName = snapshots.short_name
        this.traditionalName = snapshots.tr_name
        this.traditionalShortName = snapshots.short_tr_name
        this.englishName = snapshots.en_name
        this.englishShortName = snapshots.short_en_name
        // dec is the snapshot's price decimal count. The constructor reads it from the snapshot
        // for price rounding, and formatChange and formatChangePct read this stored copy later, so
        // changing dec changes how those two methods round.
        this.dec = snapshots.dec
        // The raw integer flag is kept next to the SymbolFlag value derived on the next line.
        // symbolType reads this raw integer, while isUSETF reads the derived value.
        this.symbolFlag = snapshots.sym_flag
        // Derived once, here, from the raw flag just assigned. Both properties are vars, and
        // nothing in this class re-derives the enum when symbolFlag is set later, so a maintainer
        // changing one must change the other to keep symbolType and isUSETF in step.
        this.symbolFlagEnum = Utils.getSymbolFlagBy(this.symbolFlag)
        this.tradeTimeId = snapshots.trade_time_id
        this.tradeTimeType = snapshots.trade_time_type
        // For markets that Utils.isUSStockBy reports as US stock, the lot size is forced to 1
        // whatever the snapshot's lot_size says. Example: a US market with lot_size 100 still
        // gives lotSize 1, while any other market keeps 100. roundLotSize on the next statement
        // gets no such override.
        this.lotSize = if (Utils.isUSStockBy(snapshots.market_id)) {
            1L
        } else {
            snapshots.lot_size
        }
        // Copied directly with no per-market case, unlike lotSize, so for US stock the two lot
        // fields can differ.
        this.roundLotSize = snapshots.round_lot_size
        this.minPriceDiff = snapshots.min_price_diff
        this.currencyCode = snapshots.currency_code
        this.spreadTableCode = snapshots.spread_code
        this.subType = snapshots.sub_type
        this.otherType = snapshots.other_type
        this.expireDate = snapshots.expire_date
        this.strikePrice = snapshots.strike_price
        // strike_ratio is narrowed to Float, so values with more significant digits than a Float
        // holds lose precision here.
        this.strikeRatio = snapshots.strike_ratio.toFloat()
        this.listingDate = snapshots.listing_date
        this.delistingDate = snapshots.delisting_date
        this.time = snapshots.time
        this.tradeDay = snapshots.trade_day
        // Every price-like field in this block goes through the private formatPrice with the
        // snapshot's dec. That helper never passes fewer than five decimals. Example: a snapshot
        // with dec 2 and now 12.3456789 reaches Utils.formatPrice with 5 as the decimal count, not
        // 2.
        this.price = formatPrice(
                price = snapshots.now,
                dec = snapshots.dec
        )
        // The rise rate is rounded with the same price decimal count, not with a
        // percentage-specific one. A NaN kept here later makes formatChangePct compute its own
        // value from price and prevClose.
        this.priceRiseRate = formatPrice(
                price = snapshots.price_rise_rate,
                dec = snapshots.dec
        )
        // The rise amount is rounded like the prices around it. Whether it is NaN decides which
        // branch formatChange takes.
        this.priceRise = formatPrice(
                price = snapshots.price_rise,
                dec = snapshots.dec
        )
        this.open = formatPrice(
                price = snapshots.open,
                dec = snapshots.dec
        )
        this.close = formatPrice(
                price = snapshots.close,
                dec = snapshots.dec
        )
        this.high = formatPrice(
                price = snapshots.high,
                dec = snapshots.dec
        )
        this.low = formatPrice(
                price = snapshots.low,
                dec = snapshots.dec
        )
        this.guidePrice = formatPrice(
                price = snapshots.guide_price,
                dec = snapshots.dec
        )
        this.avg = formatPrice(
                price = snapshots.avg,
                dec = snapshots.dec
        )
        this.settle = formatPrice(
                price = snapshots.settle,
                dec = snapshots.dec
        )
        // prevClose is the reference formatChange and formatChangePct fall back on when the
        // snapshot gave no rise values, so its rounding here also affects change and changePct.
        this.prevClose = formatPrice(
                price = snapshots.prev_close,
                dec = snapshots.dec
        )
        this.prevSettle = formatPrice(
                price = snapshots.prev_settle,
                dec = snapshots.dec
        )
        this.prevReferPrice = formatPrice(
                price = snapshots.prev_refer_price,
                dec = snapshots.dec
        )
        // Current and total volume go through inDouble, which maps the Long -1 to NaN and converts
        // every other value directly. Example: -1 becomes NaN, 0 stays 0.0 and 3500 becomes
        // 3500.0.
        this.currentVolume = inDouble(snapshots.cur_volume)
        this.volume = inDouble(snapshots.volume)
        // From here on the amount, hold and flow fields are copied without rounding or -1
        // handling, so any placeholder the snapshot uses for them passes through unchanged.
        this.amount = snapshots.amount
        this.prevHold = snapshots.prev_hold
        this.hold = snapshots.hold
        // volumeRate, strongRate, tradeRate and riseRate are Float properties filled straight from
        // the snapshot, without the parsing used further down.
        this.volumeRate = snapshots.volume_rate
        this.strongRate = snapshots.strong_rate
        this.buyVolume = snapshots.buy_volume
        this.sellVolume = snapshots.sell_volume
        this.tradeRate = snapshots.trade_rate
        this.moneyIn = snapshots.money_in
        this.riseRate = snapshots.rise_rate
        this.sellAmount = snapshots.sell_amount
        this.buyAmount = snapshots.buy_amount
        // Builds the twelve live bid levels from the snapshot's buy_* fields at index 0 to 11.
        // Each price is rounded like the top-level prices, and the list is fixed at construction.
        this.buyList = getBuySellList(snapshots, BuySellType.BUY)
        // Ask levels come from the sell_* fields in the same index order as the bids.
        this.sellList = getBuySellList(snapshots, BuySellType.SELL)
        // The prev-phase books come from the prev_buy_* and prev_sell_* fields. Their broker
        // values go through toInt() inside getBuySellList.
        this.prevBuyList = getBuySellList(snapshots, BuySellType.PREV_BUY)
        this.prevSellList = getBuySellList(snapshots, BuySellType.PREV_SELL)
        // Post-market books use the post_buy_* and post_sell_* fields, converted the same way as
        // the prev-phase ones.
        this.postBuyList = getBuySellList(snapshots, BuySellType.POST_BUY)
        this.postSellList = getBuySellList(snapshots, BuySellType.POST_SELL)
        // Must stay below the assignments of price, priceRise, prevClose and dec. Moved above
        // them, formatChange would read properties not yet set, which on the JVM still hold their
        // default 0.0 and would produce a wrong change value. Its return value is ignored here
        // because the method also stores it in change.
        formatChange()
        // Same ordering rule as the call above, for priceRiseRate, price, prevClose and dec. It
        // fills changePct, which before this call still holds its NaN initializer.
        formatChangePct()
        // Net hold and the auction prices and volumes are copied without formatPrice, so unlike
        // now, open or the order-book prices they keep whatever precision the snapshot carries.
        this.netHold = snapshots.net_hold
        this.auctionPrice = snapshots.auction_price
        this.auctionVolume = snapshots.auction_vol
        this.auctionNoMatchVolume = snapshots.auction_no_match_vol
        this.auctionRefPrice = snapshots.auction_ref_price
        this.auctionLowPrice = snapshots.auction_low_price
        this.auctionUpPrice = snapshots.auction_up_price
        // Fuse window start and end are kept as the snapshot's strings with no parsing. The fuse
        // prices that follow are copied without rounding.
        this.fuseBeginTime = snapshots.fuse_begin_time
        this.fuseEndTime = snapshots.fuse_end_time
        this.fuseRefPrice = snapshots.fuse_ref_price
        this.fuseLowPrice = snapshots.fuse_low_price
        this.fuseUpPrice = snapshots.fuse_up_price
        // tradeCount stays a Long. The limit prices and amplitude that follow are copied
        // unrounded.
        this.tradeCount = snapshots.trade_count
        this.riseLimit = snapshots.rise_limit
        this.fallLimit = snapshots.fall_limit
        this.priceAmplitude = snapshots.price_amplitude
        this.orderRate = snapshots.order_rate.toDouble()
        this.orderDiff = snapshots.order_diff.toDouble()
        this.circValue = snapshots.circ_market_value.toDouble()
        this.marketValue = snapshots.market_value
        this.historyHigh = snapshots.history_high
        this.historyLow = snapshots.history_low
        this.dayChangeHold = snapshots.day_chg_hold
        // Both states are stored as raw integers. No mapping to an enum happens during
        // construction.
        this.tradeState = snapshots.trade_state
        this.quoteState = snapshots.quote_state
        // The advancing, declining and unchanged counts come from the snapshot's index_*_count
        // fields and stay Int.
        this.up = snapshots.index_up_count
        this.down = snapshots.index_down_count
        this.even = snapshots.index_equ_count
        // All the period rise rates are copied unchanged from their snapshot counterparts. No
        // rounding or NaN substitution is applied.
        this.weekRiseRate = snapshots.week_rise
        this.monthRiseRate = snapshots.month_rise
        this.yearRiseRate = snapshots.year_rise
        this.lastMonthRiseRate = snapshots.last_month_rise
        this.lastYearRiseRate = snapshots.last_year_rise
        this.lastWeekRiseRate = snapshots.last_week_rise
        this.last3DayRiseRate = snapshots.last_3day_rise
        this.last5DayRiseRate = snapshots.last_5day_rise
        this.last20DayRiseRate = snapshots.last_20day_rise
        this.last60DayRiseRate = snapshots.last_60day_rise
        // The inline bounds and the in-bound flag are copied directly. The Boolean takes the
        // snapshot's value with no default.
        this.inlineUpValue = snapshots.inline_warrant_up_value
        this.inlineDownValue = snapshots.inline_warrant_down_value
        this.inlineInBound = snapshots.inline_warrant_is_in_bound
        this.mainBuy = snapshots.main_buy
        this.showUnit = snapshots.show_unit
        this.reportDate = snapshots.report_date
        this.yearEnd = snapshots.year_end
        this.indexName = snapshots.index_name
        // From here, fields of this form pass through NumberFormats.parseDoubleOrDefault with
        // Double.NaN as the default. NaN therefore marks a value the parser could not give, and
        // callers should test with isNaN() rather than against 0.
        this.indexWeight = NumberFormats.parseDoubleOrDefault(snapshots.index_weight, Double.NaN)
        this.indexSp = NumberFormats.parseDoubleOrDefault(snapshots.index_sp, Double.NaN)
        this.marketCap = NumberFormats.parseDoubleOrDefault(snapshots.market_cap, Double.NaN)
        this.allCapital = NumberFormats.parseDoubleOrDefault(snapshots.all_share, Double.NaN)
        this.circCapital = NumberFormats.parseDoubleOrDefault(snapshots.circ_share, Double.NaN)
        this.allAsset = NumberFormats.parseDoubleOrDefault(snapshots.all_asset, Double.NaN)
        // perFund takes ps_cr directly, while the neighbouring capital and asset fields go through
        // the parser. Only the parsed fields get the NaN default.
        this.perFund = snapshots.ps_cr
        this.businessProfit = NumberFormats.parseDoubleOrDefault(snapshots.business_profit, Double.NaN)
        // Uses the Float parser with Float.NaN as the default and then toFloat(). A missing value
        // ends up as a Float NaN in the Float property.
        this.perNoDistribute = NumberFormats.parseFloatOrDefault(snapshots.ps_up, Float.NaN).toFloat()
        // Per-share income, net assets and the equity ratio are Float fields copied straight from
        // epsned, bps and eqt_ass_ratio.
        this.perIncome = snapshots.epsned
        this.perPureAsset = snapshots.bps
        this.changePerPureAsset = NumberFormats.parseFloatOrDefault(snapshots.ch_per_pure_asset, Float.NaN).toFloat()
        this.dorRightRate = snapshots.eqt_ass_ratio
        this.incomeSeason = NumberFormats.parseDoubleOrDefault(snapshots.income_season, Double.NaN)
        // Year and 52-week highs and lows are separate snapshot fields, copied without parsing or
        // rounding.
        this.yearHigh = snapshots.year_high
        this.yearLow = snapshots.year_low
        this.weekHigh52 = snapshots.week52_high
        this.weekLow52 = snapshots.week52_low
        // Average volume and turnover, and the PE and yield ranges after them, use the
        // parse-with-NaN pattern, so each can be NaN on its own.
        this.avgVolume = NumberFormats.parseDoubleOrDefault(snapshots.avg_volume, Double.NaN)
        this.avgTurnover = NumberFormats.parseDoubleOrDefault(snapshots.avg_turnover, Double.NaN)
        this.lastPe = NumberFormats.parseDoubleOrDefault(snapshots.y_pe, Double.NaN)
        this.yearHighPe = NumberFormats.parseDoubleOrDefault(snapshots.year_high_pe, Double.NaN)
        this.yearLowPe = NumberFormats.parseDoubleOrDefault(snapshots.year_low_pe, Double.NaN)
        this.yearYield = NumberFormats.parseDoubleOrDefault(snapshots.y_yield, Double.NaN)
        this.yearHighYield = NumberFormats.parseDoubleOrDefault(snapshots.year_high_yield, Double.NaN)
        this.yearLowYield = NumberFormats.parseDoubleOrDefault(snapshots.year_low_yield, Double.NaN)
        this.dividendPs = NumberFormats.parseDoubleOrDefault(snapshots.ps_div, Double.NaN)
        // Per-share cash, debt and cash flow are copied directly, with no parsing default.
        this.cashPs = snapshots.cash_ps
        this.debtPs = snapshots.debt_ps
        this.cashFlowPs = snapshots.cash_flow_ps
        this.turnover = NumberFormats.parseDoubleOrDefault(snapshots.turnover, Double.NaN)
        this.shareHolderEquity = NumberFormats.parseDoubleOrDefault(snapshots.shareholder_equity, Double.NaN)
        this.subscriptionRate = snapshots.subscription_rate
        // leverage_ratio_dy is stored here as a Float and again, widened to Double, in
        // warrantLeverageRatio, so both properties start from the same snapshot value.
        this.leverageRatio = snapshots.leverage_ratio_dy
        this.premium = snapshots.premium
        this.warrantInMarket = NumberFormats.parseDoubleOrDefault(snapshots.warrant_in_market, Double.NaN)
        // warrant_in_market_per is narrowed to Float, while the neighbouring warrantInMarket is
        // parsed with a NaN default.
        this.warrantInMarketPercent = snapshots.warrant_in_market_per.toFloat()
        // provisionForBadDebt is read from the snapshot's recover_price field through the
        // NaN-default parser.
        this.provisionForBadDebt = NumberFormats.parseDoubleOrDefault(snapshots.recover_price, Double.NaN)
        this.lastTradeDay = snapshots.last_trade_date
        // Leverage, delta, break-even and stretch band are each parsed with a NaN default, so a
        // missing value gives NaN rather than 0.
        this.leverage = NumberFormats.parseDoubleOrDefault(snapshots.real_leverage, Double.NaN)
        this.delta = NumberFormats.parseDoubleOrDefault(snapshots.delta, Double.NaN)
        this.breakEven = NumberFormats.parseDoubleOrDefault(snapshots.break_even, Double.NaN)
        this.stretchBand = NumberFormats.parseDoubleOrDefault(snapshots.stretch_band, Double.NaN)
        // financePeTTM reads pe_ttm as a Float, while peTTM reads c_pe_ttm as a Double. The two
        // come from different snapshot fields and need not agree.
        this.financePeTTM = snapshots.pe_ttm
        this.financePeStatic = snapshots.c_pe_static.toFloat()
        this.financePe = snapshots.pe_g
        // The c_-prefixed PE, PB and dividend values are copied as Doubles with no parsing or NaN
        // substitution.
        this.peTTM = snapshots.c_pe_ttm
        this.peStatic = snapshots.c_pe_static
        this.pb = snapshots.pb
        this.divTTM = snapshots.c_div_ttm
        this.divLFY = snapshots.c_div_lfy
        this.divYieldTTM = snapshots.c_div_y_ttm
        this.divYieldLFY = snapshots.c_div_y_lfy
        this.adrExchangeRate = snapshots.subscription_rate.toDouble()
        // Warrant premium, exchange price, break-even and in/out value come from their own
        // snapshot fields, copied directly.
        this.warrantPremium = snapshots.hk_wr_premium_dy
        this.warrantExchangePrice = snapshots.c_exch_price
        this.warrantBreakEvenPrice = snapshots.c_break_even_price
        this.warrantPriceInOut = snapshots.c_ud_stk_p_rate
        // The same leverage_ratio_dy as leverageRatio, kept here at Double width.
        this.warrantLeverageRatio = snapshots.leverage_ratio_dy.toDouble()
        this.warrantDiffRecyclePriceRate = snapshots.c_diff_r_p_rate
        // Parses the same delta field a second time. warrantDelta and delta therefore start equal,
        // NaN included, but are separate vars afterwards.
        this.warrantDelta = NumberFormats.parseDoubleOrDefault(snapshots.delta, Double.NaN)
        this.warrantEffLeverageRatio = snapshots.c_eff_leverage_ratio
        // Block rank stays Int. futureDiffEndCount that follows stays a String, with no numeric
        // parsing.
        this.blockRank = snapshots.block_rank
        this.futureDiffEndCount = snapshots.c_diff_ed_count
        this.futureHighLowWater = snapshots.c_high_low_water
        this.diffHold = snapshots.diff_hold
        this.optionMidPrice = snapshots.c_mid_price
        this.optionOptIv = snapshots.c_opt_iv
        this.optionContractSize = snapshots.contract_size
        this.optionTimeValue = snapshots.c_time_value
        this.optionIntrinsicValue = snapshots.c_intrinsic_value
        // optionUsEu is kept as the snapshot's integer code and is not mapped to a type here.
        this.optionUsEu = snapshots.c_opt_us_eu
        // fundAvgPrice reads the same avg field as avg but skips formatPrice, so the two can
        // differ in their decimal places.
        this.fundAvgPrice = snapshots.avg
        this.fundAssetSize = snapshots.asset_scale
        this.fundIssueSize = snapshots.total_circulation
        this.fundCurrencyCode = snapshots.trade_cur_code
        this.fundDivY = snapshots.dividend_yield
        this.fundNetValue = snapshots.average_nav
        this.fundAssetsClass = snapshots.asset_class
        this.fundAssetsClassTr = snapshots.asset_class_tw
        // regular_pay is narrowed to Float.
        this.regularPay = snapshots.regular_pay.toFloat()
        this.fundPremium = snapshots.f_premium
        this.prevTime = snapshots.prev_time
        this.prevTradeDay = snapshots.prev_trade_day
        // The prev-phase price, volumes and high and low are copied unrounded, unlike the prices
        // in the prev-phase order-book lists, which go through formatPrice.
        this.prevPrice = snapshots.prev_now
        this.prevVolume = snapshots.prev_volume
        this.prevAmount = snapshots.prev_amount
        this.prevCurVolume = snapshots.prev_cur_volume
        this.prevHigh = snapshots.prev_high
        this.prevLow = snapshots.prev_low
        this.postTime = snapshots.post_time
        this.postTradeDay = snapshots.post_trade_day
        // Post-market values are copied the same unrounded way as the prev-phase block.
        this.postPrice = snapshots.post_now
        this.postVolume = snapshots.post_volume
        this.postAmount = snapshots.post_amount
        this.postCurVolume = snapshots.post_cur_volume
        this.postHigh = snapshots.post_high
        this.postLow = snapshots.post_low

        // 以下字段仅 DZIndexSnapshots 提供，否则使用默认值

        val data = snapshots as? DZIndexSnapshots
        // data is null for any snapshot that is not a DZIndexSnapshots, so each property below
        // takes the value after ?:. The three connect flags then default to false.
        this.ggtState = data?.hk_stock_connect ?: false
        this.sgtState = data?.sz_hk_connect ?: false
        this.hgtState = data?.sh_hk_connect ?: false
        // The main futures exchange and market ids default to -1 when absent, which callers can
        // test for.
        this.mainFuturesExchangeId = data?.main_futures_eid ?: -1
        this.mainFuturesMarketId = data?.main_futures_market ?: -1
        // takeIf turns an empty main futures code into null, so absent and empty both reach
        // callers as null and one null check covers both.
        this.mainFuturesCode = data?.main_futures_code?.takeIf { it.isNotEmpty() }
        // Option volume and first-day rise default to NaN, matching the parse-with-NaN convention
        // used above.
        this.optionTotalVolume = data?.option_total_volume ?: Double.NaN
        this.firstDayPriceRiseRate = data?.first_day_price_rise_rate ?: Double.NaN
        // listsDate defaults to 0L, not -1 or NaN, so a zero here means no value was supplied.
        this.listsDate = data?.lists_date ?: 0L
        // Both limit-up state and shape default to -1 when the snapshot carries no extra data.
        this.limitUpStateShow = data?.lim_up_state_show ?: -1
        this.limitUpShape = data?.lim_up_shape ?: -1
        // The cause and block-name strings use the same rule as the main futures code: null when
        // the extra data is absent or the string is empty.
        this.limitUpCause = data?.lim_up_cause?.takeIf { it.isNotEmpty() }
        this.blockNames = data?.block_names?.takeIf { it.isNotEmpty() }
        // The main net, buy and sell amounts default to NaN.
        this.mainNetAmount = data?.main_net_amount ?: Double.NaN
        this.mainBuyAmount = data?.main_buy_amount ?: Double.NaN
        this.mainSellAmount = data?.main_sell_amount ?: Double.NaN
        // isCredit is false unless the extra data says otherwise.
        this.isCredit = data?.is_credit ?: false
        // cmTag's default of -1 matches the value its property documentation gives as the default.
        this.cmTag = data?.cm_tag ?: -1
        // limitUpObAmount is the last extra field and defaults to NaN. It is the last assignment
        // of the constructor, so every property is set by the time construction returns.
        this.limitUpObAmount = data?.lim_up_ob_amount ?: Double.NaN
    }

    // Mutable Functions

    /**
     * 格式化 change (涨跌)，用于上层业务
     */
    fun formatChange(): Double {
        // Stores and returns the change. When priceRise is a number it is used as is and rounded
        // again. Only when it is NaN is the value computed from price and prevClose. Setting price
        // later therefore changes change only if priceRise is NaN or is updated too, and only
        // after this method runs again. Example: priceRise NaN, price 10.5, prevClose 10.0 goes
        // through NumberFormatter.difference(10.5, 10.0) and then formatPrice.
        change = formatPrice(
                price = if (priceRise.isNaN()) {
                    // The fallback path. NumberFormatter.difference decides the result, including
                    // what happens when price or prevClose is NaN.
                    NumberFormatter.difference(price, prevClose)
                } else {
                    priceRise
                },
                dec = dec
        )
        // Returns the same value just written to change, so callers can use either the result or
        // the property.
        return change
    }

    /**
     * 格式化 change pct (涨跌幅)，用于上层业务
     */
    fun formatChangePct(): Double {
        // Mirrors formatChange for the rate: a numeric priceRiseRate is kept and rounded, and a
        // NaN one is replaced by NumberFormatter.relativeChange(price, prevClose). The result is
        // rounded with dec, as the prices are.
        changePct = formatPrice(
                price = if (priceRiseRate.isNaN()) {
                    // The fallback path for the rate. Its handling of a zero or NaN prevClose is
                    // left to NumberFormatter.relativeChange.
                    NumberFormatter.relativeChange(price, prevClose)
                } else {
                    priceRiseRate
                },
                dec = dec
        )
        return changePct
    }

    // Interface Functions

    /**
     * 获取行情唯一 Key
     */
    override fun getKey(): String =
        ViewUtils.getKey(marketId, code)

    /**
     * 获取证券种类
     */
    val symbolType: SymbolType
        get() = getSymbolTypeImpl()

    /**
     * 获取是否是美股的 ETF
     */
    val isUSETF: Boolean
        get() = Utils.isUSEtf(marketId, symbolFlagEnum)

    // Toolkit Functions

    fun sells(): List<VolumePrice> {
        // Returns a new ArrayList holding the same VolumePrice references as sellList. Callers can
        // add, remove or reorder entries in the copy without affecting this quote, but changes
        // made inside a shared VolumePrice still show through.
        val list = ArrayList<VolumePrice>()
        list.addAll(sellList)
        return list
    }

    /**
     * Bounds-checked access: a negative index or one at or beyond the list size gives null instead
     * of throwing. With the twelve levels built at construction, sell(11) returns the last level
     * and sell(12) returns null.
     */
    fun sell(index: Int): VolumePrice? {
        return if (index >= 0 && index < sellList.size) {
            sellList[index]
        } else {
            null
        }
    }

    /**
     * Same shallow copy as sells, for the bid levels.
     */
    fun buys(): List<VolumePrice> {
        val list = ArrayList<VolumePrice>()
        list.addAll(buyList)
        return list
    }

    /**
     * Same bounds check as sell, so buy(-1) returns null.
     */
    fun buy(index: Int): VolumePrice? {
        return if (index >= 0 && index < buyList.size) {
            buyList[index]
        } else {
            null
        }
    }

    /**
     * Shallow copy of the prev-phase asks. The list is a fresh ArrayList and the elements are
     * shared.
     */
    fun prevSells(): List<VolumePrice> {
        val list = ArrayList<VolumePrice>()
        list.addAll(prevSellList)
        return list
    }

    /**
     * Null for any index outside 0 to size - 1 of the prev-phase asks.
     */
    fun prevSell(index: Int): VolumePrice? {
        return if (index >= 0 && index < prevSellList.size) {
            prevSellList[index]
        } else {
            null
        }
    }

    /**
     * Shallow copy of the prev-phase bids.
     */
    fun prevBuys(): List<VolumePrice> {
        val list = ArrayList<VolumePrice>()
        list.addAll(prevBuyList)
        return list
    }

    /**
     * Null for any index outside the prev-phase bid list.
     */
    fun prevBuy(index: Int): VolumePrice? {
        return if (index >= 0 && index < prevBuyList.size) {
            prevBuyList[index]
        } else {
            null
        }
    }

    /**
     * Shallow copy of the post-market asks.
     */
    fun postSells(): List<VolumePrice> {
        val list = ArrayList<VolumePrice>()
        list.addAll(postSellList)
        return list
    }

    /**
     * Null for any index outside the post-market ask list.
     */
    fun postSell(index: Int): VolumePrice? {
        return if (index >= 0 && index < postSellList.size) {
            postSellList[index]
        } else {
            null
        }
    }

    /**
     * Shallow copy of the post-market bids.
     */
    fun postBuys(): List<VolumePrice> {
        val list = ArrayList<VolumePrice>()
        list.addAll(postBuyList)
        return list
    }

    /**
     * Null for any index outside the post-market bid list.
     */
    fun postBuy(index: Int): VolumePrice? {
        return if (index >= 0 && index < postBuyList.size) {
            postBuyList[index]
        } else {
            null
        }
    }

    /**
     * Delegates entirely to DataCopy.copyPush, passing this quote first and the argument second.
     * Which fields move, and in which direction, is decided there.
     */
    fun copyPush(quotation: Quotation) {
        DataCopy.copyPush(this, quotation)
    }

    /**
     * The text form comes from PrintObject(this).print(), so its layout is decided by PrintObject
     * and not here.
     */
    override fun toString(): String {
        return PrintObject(this).print()
    }

    // Enum

    /**
     * 买卖盘 6 个类型
     */
    enum class BuySellType {

        /**
         * 买入盘口
         */
        BUY,

        /**
         * 卖出盘口
         */
        SELL,

        /**
         * 上一阶段买入盘口
         */
        PREV_BUY,

        /**
         * 上一阶段卖出盘口
         */
        PREV_SELL,

        /**
         * 盘后买入盘口
         */
        POST_BUY,

        /**
         * 盘后卖出盘口
         */
        POST_SELL,

    }

    // Internal Functions

    private fun formatPrice(price: Double, dec: Int): Double {
        // Raises the decimal count to at least 5 before calling Utils.formatPrice, so a smaller
        // dec never reduces the precision passed on. Example: dec 2 becomes 5, dec 0 or -1 becomes
        // 5, dec 8 stays 8.
        val dvc = dec.coerceAtLeast(5)
        // The result is whatever Utils.formatPrice returns for that count. This helper adds
        // nothing else.
        return Utils.formatPrice(price, dvc)
    }

    /**
     * Only the exact value -1 becomes NaN. Other negatives such as -2 convert normally, and Long
     * values beyond 2^53 may lose precision when converted to Double.
     */
    private fun inDouble(value: Long): Double {
        return if (value == -1L) {
            Double.NaN
        } else {
            value.toDouble()
        }
    }

    /**
     * Builds one twelve-level list, index 0 to 11, for the requested book. Each level's price goes
     * through formatPrice with the snapshot's dec, and volume is passed unchanged. The when is an
     * expression over the enum, so adding a BuySellType constant will not compile until a matching
     * branch is added here.
     */
    private fun getBuySellList(snapshots: DZQuoteSnapshots, bsType: BuySellType): List<VolumePrice> {
        return when (bsType) {
            // The live bid book. Price, volume and broker come from buy_price_N, buy_volume_N and
            // buy_broker_N at the same N. Broker is passed through without conversion.
            BuySellType.BUY -> {
                arrayListOf(
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.buy_price_0,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.buy_volume_0,
                                broker = snapshots.buy_broker_0
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.buy_price_1,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.buy_volume_1,
                                broker = snapshots.buy_broker_1
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.buy_price_2,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.buy_volume_2,
                                broker = snapshots.buy_broker_2
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.buy_price_3,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.buy_volume_3,
                                broker = snapshots.buy_broker_3
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.buy_price_4,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.buy_volume_4,
                                broker = snapshots.buy_broker_4
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.buy_price_5,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.buy_volume_5,
                                broker = snapshots.buy_broker_5
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.buy_price_6,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.buy_volume_6,
                                broker = snapshots.buy_broker_6
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.buy_price_7,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.buy_volume_7,
                                broker = snapshots.buy_broker_7
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.buy_price_8,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.buy_volume_8,
                                broker = snapshots.buy_broker_8
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.buy_price_9,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.buy_volume_9,
                                broker = snapshots.buy_broker_9
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.buy_price_10,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.buy_volume_10,
                                broker = snapshots.buy_broker_10
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.buy_price_11,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.buy_volume_11,
                                broker = snapshots.buy_broker_11
                        )
                )
            }

            // The live ask book, indexed like the bids from sell_*_N. Broker is passed through as
            // is.
            BuySellType.SELL -> {
                arrayListOf(
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.sell_price_0,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.sell_volume_0,
                                broker = snapshots.sell_broker_0
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.sell_price_1,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.sell_volume_1,
                                broker = snapshots.sell_broker_1
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.sell_price_2,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.sell_volume_2,
                                broker = snapshots.sell_broker_2
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.sell_price_3,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.sell_volume_3,
                                broker = snapshots.sell_broker_3
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.sell_price_4,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.sell_volume_4,
                                broker = snapshots.sell_broker_4
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.sell_price_5,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.sell_volume_5,
                                broker = snapshots.sell_broker_5
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.sell_price_6,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.sell_volume_6,
                                broker = snapshots.sell_broker_6
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.sell_price_7,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.sell_volume_7,
                                broker = snapshots.sell_broker_7
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.sell_price_8,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.sell_volume_8,
                                broker = snapshots.sell_broker_8
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.sell_price_9,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.sell_volume_9,
                                broker = snapshots.sell_broker_9
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.sell_price_10,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.sell_volume_10,
                                broker = snapshots.sell_broker_10
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.sell_price_11,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.sell_volume_11,
                                broker = snapshots.sell_broker_11
                        )
                )
            }

            // Prev-phase bids. Unlike the live books, each prev_buy_broker_N goes through toInt()
            // before it reaches VolumePrice.
            BuySellType.PREV_BUY -> {
                arrayListOf(
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_buy_price_0,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_buy_volume_0,
                                broker = snapshots.prev_buy_broker_0.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_buy_price_1,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_buy_volume_1,
                                broker = snapshots.prev_buy_broker_1.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_buy_price_2,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_buy_volume_2,
                                broker = snapshots.prev_buy_broker_2.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_buy_price_3,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_buy_volume_3,
                                broker = snapshots.prev_buy_broker_3.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_buy_price_4,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_buy_volume_4,
                                broker = snapshots.prev_buy_broker_4.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_buy_price_5,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_buy_volume_5,
                                broker = snapshots.prev_buy_broker_5.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_buy_price_6,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_buy_volume_6,
                                broker = snapshots.prev_buy_broker_6.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_buy_price_7,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_buy_volume_7,
                                broker = snapshots.prev_buy_broker_7.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_buy_price_8,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_buy_volume_8,
                                broker = snapshots.prev_buy_broker_8.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_buy_price_9,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_buy_volume_9,
                                broker = snapshots.prev_buy_broker_9.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_buy_price_10,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_buy_volume_10,
                                broker = snapshots.prev_buy_broker_10.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_buy_price_11,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_buy_volume_11,
                                broker = snapshots.prev_buy_broker_11.toInt()
                        )
                )
            }

            // Prev-phase asks, with the same toInt() conversion of the broker field.
            BuySellType.PREV_SELL -> {
                arrayListOf(
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_sell_price_0,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_sell_volume_0,
                                broker = snapshots.prev_sell_broker_0.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_sell_price_1,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_sell_volume_1,
                                broker = snapshots.prev_sell_broker_1.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_sell_price_2,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_sell_volume_2,
                                broker = snapshots.prev_sell_broker_2.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_sell_price_3,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_sell_volume_3,
                                broker = snapshots.prev_sell_broker_3.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_sell_price_4,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_sell_volume_4,
                                broker = snapshots.prev_sell_broker_4.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_sell_price_5,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_sell_volume_5,
                                broker = snapshots.prev_sell_broker_5.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_sell_price_6,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_sell_volume_6,
                                broker = snapshots.prev_sell_broker_6.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_sell_price_7,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_sell_volume_7,
                                broker = snapshots.prev_sell_broker_7.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_sell_price_8,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_sell_volume_8,
                                broker = snapshots.prev_sell_broker_8.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_sell_price_9,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_sell_volume_9,
                                broker = snapshots.prev_sell_broker_9.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_sell_price_10,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_sell_volume_10,
                                broker = snapshots.prev_sell_broker_10.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.prev_sell_price_11,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.prev_sell_volume_11,
                                broker = snapshots.prev_sell_broker_11.toInt()
                        )
                )
            }

            // Post-market bids from post_buy_*_N, with brokers converted by toInt().
            BuySellType.POST_BUY -> {
                arrayListOf(
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_buy_price_0,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_buy_volume_0,
                                broker = snapshots.post_buy_broker_0.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_buy_price_1,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_buy_volume_1,
                                broker = snapshots.post_buy_broker_1.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_buy_price_2,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_buy_volume_2,
                                broker = snapshots.post_buy_broker_2.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_buy_price_3,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_buy_volume_3,
                                broker = snapshots.post_buy_broker_3.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_buy_price_4,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_buy_volume_4,
                                broker = snapshots.post_buy_broker_4.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_buy_price_5,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_buy_volume_5,
                                broker = snapshots.post_buy_broker_5.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_buy_price_6,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_buy_volume_6,
                                broker = snapshots.post_buy_broker_6.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_buy_price_7,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_buy_volume_7,
                                broker = snapshots.post_buy_broker_7.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_buy_price_8,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_buy_volume_8,
                                broker = snapshots.post_buy_broker_8.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_buy_price_9,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_buy_volume_9,
                                broker = snapshots.post_buy_broker_9.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_buy_price_10,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_buy_volume_10,
                                broker = snapshots.post_buy_broker_10.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_buy_price_11,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_buy_volume_11,
                                broker = snapshots.post_buy_broker_11.toInt()
                        )
                )
            }

            // Post-market asks from post_sell_*_N, converted the same way as the post-market bids.
            BuySellType.POST_SELL -> {
                arrayListOf(
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_sell_price_0,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_sell_volume_0,
                                broker = snapshots.post_sell_broker_0.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_sell_price_1,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_sell_volume_1,
                                broker = snapshots.post_sell_broker_1.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_sell_price_2,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_sell_volume_2,
                                broker = snapshots.post_sell_broker_2.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_sell_price_3,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_sell_volume_3,
                                broker = snapshots.post_sell_broker_3.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_sell_price_4,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_sell_volume_4,
                                broker = snapshots.post_sell_broker_4.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_sell_price_5,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_sell_volume_5,
                                broker = snapshots.post_sell_broker_5.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_sell_price_6,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_sell_volume_6,
                                broker = snapshots.post_sell_broker_6.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_sell_price_7,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_sell_volume_7,
                                broker = snapshots.post_sell_broker_7.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_sell_price_8,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_sell_volume_8,
                                broker = snapshots.post_sell_broker_8.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_sell_price_9,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_sell_volume_9,
                                broker = snapshots.post_sell_broker_9.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_sell_price_10,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_sell_volume_10,
                                broker = snapshots.post_sell_broker_10.toInt()
                        ),
                        VolumePrice(
                                price = formatPrice(
                                        price = snapshots.post_sell_price_11,
                                        dec = snapshots.dec
                                ),
                                volume = snapshots.post_sell_volume_11,
                                broker = snapshots.post_sell_broker_11.toInt()
                        )
                )
            }
        }
    }

    private fun getQuoteStateImpl(): QuoteState {
        return when (quoteState) {
            0 -> QuoteState.QSUnknown
            1 -> QuoteState.QSBegin
            2 -> QuoteState.QSEnd
            3 -> QuoteState.QSTrading
            4 -> QuoteState.QSPause
            5 -> QuoteState.QSClose
            6 -> QuoteState.QSPreMarket
            7 -> QuoteState.QSPostMarket
            8 -> QuoteState.QSOpenAuction
            9 -> QuoteState.QSCloseAuction
            10 -> QuoteState.QSWaitOpen
            11 -> QuoteState.QSMidDay
            else -> QuoteState.QSUnknown
        }
    }

    /**
     * Runs again on every read of symbolType, with the current marketId, name and raw symbolFlag.
     * The value is not cached, so it follows later changes to any of the three. It reads the raw
     * flag, not symbolFlagEnum.
     */
    private fun getSymbolTypeImpl(): SymbolType {
        return Utils.getSymbolType(marketId, name, symbolFlag)
    }

}
