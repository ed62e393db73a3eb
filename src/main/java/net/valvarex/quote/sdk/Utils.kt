/*
 * Wraps the DZUtils helpers in SDK types and classifies instruments by market and code. Most
 * lookups first turn a fine-grained marketId into an exchange id through DZUtils.toBigMarket, then
 * compare that id or the marketId against fixed numbers and MarketBlock constants. getSymbolType
 * combines these predicates in a fixed order of checks, so the first match decides the type. Price
 * helpers round doubles to a given number of decimals through a text pattern. The white-list
 * methods convert between WhiteListItem and DZWhiteListItem in both directions before and after
 * calling DZUtils.
 */
package net.valvarex.quote.sdk

import dz.app.quote.DZUtils
import dz.app.quote.DZWhiteListItem
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class Utils {

    companion object {
        @JvmStatic
        fun checkFeatureOrThrow() {
            // Only FeatureType.NORMAL is rejected. Every other feature type returns without
            // effect, so API methods can call this as a guard before doing any work.
            if(QuoteBuildConfig.getFeatureType() == FeatureType.NORMAL){
                throw IllegalStateException("此api暂时不对基础版sdk开放，需要此api功能请联系sdk开发者。")
            }
        }

        /**
         * Returns the same value as the Int overload, read from the block's marketId.
         */
        fun getExchangeIdBy(marketBlock: MarketBlock): Int {
            return DZUtils.toBigMarket(marketBlock.marketId)
        }

        fun getExchangeIdBy(marketId: Int): Int {
            return DZUtils.toBigMarket(marketId)
        }

        private fun toBigMarket(marketId: Int): Int {
            return DZUtils.toBigMarket(marketId)
        }

        /**
         * Builds a run of dec zeros for the DecimalFormat pattern; for example, dec 3 gives "000".
         * A dec of zero or below gives an empty string, because the range is then empty.
         */
        private fun getDecFormatValue(dec: Int): String {
            var s = ""
            for (i in 0 until dec) {
                s += "0"
            }
            return s
        }

        /**
         * A null name never matches. Otherwise the name must contain either of the two given
         * substrings.
         */
        private fun isName(name: String?, target: String, targetTw: String): Boolean {
            return (name != null && name.contains(target)) || (name != null && name.contains(targetTw))
        }

        /**
         * An empty code or tradeCode falls back to marketBlock.code. The exchange id comes from
         * the block's marketId, so the stock's market fields always agree with the block.
         */
        fun toSimpleStock(marketBlock: MarketBlock, code: String = "", tradeCode: String = ""): SimpleStock {
            return SimpleStock(
                toBigMarket(marketBlock.marketId),
                marketBlock.marketId,
                if (code.isNotEmpty()) code else marketBlock.code,
                if (tradeCode.isNotEmpty()) tradeCode else marketBlock.code
            )
        }

        fun toSimpleStock(marketBlock: MarketBlock): SimpleStock {
            return toSimpleStock(marketBlock, marketBlock.code, marketBlock.code)
        }

        /**
         * NaN and 0.0 come back unchanged. Any other price is first formatted as text and then
         * parsed into BigDecimal with HALF_UP rounding at dec places. Example: 1234.5678 with dec
         * 2 becomes "1234.57" and then 1234.57. With dec 0 there is no pattern, so the full
         * toString of the price is parsed and rounded to a whole number, for instance 2.5 becomes
         * 3.0.
         */
        fun formatPrice(price: Double, dec: Int): Double {
            var tempPrice = price
            if (!tempPrice.isNaN() && tempPrice != 0.0) {
                val re = formatStringPrice(price, dec)
                tempPrice = BigDecimal(re).setScale(dec, BigDecimal.ROUND_HALF_UP).toDouble()
            }
            return tempPrice
        }

        fun formatStringPrice(price: Double, dec: Int): String {
            // NaN and zero skip the pattern and give the plain toString, such as "NaN" or "0.0".
            return if (!price.isNaN() && price != 0.0) {
                val format = getDecFormatValue(dec)
                // The "0.000"-style pattern has no grouping, and Locale.US fixes the decimal
                // separator to a period. This keeps the text parseable by BigDecimal in
                // formatPrice whatever the device locale is. DecimalFormat rounds HALF_EVEN by
                // default, and the pattern pads with zeros, so 12.3 with dec 3 gives "12.300".
                if (format.isNotEmpty()) DecimalFormat("0.$format", DecimalFormatSymbols(Locale.US)).format(price) else price.toString()
            } else {
                price.toString()
            }
        }

        /**
         * Picks the number of price decimals from an exchange id. Exchange 0 or 1 gives 2,
         * exchange 32 or 33 gives 4, and anything else gives 3, so 2 and 62 both give 3. The US
         * test in the middle branch cannot exclude 32 or 33, since isUSMarket is false for both.
         */
        fun getDecByMarket(exchangeId: Int): Int {
            return if (isHSMarket(exchangeId)) {
                2
            } else if (!isUSMarket(exchangeId) && (isUSForex(exchangeId) || isHKForex(exchangeId))) {
                4
            } else {
                3
            }
        }

        /**
         * Checks run in order SH, SZ, HK, US. Exchange 0 gives SH, 1 gives SZ, 2 or 57 gives HK,
         * and 30, 62 or 47 to 54 give US. Any other id, such as 32, gives UNKNOWN.
         */
        fun getMarketType(exchangeId: Int): MarketType {
            return when {
                isSHMarket(exchangeId) -> {
                    MarketType.SH
                }
                isSZMarket(exchangeId) -> {
                    MarketType.SZ
                }
                isHKMarket(exchangeId) -> {
                    MarketType.HK
                }
                isUSMarket(exchangeId) -> {
                    MarketType.US
                }
                else -> {
                    MarketType.UNKNOWN
                }
            }
        }

        /**
         * Same mapping as getMarketType, starting from a marketId instead of an exchange id.
         */
        fun getMarketTypeBy(marketId: Int): MarketType {
            return getMarketType(toBigMarket(marketId))
        }

        private fun isUSForex(exchangeId: Int): Boolean {
            return exchangeId == 32
        }

        private fun isHKForex(exchangeId: Int): Boolean {
            return exchangeId == 33
        }

        /**
         * The id is the identity hash code of a freshly made object, written as decimal text.
         */
        fun getReqId(): String {
            val obj = Object()
            return obj.hashCode().toString()
        }

        /**
         * Compares the raw flag against each SymbolFlag's flag value in turn, and the first equal
         * one is returned. A value that matches none of them gives SymbolFlag.Nothing.
         */
        fun getSymbolFlagBy(symbolFlag: Int): SymbolFlag {
            if (symbolFlag == SymbolFlag.AutoMatch.flag) {
                return SymbolFlag.AutoMatch
            } else if (symbolFlag == SymbolFlag.ShortSell.flag) {
                return SymbolFlag.ShortSell
            } else if (symbolFlag == SymbolFlag.Suspension.flag) {
                return SymbolFlag.Suspension
            } else if (symbolFlag == SymbolFlag.TestStock.flag) {
                return SymbolFlag.TestStock
            } else if (symbolFlag == SymbolFlag.IntraDayShortSell.flag) {
                return SymbolFlag.IntraDayShortSell
            } else if (symbolFlag == SymbolFlag.HaveFutures.flag) {
                return SymbolFlag.HaveFutures
            } else if (symbolFlag == SymbolFlag.HaveOptions.flag) {
                return SymbolFlag.HaveOptions
            } else if (symbolFlag == SymbolFlag.InSettleSystem.flag) {
                return SymbolFlag.InSettleSystem
            } else if (symbolFlag == SymbolFlag.Teletext.flag) {
                return SymbolFlag.Teletext
            } else if (symbolFlag == SymbolFlag.VCM.flag) {
                return SymbolFlag.VCM
            } else if (symbolFlag == SymbolFlag.CAS.flag) {
                return SymbolFlag.CAS
            } else if (symbolFlag == SymbolFlag.CreditBuy.flag) {
                return SymbolFlag.CreditBuy
            } else if (symbolFlag == SymbolFlag.ETF.flag) {
                return SymbolFlag.ETF
            } else if (symbolFlag == SymbolFlag.Delisting.flag) {
                return SymbolFlag.Delisting
            } else if (symbolFlag == SymbolFlag.BeMarket.flag) {
                return SymbolFlag.BeMarket
            } else if (symbolFlag == SymbolFlag.Expired.flag) {
                return SymbolFlag.Expired
            }
            return SymbolFlag.Nothing
        }

        /**
         * Maps each flag to a fixed Chinese description. SymbolFlag.Nothing, and any flag not
         * listed, falls to the else branch.
         */
        fun getSymbolFlagDesc(symbolFlag: SymbolFlag): String {
            return when (symbolFlag) {
                SymbolFlag.AutoMatch -> {
                    "自动撮合成交"
                }
                SymbolFlag.ShortSell -> {
                    "可以沽空"
                }
                SymbolFlag.Suspension -> {
                    "停牌"
                }
                SymbolFlag.TestStock -> {
                    "测试股票"
                }
                SymbolFlag.IntraDayShortSell -> {
                    "允许日内沽空"
                }
                SymbolFlag.HaveFutures -> {
                    "有期货"
                }
                SymbolFlag.HaveOptions -> {
                    "有期权"
                }
                SymbolFlag.InSettleSystem -> {
                    "纳入结算"
                }
                SymbolFlag.Teletext -> {
                    "大利市"
                }
                SymbolFlag.VCM -> {
                    "允许熔断"
                }
                SymbolFlag.CAS -> {
                    "允许收盘竞价"
                }
                SymbolFlag.CreditBuy -> {
                    "允许融资买入"
                }
                SymbolFlag.ETF -> {
                    "ETF"
                }
                SymbolFlag.Delisting -> {
                    "已退市"
                }
                SymbolFlag.BeMarket -> {
                    "待上市"
                }
                SymbolFlag.Expired -> {
                    "已过期"
                }
                else -> {
                    "无"
                }
            }
        }

        /**
         * The market is chosen first from the exchange id through the Sh/Sz/Hk/Us predicates, and
         * then the marketId is tested against block constants. Order matters: the first true check
         * wins, so moving a branch changes results.
         */
        fun getSymbolType(marketId: Int, name: String?, symbolFlag: Int): SymbolType {
            return when {
                // isSHTecBy comes before isSHStockBy. isSHStockBy also accepts SZ_KCB_MARKET, so
                // SZ_KCB_MARKET blocks are reported as ShTec, never ShStock. Unmatched Shanghai
                // blocks become SymbolType.SH.
                isSHMarketBy(marketId) -> {
                    when {
                        isSHIndexBy(marketId) -> {
                            SymbolType.ShIndex
                        }
                        isSHTecBy(marketId) -> {
                            SymbolType.ShTec
                        }
                        isSHEtfBy(marketId) -> {
                            SymbolType.ShEtf
                        }
                        isSHStockBy(marketId) -> {
                            SymbolType.ShStock
                        }
                        isSHStateBondBy(marketId) -> {
                            SymbolType.StateBond
                        }
                        isSHBondBy(marketId) -> {
                            SymbolType.Bond
                        }
                        else -> {
                            SymbolType.SH
                        }
                    }
                }
                isSZMarketBy(marketId) -> {
                    when {
                        isSZIndexBy(marketId) -> {
                            SymbolType.SzIndex
                        }
                        isSZEtfBy(marketId) -> {
                            SymbolType.SzEtf
                        }
                        // isSZStockBy also accepts the GEM block, so testing isSZGemBy first is
                        // what makes GEM blocks come out as SzGem.
                        isSZGemBy(marketId) -> {
                            SymbolType.SzGem
                        }
                        isSZStockBy(marketId) -> {
                            SymbolType.SzStock
                        }
                        isSZStateBondBy(marketId) -> {
                            SymbolType.StateBond
                        }
                        isSZBondBy(marketId) -> {
                            SymbolType.Bond
                        }
                        else -> {
                            SymbolType.SZ
                        }
                    }
                }
                isHKMarketBy(marketId) -> {
                    when {
                        isHKIndexBy(marketId) -> {
                            SymbolType.HkIndex
                        }
                        isHKOptionBy(marketId) -> {
                            SymbolType.HkOption
                        }
                        isHKETF(marketId) -> {
                            SymbolType.HkETF
                        }
                        isHKStockBy(marketId) -> {
                            SymbolType.HkStock
                        }
                        isHKBondBy(marketId) -> {
                            SymbolType.Bond
                        }
                        // The name decides the subtype for these two blocks. Without a name, the
                        // block alone picks CallPut or BullBear. A name that contains none of the
                        // listed characters falls back to the block, so HK_WARRANT gives CallPut.
                        // The final HK result is reached only if neither block test holds.
                        isCallPut(marketId) || isBullBear(marketId) -> {
                            when {
                                name == null -> {
                                    if (isCallPut(marketId)) {
                                        SymbolType.CallPut
                                    } else {
                                        SymbolType.BullBear
                                    }
                                }
                                // Each pair is checked in turn, so a name containing characters
                                // from two pairs takes the earlier match. For example, a name with
                                // both 购 and 牛 is reported as Call.
                                isName(name, "购", "購") -> {
                                    SymbolType.Call
                                }
                                isName(name, "沽", "沽") -> {
                                    SymbolType.Put
                                }
                                isName(name, "牛", "牛") -> {
                                    SymbolType.Bull
                                }
                                isName(name, "熊", "熊") -> {
                                    SymbolType.Bear
                                }
                                isName(name, "界", "界") -> {
                                    SymbolType.InlineWarrant
                                }
                                isCallPut(marketId) -> {
                                    SymbolType.CallPut
                                }
                                isBullBear(marketId) -> {
                                    SymbolType.BullBear
                                }
                                else -> {
                                    SymbolType.HK
                                }
                            }
                        }
                        else -> {
                            // HK blocks that match none of the checks above are tested as futures,
                            // and if not, become plain HK.
                            when {
                                isHKFutureBy(marketId) -> {
                                    SymbolType.HkFuture
                                }
                                else -> {
                                    SymbolType.HK
                                }
                            }
                        }

                    }
                }
                else -> {
                    when {
                        // The US test also accepts exchange 30, because isUSMarket includes it.
                        // Within the US branch, the ETF flag is tested before the stock test, so a
                        // US stock flagged ETF is reported as UsEtf.
                        isUSMarketBy(marketId) -> {
                            when {
                                isUSEtf(marketId,symbolFlag) -> {
                                    SymbolType.UsEtf
                                }
                                isUSStockBy(marketId) -> {
                                    SymbolType.UsStock
                                }
                                else -> {
                                    SymbolType.US
                                }
                            }
                        }
                        getExchangeIdBy(marketId) == 30 -> {
                            SymbolType.GlobalIndex
                        }
                        // Exchange id 3 outside the Shanghai, Shenzhen, Hong Kong and US groups
                        // maps to Future. Any exchange id not covered ends as Unknown.
                        getExchangeIdBy(marketId) == 3 -> {
                            SymbolType.Future
                        }
                        else -> {
                            SymbolType.Unknown
                        }
                    }
                }
            }
        }

        fun isBullBear(marketId: Int): Boolean {
            return marketId == MarketBlock.HK_BULL_BEAR.marketId
        }

        fun isCallPut(marketId: Int): Boolean {
            return marketId == MarketBlock.HK_WARRANT.marketId
        }

        fun isHKBondBy(marketId: Int): Boolean {
            return marketId == MarketBlock.HK_BOND_MARKET.marketId
        }

        /**
         * Two fund blocks count as HK ETFs. Only the marketId is compared, with no exchange check.
         */
        fun isHKETF(marketId: Int): Boolean {
            return marketId == MarketBlock.HK_FUND.marketId
                    || marketId == MarketBlock.HK_FUND2.marketId
        }

        /**
         * True for marketIds 2008, 2009, 2010, 2015 and 2018. The range is half-open, so 2011 is
         * false.
         */
        fun isHKFutureBy(marketId: Int): Boolean {
            return (marketId >= 2008 && marketId < 2011)
                    || marketId == 2015
                    || marketId == 2018
        }

        /**
         * Hong Kong is exchange id 2 or 57.
         */
        fun isHKMarket(exchangeId: Int): Boolean {
            return exchangeId == 2 ||
                    exchangeId == 57
        }

        fun isHKMarketBy(marketId: Int): Boolean {
            return isHKMarket(toBigMarket(marketId))
        }

        fun isHKOptionBy(marketId: Int): Boolean {
            return marketId == MarketBlock.HK_OPTION.marketId
        }

        fun isHKStockBy(marketId: Int): Boolean {
            return marketId == MarketBlock.HK_MAIN_BOARD_MARKET.marketId
                    || marketId == MarketBlock.HK_GEM_MARKET.marketId
        }

        fun isHKIndexBy(marketId: Int): Boolean {
            return marketId == MarketBlock.HK_INDEX.marketId
        }

        /**
         * Exchange 0 (the SH test) and 1 (the SZ test) together make up this group, which also
         * gets 2 decimals in getDecByMarket.
         */
        fun isHSMarket(exchangeId: Int): Boolean {
            return exchangeId == 0 || exchangeId == 1
        }

        fun isHSMarketBy(marketId: Int): Boolean {
            return isSHMarketBy(marketId) || isSZMarketBy(marketId)
        }

        /**
         * Any Shanghai or Shenzhen block other than the two index blocks counts, so bond and fund
         * blocks also return true.
         */
        fun isHSStockBy(marketId: Int): Boolean {
            return isHSMarketBy(marketId) && !isSHIndexBy(marketId) && !isSZIndexBy(marketId)
        }

        fun isSHIndexBy(marketId: Int): Boolean {
            return marketId == MarketBlock.SH_INDEX_MARKET.marketId
        }

        fun isSHMarketBy(marketId: Int): Boolean {
            return isSHMarket(toBigMarket(marketId))
        }

        /**
         * Requires the Shanghai exchange as well as one of the two blocks. SZ_KCB_MARKET is
         * accepted here as stock even though isSHTecBy matches it alone.
         */
        fun isSHStockBy(marketId: Int): Boolean {
            return isSHMarketBy(marketId) &&
                    (marketId == MarketBlock.SH_A_STOCK_MARKET.marketId || marketId == MarketBlock.SZ_KCB_MARKET.marketId)
        }

        fun isSHTecBy(marketId: Int): Boolean {
            return marketId == MarketBlock.SZ_KCB_MARKET.marketId
        }

        fun isSHMarket(exchangeId: Int): Boolean {
            return exchangeId == 0
        }

        fun isSZMarket(exchangeId: Int): Boolean {
            return exchangeId == 1
        }

        /**
         * Exchange test and block test must both hold. The same rule is used by the SH ETF and the
         * SH and SZ state-bond predicates below.
         */
        fun isSHBondBy(marketId: Int): Boolean {
            return isSHMarketBy(marketId) &&
                    marketId == MarketBlock.SH_BOND_MARKET.marketId
        }

        fun isSHEtfBy(marketId: Int): Boolean {
            return isSHMarketBy(marketId) &&
                    marketId == MarketBlock.SH_FUN_MARKET.marketId
        }

        fun isSZBondBy(marketId: Int): Boolean {
            return isSZMarketBy(marketId) && marketId == MarketBlock.SZ_BOND_MARKET.marketId
        }

        fun isSZEtfBy(marketId: Int): Boolean {
            return isSZMarketBy(marketId) && marketId == MarketBlock.SZ_FUND_MARKET.marketId
        }

        fun isSZGemBy(marketId: Int): Boolean {
            return marketId == MarketBlock.SZ_GEM_MARKET.marketId
        }

        fun isSZIndexBy(marketId: Int): Boolean {
            return marketId == MarketBlock.SZ_INDEX_MARKET.marketId
        }

        fun isSZMarketBy(marketId: Int): Boolean {
            return isSZMarket(toBigMarket(marketId))
        }

        fun isSZStateBondBy(marketId: Int): Boolean {
            return isSZMarketBy(marketId) &&
                    marketId == MarketBlock.SZ_STATE_BOND_MARKET.marketId
        }

        fun isSHStateBondBy(marketId: Int): Boolean {
            return isSHMarketBy(marketId) &&
                    marketId == MarketBlock.SH_STATE_BOND_MARKET.marketId
        }

        fun isSZStockBy(marketId: Int): Boolean {
            return isSZMarketBy(marketId) &&
                    (marketId == MarketBlock.SZ_A_STOCK_MARKET.marketId || isSZGemBy(marketId))
        }

        /**
         * Two overloads check the same condition. This one compares the raw flag number, and the
         * next compares the enum constant. Both need a US exchange id for the marketId.
         */
        fun isUSEtf(marketId: Int, symbolFlag: Int): Boolean {
            return isUSMarketBy(marketId) && symbolFlag == SymbolFlag.ETF.flag
        }
        fun isUSEtf(marketId: Int, symbolFlag: SymbolFlag): Boolean {
            return isUSMarketBy(marketId) && symbolFlag == SymbolFlag.ETF
        }

        /**
         * US market means a US stock exchange id or exchange 30. Exchange 30 is not a US stock, so
         * isUSStock is false for it.
         */
        fun isUSMarket(exchangeId: Int): Boolean {
            return isUSStock(exchangeId) || exchangeId == 30
        }

        fun isUSMarketBy(marketId: Int): Boolean {
            return isUSMarket(toBigMarket(marketId))
        }

        /**
         * Accepts 62 and the inclusive range 47 to 54, so 46 and 55 are false.
         */
        fun isUSStock(exchangeId: Int): Boolean {
            return exchangeId == 62 || exchangeId in 47..54
        }

        fun isUSStockBy(marketId: Int): Boolean {
            return isUSStock(toBigMarket(marketId))
        }

        /**
         * Both debug switches only forward the value to DZUtils and keep no state here.
         */
        fun setDebug(isDebug : Boolean){
            DZUtils.setDebug(isDebug)
        }

        fun setPushDebug(isPushDebug : Boolean){
            DZUtils.setPushDebug(isPushDebug)
        }

        /**
         * Only the two message-permission items map across. Any other item, including UNKNOWN,
         * becomes DZWhiteListItem.UNKNOWN. The reverse function below follows the same rule, so a
         * round trip keeps the known items and turns everything else into UNKNOWN.
         */
        private fun transferWhiteListItem(item: WhiteListItem): DZWhiteListItem {
            return when(item){
                WhiteListItem.SRC_MESSAGE_RECEIVED_PERMISSION -> DZWhiteListItem.SRC_MESSAGE_RECEIVED_PERMISSION
                WhiteListItem.SRC_MESSAGE_SENT_PERMISSION -> DZWhiteListItem.SRC_MESSAGE_SENT_PERMISSION
                else -> DZWhiteListItem.UNKNOWN
            }
        }
        private fun transferWhiteListItem(item : DZWhiteListItem) : WhiteListItem{
            return when(item){
                DZWhiteListItem.SRC_MESSAGE_RECEIVED_PERMISSION -> WhiteListItem.SRC_MESSAGE_RECEIVED_PERMISSION
                DZWhiteListItem.SRC_MESSAGE_SENT_PERMISSION -> WhiteListItem.SRC_MESSAGE_SENT_PERMISSION
                else -> WhiteListItem.UNKNOWN
            }
        }
        /**
         * The item is converted before being stored under the url in DZUtils, so an item without a
         * counterpart is stored as UNKNOWN.
         */
        fun putWhiteListItem(url : String? , item : WhiteListItem){
            DZUtils.putWhiteListItem(url, transferWhiteListItem(item))
        }
        /**
         * The DZ items returned by DZUtils are mapped back to SDK items. A null result becomes an
         * empty mutable list, so callers never receive null.
         */
        fun clearWhiteList(url : String?) : List<WhiteListItem>{
            return DZUtils.clearWhiteList(url)?.map {
                transferWhiteListItem(it)
            }?: mutableListOf()
        }
        /**
         * Returns DZUtils' answer for the converted item.
         */
        fun matchWhiteListItem(url: String?, item : WhiteListItem): Boolean {
            return DZUtils.matchWhiteListItem(url, transferWhiteListItem(item))
        }

    }
}
