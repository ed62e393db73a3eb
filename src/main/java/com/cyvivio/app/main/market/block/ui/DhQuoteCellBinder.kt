/*
 * Fills table cells for several kinds of market rows: each fill method takes a header ID, a
 * CellStyle and one data object, and writes text, sizes, colours, gravity, padding, a dataTag and
 * click actions according to that header. Four of them (AI selection, limit-up queue, master and
 * money flow) handle their own headers first and pass every other header to fillProviderCell, so
 * those rows share its generic columns. Click actions are stored as Runnables in the cell's
 * actions map under argName(0). When clicked later, they open block lists, stock detail, limit-up
 * reasons or core hotspot lists through the private helpers. The object holds no fields, so each
 * call depends only on its arguments.
 */
package com.cyvivio.app.main.market.block.ui

import android.content.Context
import android.graphics.Color
import android.print.PrintAttributes
import android.text.TextUtils
import android.view.Gravity
import com.cyvivio.app.R
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.api.LimitUpShape
import com.cyvivio.app.main.api.LimitUpState
import com.cyvivio.app.main.api.entity.AiStockSelection
import com.cyvivio.app.main.api.entity.CoreHotspot
import com.cyvivio.app.main.api.entity.DhQuotation
import com.cyvivio.app.main.api.entity.Hotspot
import com.cyvivio.app.main.api.entity.LimitUpQueueStock
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.market.corehotspot.entity.LimitUpQuantityStockBean
import com.cyvivio.app.main.market.entity.ViewQuotationProvider
import com.cyvivio.app.main.market.feature.entity.CommodityMoneyFlow
import com.cyvivio.app.main.market.master.entity.MasterQuotationBean
import net.valvarex.quote.list.AutoTextSizeConfig
import net.valvarex.quote.list.CellStyle
import net.valvarex.quote.list.Padding
import net.valvarex.quote.sdk.entity.BlockSort
import net.valvarex.quote.sdk.entity.Quotation
import unnamed.AppContextProvider
import unnamed.DateUtils
import unnamed.DecimalUtils
import unnamed.DensityUtil
import unnamed.NumberFormatter as NumberFormatUtils

/**
 * 通过 CellStyle 输出单元格内容和点击事件，不绑定 View。
 */
object DhQuoteCellBinder {
    /**
     * 将不同业务数据填充至统一的单元格样式对象。
     *
     * @param context 上下文
     * @param headerId  表头 ID
     * @param targetDataCell 单元格样式对象
     * @param provider  数据提供者。实现了此接口的类，可把业务 JavaBean 的字段映射到表格的列。
     */
    fun fillProviderCell(context: Context, headerId: Int, targetDataCell: CellStyle, provider: ViewQuotationProvider) {
        // A header not listed here leaves the cell unchanged. Callers that fall back to this
        // method only reach it for headers they do not match themselves, so header 6 in
        // fillMoneyFlowCell never gets this branch's click action.
        when (headerId) {
            6 -> {
                targetDataCell.primaryColor = Color.parseColor("#187FFF")
                targetDataCell.primarySize = 12f
                targetDataCell.secondaryColor = Color.parseColor("#187FFF")
                targetDataCell.secondarySize = 12f
                // At most two block names are shown, and the tertiary slot gets the literal "more"
                // whenever the list is non-empty. Example: ["A","B","C"] gives primary "A",
                // secondary "B" and tertiary "more". ["A"] gives a null secondary. The remaining
                // names are only reachable through the click action.
                val list = provider.blockNameList
                if (list.isNullOrEmpty()) {
                    // A null or empty list shows "--" and sets both the secondary and tertiary
                    // text to null.
                    targetDataCell.primaryText = "--"
                    targetDataCell.secondaryText = null
                    targetDataCell.tertiaryText = null
                } else {
                    targetDataCell.primaryText = list.first()
                    targetDataCell.secondaryText = if (list.size > 1) list[1] else null
                    targetDataCell.tertiaryText = "more"
                }
                // The action is registered even when the list is empty. The lambda captures
                // context and provider, so the block list opens on click with the market and code
                // the provider holds at that moment.
                targetDataCell.actions.put(targetDataCell.argName(0), Runnable {
                    showDhBlockList(context, provider)
                })
            }
            // The amount columns here all go through formatDecimals with two places, false and a
            // null unit array. Only fillCoreHotspotCell passes the number_unit resource array
            // instead.
            7 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(provider.mainNetAmount, 2, false, null)
            8 -> {
                targetDataCell.primaryText = NumberFormatUtils.formatDecimals(provider.mainBuyAmount, 2, false, null)
                // This dataTag is set only on some numeric columns; headers 7, 10, 22, 44, 52 and
                // 5 leave dataTag as it was.
                targetDataCell.dataTag = OptionalFirstViewCell.CellData(-1, true)
            }
            10 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(provider.currentVolume, 2, false, null)
            11 -> {
                targetDataCell.primaryText = NumberFormatUtils.formatDecimals(provider.amount, 2, false, null)
                targetDataCell.dataTag = OptionalFirstViewCell.CellData(-1, true)
            }
            12 -> {
                targetDataCell.primaryText = NumberFormatUtils.formatDecimals(provider.circValue, 2, false, null)
                targetDataCell.dataTag = OptionalFirstViewCell.CellData(-1, true)
            }
            13 -> {
                targetDataCell.primaryText = NumberFormatUtils.formatPercent(provider.tradeRate, 2)
                targetDataCell.dataTag = OptionalFirstViewCell.CellData(-1, true)
            }
            20 -> {
                targetDataCell.primaryText = NumberFormatUtils.formatCompact(provider.price, 2)
                // The price text is coloured by priceRiseRate, not by the price itself, with
                // appWhiteColor as the attribute handed to getChangeColor.
                targetDataCell.primaryColor = AppContextProvider.getChangeColor(context, provider.priceRiseRate, R.attr.appWhiteColor)
                targetDataCell.dataTag = OptionalFirstViewCell.CellData(-1, true)
            }
            22 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(provider.limitUpObAmount, 2, false, null)
            43 -> {
                // The rise rate is read once, so the text and its colour always come from the same
                // value.
                val rr = provider.riseRate
                val color = AppContextProvider.getChangeColor(context, rr, R.attr.appWhiteColor)
                targetDataCell.primaryText = NumberFormatUtils.formatFixedAlt(rr, 2)
                targetDataCell.primaryColor = color
                targetDataCell.dataTag = OptionalFirstViewCell.CellData(-1, true)
            }
            44 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(provider.marketValue, 2, false, null)
            51 -> {
                val value = provider.maxRiseRate
                targetDataCell.primaryText = NumberFormatUtils.formatFixedAlt(value, 2)
                // This column uses getPriceColor, with no fallback attribute, instead of
                // getChangeColor.
                targetDataCell.primaryColor = AppContextProvider.getPriceColor(context, value)
                targetDataCell.dataTag = OptionalFirstViewCell.CellData(-1, true)
            }
            52 -> {
                val selected = provider.selectedPrice
                val price = provider.price
                targetDataCell.primaryText = NumberFormatUtils.formatCompact(selected, 2)
                // The colour compares selectedPrice with the current price. Below current picks
                // appRiseRedColor, above picks appFallGreenColor and equal picks
                // appChartTextColor. Example: selected 9.50 against price 10.00 picks
                // appRiseRedColor.
                targetDataCell.primaryColor = DensityUtil.resolveThemeColor(
                    context,
                    when {
                        selected < price -> R.attr.appRiseRedColor
                        selected > price -> R.attr.appFallGreenColor
                        else -> R.attr.appChartTextColor
                    }
                )
            }
            // The limit-up shape value is shown through LimitUpShape's toString.
            5 -> targetDataCell.primaryText = LimitUpShape(provider.limitUpShape).toString()
        }
    }

    /**
     * 将不同业务数据填充至统一的单元格样式对象。
     *
     * @param context 上下文
     * @param headerId  表头 ID
     * @param targetDataCell 单元格样式对象
     * @param aiStockSelection 数据源
     */
    fun fillAiStockCell(context: Context, headerId: Int, targetDataCell: CellStyle, aiStockSelection: AiStockSelection) {
        // This is set before the when so that branches casting dataTag to CellData, namely 21, 39
        // and 69, always find one; the unsafe casts would throw if this line moved below them.
        // Headers passed on to fillProviderCell may replace the tag.
        targetDataCell.dataTag = OptionalFirstViewCell.CellData(-1)
        when (headerId) {
            2 -> {
                targetDataCell.primaryColor = Color.parseColor("#187FFF")
                targetDataCell.primarySize = 12f
                targetDataCell.secondaryColor = Color.parseColor("#187FFF")
                targetDataCell.secondarySize = 12f
                // Each reason renders as "cause(count)", and a null cause or count prints as
                // nothing. Cause "X" with count 3 gives "X(3)", and both null give "()". Only the
                // first two reasons appear in the cell.
                val list = aiStockSelection.limitUpReasons
                if (list.isNullOrEmpty()) {
                    // With no reasons, the cell shows the text_value_empty string with tertiary
                    // "". The provider path uses "--" and null instead.
                    targetDataCell.primaryText = context.getString(R.string.text_value_empty)
                    targetDataCell.tertiaryText = ""
                } else {
                    val first = list.first()
                    val text = buildString { append(first.limUpCause ?: ""); append('('); append(first.limUpCount ?: ""); append(')') }
                    targetDataCell.primaryText = text
                    targetDataCell.secondaryText = if (list.size > 1) {
                        val second = list[1]
                        buildString { append(second.limUpCause ?: ""); append('('); append(second.limUpCount ?: ""); append(')') }
                    } else null
                    targetDataCell.tertiaryText = "more"
                }
                // The captured list may be null. showLimitUpReasons turns null into an empty list,
                // so a click still opens the reasons page.
                targetDataCell.actions.put(targetDataCell.argName(0), Runnable {
                    showLimitUpReasons(context, list)
                })
            }
            // The first selected date is shown as delivered, with no date reformatting.
            54 -> targetDataCell.primaryText = aiStockSelection.firstSelectedDate
            21 -> {
                val rate = aiStockSelection.priceRiseRate
                targetDataCell.primaryText = NumberFormatUtils.formatFixedAlt(rate, 2)
                // Here the fallback attribute for getChangeColor is appChartTextColor rather than
                // appWhiteColor.
                targetDataCell.primaryColor = AppContextProvider.getChangeColor(context, rate, R.attr.appChartTextColor)
                (targetDataCell.dataTag as OptionalFirstViewCell.CellData).isBold = true
            }
            // A null resonate value shows "--", and the dh_quote_ai_resonant string is always
            // appended after it.
            66 -> targetDataCell.primaryText = "${aiStockSelection.resonate ?: "--"}${context.getString(R.string.dh_quote_ai_resonant)}"
            // Shows how many core tuyere entries there are. A null list counts as 0, so the text
            // is "0".
            67 -> targetDataCell.primaryText = (aiStockSelection.coreTuyere?.size ?: 0).toString()
            39 -> {
                // The text comes from dayPrice while the colour comes from riseRate_2. A null
                // value in either is passed on as NaN.
                targetDataCell.primaryText = NumberFormatUtils.formatCompact(aiStockSelection.dayPrice ?: Double.NaN, 2)
                targetDataCell.primaryColor = AppContextProvider.getPriceColor(context, aiStockSelection.riseRate_2 ?: Double.NaN)
                (targetDataCell.dataTag as OptionalFirstViewCell.CellData).isBold = true
            }
            69 -> {
                // Reuses the shared rise-rate fill for riseRate_2, then bolds the text through the
                // tag set at the top.
                fillRiseRateCell(context, aiStockSelection.riseRate_2 ?: Double.NaN, targetDataCell)
                (targetDataCell.dataTag as OptionalFirstViewCell.CellData).isBold = true
            }
            68 -> {
                targetDataCell.primaryColor = Color.parseColor("#187FFF")
                targetDataCell.primarySize = 12f
                targetDataCell.secondaryColor = Color.parseColor("#187FFF")
                targetDataCell.secondarySize = 12f
                // Only the first block is shown here, and no secondary line is written, unlike
                // header 2.
                val list = aiStockSelection.coreTuyere
                if (list.isNullOrEmpty()) {
                    targetDataCell.primaryText = context.getString(R.string.text_value_empty)
                    targetDataCell.tertiaryText = ""
                } else {
                    // Only index 0 is appended, followed by a space. ["A","B"] gives "A ".
                    val text = buildString {
                        list.forEachIndexed { index, item -> if (index < 1) append("${item.tuyere_block_name} ") }
                    }
                    targetDataCell.primaryText = text
                    targetDataCell.tertiaryText = "more"
                }
                // The action is registered even for an empty list. showCoreTuyereList returns
                // early in that case, so the click does nothing.
                targetDataCell.actions.put(targetDataCell.argName(0), Runnable {
                    showCoreTuyereList(aiStockSelection, context)
                })
            }
            else -> fillProviderCell(context, headerId, targetDataCell, aiStockSelection)
        }
    }

    /**
     * 将不同业务数据填充至统一的单元格样式对象。
     *
     * @param context 上下文
     * @param headerId  表头 ID
     * @param targetDataCell 单元格样式对象
     * @param coreHotspot 数据源
     * @param tradeDay 交易日
     */
    fun fillCoreHotspotCell(context: Context, headerId: Int, targetDataCell: CellStyle, coreHotspot: CoreHotspot, tradeDay: String) {
        // Every header gets a fresh CellData(4) with a 10dp right margin and end, vertically
        // centred gravity. There is no else branch, so unmatched headers keep only this setup.
        val cellData = OptionalFirstViewCell.CellData(4)
        cellData.margin = PrintAttributes.Margins(0, 0, DensityUtil.dpToPx(context, 10f), 0)
        targetDataCell.dataTag = cellData
        targetDataCell.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        when (headerId) {
            // Counts are nullable. A null count shows "--" and any other value shows its toString.
            70 -> targetDataCell.primaryText = (coreHotspot.lim_up_conds_count ?: "--").toString()
            79 -> {
                // Header 79 uses a larger 15f primary size than the other text columns here.
                targetDataCell.primarySize = 15f
                targetDataCell.primaryText = (coreHotspot.recentUpCounts ?: "--").toString()
            }
            56 -> {
                // The cast works because the CellData assigned just before the when is still in
                // place.
                fillRiseRateCell(context, coreHotspot.block_rr ?: Double.NaN, targetDataCell)
                (targetDataCell.dataTag as OptionalFirstViewCell.CellData).isBold = true
            }
            57 -> {
                val riseCount = coreHotspot.rise_count
                val fallCount = coreHotspot.fall_count
                // The text shows nulls as "--" while the comparison treats them as 0. Example:
                // rise 12 and fall null give "12/--" in appRiseRedColor. Both null give "--/--" in
                // appontentColor.
                targetDataCell.primaryText = "${riseCount ?: "--"}/${fallCount ?: "--"}"
                targetDataCell.primaryColor = when {
                    (riseCount ?: 0) > (fallCount ?: 0) -> DensityUtil.resolveThemeColor(context, R.attr.appRiseRedColor)
                    (riseCount ?: 0) < (fallCount ?: 0) -> DensityUtil.resolveThemeColor(context, R.attr.appFallGreenColor)
                    else -> DensityUtil.resolveThemeColor(context, R.attr.appontentColor)
                }
                (targetDataCell.dataTag as OptionalFirstViewCell.CellData).isBold = true
            }
            58 -> targetDataCell.primaryText = NumberFormatUtils.formatFixedAlt(coreHotspot.rise_count_r ?: Double.NaN, 2)
            59 -> {
                targetDataCell.primaryText = (coreHotspot.lim_up_count ?: "--").toString()
                targetDataCell.primarySize = 17f
                targetDataCell.primaryColor = DensityUtil.resolveThemeColor(context, R.attr.appLimitUpColor)
                // Header 59 adds bold text, the dh_bg_limit_up_count background, a 17f size and
                // padding built from 2dp and 5dp values on top of the shared tag.
                val tag = targetDataCell.dataTag as OptionalFirstViewCell.CellData
                tag.isBold = true
                tag.backgroundResId = R.drawable.dh_bg_limit_up_count
                targetDataCell.padding = Padding(DensityUtil.dpToPx(context, 2f), 0, DensityUtil.dpToPx(context, 5f), 0)
            }
            60 -> targetDataCell.primaryText = (coreHotspot.lim_up_top_depth ?: "--").toString()
            // Headers 61 to 63 differ only in the 3, 5 or 10-day field. Unlike 56, they are not
            // bolded.
            61 -> fillRiseRateCell(context, coreHotspot.block_3_day_rr ?: Double.NaN, targetDataCell)
            62 -> fillRiseRateCell(context, coreHotspot.block_5_day_rr ?: Double.NaN, targetDataCell)
            63 -> fillRiseRateCell(context, coreHotspot.block_10_day_rr ?: Double.NaN, targetDataCell)
            64 -> {
                // The number_unit array is read from resources on each call and passed as the
                // units argument.
                val units = context.resources.getStringArray(R.array.number_unit)
                targetDataCell.primaryText = NumberFormatUtils.formatDecimals(coreHotspot.block_amount ?: Double.NaN, 2, false, units)
            }
            65 -> {
                val amount = coreHotspot.block_main_net_amount ?: Double.NaN
                val units = context.resources.getStringArray(R.array.number_unit)
                targetDataCell.primaryText = NumberFormatUtils.formatDecimals(amount, 2, false, units)
                // The net amount is coloured by its own value through getPriceColor, and a null
                // amount is passed as NaN to both calls.
                targetDataCell.primaryColor = AppContextProvider.getPriceColor(context, amount)
            }
        }
    }

    /**
     * 将不同业务数据填充至统一的单元格样式对象。
     *
     * @param context 上下文
     * @param headerId  表头 ID
     * @param targetDataCell 单元格样式对象
     * @param bean 数据源
     */
    fun fillBlockSortCell(context: Context, headerId: Int, targetDataCell: CellStyle, bean: BlockSort) {
        // Computed before the when for every header, but only header 219 uses it.
        val textColor = AppContextProvider.getChangeColor(context, bean.stockRiseRate, R.attr.appWhiteColor)
        // Baseline for every header: theme text colour, size 15 and no tertiary text. Each branch
        // overrides only what differs.
        targetDataCell.primaryColor = AppContextProvider.resolveThemeColor(context, R.attr.appWhiteTextColor)
        targetDataCell.primarySize = 15f
        targetDataCell.tertiaryText = null
        when (headerId) {
            218 -> {
                targetDataCell.primaryText = bean.stockName
                // The stock code appears as a smaller second line under the name.
                targetDataCell.secondaryText = bean.code
                targetDataCell.secondarySize = 12f
                targetDataCell.secondaryColor = Color.parseColor("#999999")
            }
            219 -> {
                targetDataCell.primaryText = NumberFormatUtils.formatFixed(bean.stockRiseRate, 2)
                targetDataCell.primaryColor = textColor
                // The tag comes from LimitUpState built from limitUpStateShow. A non-null tag
                // becomes a framed second line with a CellData(3) tag. A null tag only clears the
                // second line.
                val tag = LimitUpState(bean.limitUpStateShow).tag
                if (tag != null) {
                    targetDataCell.secondaryText = tag
                    targetDataCell.secondarySize = 12f
                    targetDataCell.secondaryColor = Color.parseColor("#0508FF")
                    targetDataCell.backgroundResource = R.drawable.dh_bg_frame_1
                    targetDataCell.dataTag = OptionalFirstViewCell.CellData(3)
                } else {
                    targetDataCell.secondaryText = null
                }
            }
            207 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(bean.circleValue, 2, false, null)
            221 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(bean.mainNet, 2, false, null)
            230 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(bean.mainBuy, 2, false, null)
            231 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(bean.mainSell, 2, false, null)
            208 -> {
                targetDataCell.primaryText = NumberFormatUtils.formatFixed(bean.indexRise, 2)
                targetDataCell.primaryColor = AppContextProvider.getChangeColor(context, bean.indexRise, R.attr.appWhiteColor)
            }
            217 -> {
                // Both counts are shown raw. The colours here come from colour resources rather
                // than theme attributes. Example: 5/3 picks dh_color_red_level1, 3/5 picks
                // dh_green and 3/3 picks appSubTextColor.
                targetDataCell.primaryText = "${bean.riseCount}/${bean.fallCount}"
                targetDataCell.primaryColor = when {
                    bean.riseCount > bean.fallCount -> DensityUtil.getColorRes(context, R.color.dh_color_red_level1)
                    bean.riseCount < bean.fallCount -> DensityUtil.getColorRes(context, R.color.dh_green)
                    else -> DensityUtil.resolveThemeColor(context, R.attr.appSubTextColor)
                }
            }
        }
    }

    /**
     * 将不同业务数据填充至统一的单元格样式对象。
     *
     * @param context 上下文
     * @param headerId  表头 ID
     * @param targetDataCell 单元格样式对象
     * @param bean 数据源
     */
    fun fillHotspotCell(context: Context, headerId: Int, targetDataCell: CellStyle, bean: Hotspot) {
        // No baseline styling is applied here, so only the fields a matched header sets are
        // written.
        when (headerId) {
            46 -> {
                targetDataCell.primaryText = bean.stock_name
                targetDataCell.primarySize = 15f
                targetDataCell.primaryColor = Color.parseColor("#0508FF")
            }
            45 -> {
                // A null three-day block rate is treated as 0.0 for both the text and the colour.
                targetDataCell.primaryText = NumberFormatUtils.formatFixed(bean.block_3_day_rr ?: 0.0, 2)
                targetDataCell.primaryColor = AppContextProvider.getPriceColor(context, bean.block_3_day_rr ?: 0.0)
            }
            47 -> {
                targetDataCell.primaryText = NumberFormatUtils.formatFixed(bean.stock_3_day_rr ?: 0.0, 2)
                // Zero counts as rising: a rate of 0.0, or null, picks appRiseRedColor. Only
                // negative values pick appFallGreenColor.
                targetDataCell.primaryColor = if ((bean.stock_3_day_rr ?: 0.0) >= 0.0) {
                    DensityUtil.resolveThemeColor(context, R.attr.appRiseRedColor)
                } else {
                    DensityUtil.resolveThemeColor(context, R.attr.appFallGreenColor)
                }
            }
            48 -> {
                targetDataCell.primarySize = 12f
                // in_time is parsed twice with "yyyy-MM-dd HH:mm:ss": once to "yyyy/MM/dd" for the
                // first line and once to "HH:mm" for the second. A null in_time is passed as an
                // empty string.
                val date = DateUtils.reformatDate(bean.in_time ?: "", "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd")
                val time = DateUtils.reformatDate(bean.in_time ?: "", "yyyy-MM-dd HH:mm:ss", "HH:mm")
                targetDataCell.primaryText = date
                targetDataCell.secondaryText = time
            }
        }
    }

    /**
     * 将不同业务数据填充至统一的单元格样式对象。
     *
     * @param context 上下文
     * @param headerId  表头 ID
     * @param targetDataCell 单元格样式对象
     * @param bean 数据源
     * @param listType 列表类型
     */
    fun fillLimitUpQueueCell(context: Context, headerId: Int, targetDataCell: CellStyle, bean: LimitUpQueueStock, listType: String) {
        targetDataCell.primarySize = 15f
        targetDataCell.secondarySize = 15f
        targetDataCell.primaryColor = AppContextProvider.resolveThemeColor(context, R.attr.appWhiteTextColor)
        targetDataCell.primarySize = 15f
        // The colour comes from price_rise_rate, with null read as 0.0, and only header 21 uses
        // it.
        val colorSrc = AppContextProvider.getChangeColor(context, bean.price_rise_rate ?: 0.0, R.attr.appWhiteColor)
        when (headerId) {
            1 -> {
                // Converts the limit-up time from "yyyy-MM-dd HH:mm:ss" to "HH:mm" through
                // DateUtils' GMT to GMT+8 conversion.
                targetDataCell.primaryText = DateUtils.convertGmtToGmt8(bean.lim_up_time, "yyyy-MM-dd HH:mm:ss", "HH:mm")
                // listType is matched by exact string equality. "LiM_UP" gets the promotion text,
                // the two TOP types get the continuous tag, and every other type gets no second
                // line. A null state is read as 0.
                val text = when (listType) {
                    "LiM_UP" -> LimitUpState(bean.lim_up_state_show ?: 0).promotion
                    "LiM_UP_TOP", "LiM_UP_LAST_NIGHT_TOP" -> LimitUpState(bean.lim_up_state_show ?: 0).continuousTag
                    else -> null
                }
                targetDataCell.secondaryText = text
                // The smaller framed second line is applied only when a tag was found.
                if (text != null) {
                    targetDataCell.secondarySize = 12f
                    targetDataCell.secondaryColor = Color.parseColor("#0508FF")
                    targetDataCell.backgroundResource = R.drawable.dh_bg_frame_1
                    targetDataCell.dataTag = OptionalFirstViewCell.CellData(3)
                }
                targetDataCell.gravity = -1
            }
            2 -> {
                // Clicking the cause opens stock detail for the cause's own mid and code, as built
                // in openStockDetail, not for the row's stock.
                targetDataCell.primaryText = bean.lim_up_cause
                targetDataCell.tertiaryText = ""
                targetDataCell.primaryColor = Color.parseColor("#187FFF")
                targetDataCell.dataTag = OptionalFirstViewCell.CellData(0)
                targetDataCell.actions.put(targetDataCell.argName(0), Runnable {
                    openStockDetail(context, bean)
                })
            }
            3 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(bean.lim_seal_a ?: 0.0, 2, false, null)
            4 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(bean.lim_seal_a_max ?: 0.0, 2, false, null)
            21 -> {
                targetDataCell.primaryText = NumberFormatUtils.formatFixed(bean.priceRiseRate, 2)
                targetDataCell.primaryColor = colorSrc
                // This mapping differs from header 1. "LiM_UP_LAST_NIGHT" gets the promotion text,
                // four list types get the continuous tag and "LiM_UP_AUCTION" gets the plain tag.
                // "LiM_UP" gets no second line here even though it gets one under header 1.
                val text = when (listType) {
                    "LiM_UP_LAST_NIGHT" -> LimitUpState(bean.lim_up_state_show ?: 0).promotion
                    "LiM_UP_TOP", "LiM_DOWN_BROKEN", "LiM_UP_BROKEN", "LiM_UP_LAST_NIGHT_TOP" -> LimitUpState(bean.lim_up_state_show ?: 0).continuousTag
                    "LiM_UP_AUCTION" -> LimitUpState(bean.lim_up_state_show ?: 0).tag
                    else -> null
                }
                targetDataCell.secondaryText = text
                if (text != null) {
                    // When a tag is shown, the primary text also shrinks to 12f so both lines fit
                    // the framed cell.
                    targetDataCell.primarySize = 12f
                    targetDataCell.secondarySize = 12f
                    targetDataCell.secondaryColor = Color.parseColor("#0508FF")
                    targetDataCell.backgroundResource = R.drawable.dh_bg_frame_1
                    targetDataCell.dataTag = OptionalFirstViewCell.CellData(3)
                }
                targetDataCell.gravity = -1
            }
            23 -> {
                // The auction rate text and its colour come from the same value, with null read as
                // 0.0.
                targetDataCell.primaryText = NumberFormatUtils.formatFixed(bean.auction_price_rr ?: 0.0, 2)
                targetDataCell.primarySize = 15f
                targetDataCell.primaryColor = AppContextProvider.getChangeColor(context, bean.auction_price_rr ?: 0.0, R.attr.appWhiteColor)
            }
            24 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(bean.prev_amount ?: 0.0, 2, false, null)
            25 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(bean.prev_lim_up_ob_amount ?: 0.0, 2, false, null)
            26 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(bean.auction_net_amount ?: 0.0, 2, false, null)
            27 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(bean.auction_trade_amount ?: 0.0, 2, false, null)
            28 -> targetDataCell.primaryText = NumberFormatUtils.formatPercent(bean.auction_trade_rate ?: 0.0, 2)
            29 -> {
                targetDataCell.primaryColor = Color.parseColor("#0508FF")
                // Shows the limit-up tag alone, or "--" when LimitUpState yields none.
                val text = LimitUpState(bean.lim_up_state_show ?: 0).tag
                targetDataCell.primaryText = text ?: "--"
            }
            // Headers 30, 31, 32 and 49 apply the same "HH:mm" conversion to different time
            // fields.
            30 -> targetDataCell.primaryText = DateUtils.convertGmtToGmt8(bean.lim_up_time_last, "yyyy-MM-dd HH:mm:ss", "HH:mm")
            31 -> targetDataCell.primaryText = DateUtils.convertGmtToGmt8(bean.lim_up_broken_time, "yyyy-MM-dd HH:mm:ss", "HH:mm")
            32 -> targetDataCell.primaryText = DateUtils.convertGmtToGmt8(bean.lim_down_time, "yyyy-MM-dd HH:mm:ss", "HH:mm")
            49 -> targetDataCell.primaryText = DateUtils.convertGmtToGmt8(bean.lim_down_broken_time, "yyyy-MM-dd HH:mm:ss", "HH:mm")
            50 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(bean.auction_lim_up_ob_amount ?: 0.0, 2, false, null)
            // A null seal volume is passed as NaN rather than the 0.0 used by the neighbouring
            // columns. The text_unit_share_count string is appended to the formatted number.
            71 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(bean.lim_seal_vol ?: Double.NaN, 2, false, null) + context.getString(R.string.text_unit_share_count)
            72 -> targetDataCell.primaryText = NumberFormatUtils.formatFixedAlt(bean.lim_seal_vol_rate ?: Double.NaN, 2)
            // Any header not matched above falls through to fillProviderCell, which treats this
            // bean as its provider.
            74 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(bean.geye_fengdan ?: 0.0, 2, false, null)
            else -> fillProviderCell(context, headerId, targetDataCell, bean)
        }
    }

    /**
     * 将不同业务数据填充至统一的单元格样式对象。
     *
     * @param context 上下文
     * @param headerId  表头 ID
     * @param targetDataCell 单元格样式对象
     * @param bean 数据源
     */
    fun fillLimitUpQuantityCell(context: Context, headerId: Int, targetDataCell: CellStyle, bean: LimitUpQuantityStockBean) {
        // Same baseline as fillCoreHotspotCell (end gravity and a 10dp right margin), but with a
        // CellData(-1) tag.
        targetDataCell.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        val cellData = OptionalFirstViewCell.CellData(-1)
        cellData.margin = PrintAttributes.Margins(0, 0, DensityUtil.dpToPx(context, 10f), 0)
        targetDataCell.dataTag = cellData
        when (headerId) {
            1 -> targetDataCell.primaryText = DateUtils.convertGmtToGmt8(bean.lim_up_time, "yyyy-MM-dd HH:mm:ss", "HH:mm")
            21 -> fillRiseRateCell(context, bean.priceRiseRate, targetDataCell)
            29 -> {
                // A non-null tag goes into the secondary text, not the primary. The margin tag
                // from above is replaced by a new CellData(3) with visible set to false. Without a
                // tag, the primary text shows text_value_empty.
                val text = LimitUpState(bean.lim_up_state_show ?: 0).tag
                if (text != null) {
                    targetDataCell.secondaryText = text
                    targetDataCell.secondarySize = 15f
                    targetDataCell.secondaryColor = Color.parseColor("#0508FF")
                    val cell = OptionalFirstViewCell.CellData(3)
                    cell.visible = false
                    targetDataCell.dataTag = cell
                    targetDataCell.backgroundResource = R.drawable.dh_bg_frame_1
                } else {
                    targetDataCell.primaryText = context.getString(R.string.text_value_empty)
                }
            }
        }
    }

    /**
     * 将不同业务数据填充至统一的单元格样式对象。
     *
     * @param context 上下文
     * @param headerId  表头 ID
     * @param targetDataCell 单元格样式对象
     * @param bean 数据源
     */
    fun fillMasterCell(context: Context, headerId: Int, targetDataCell: CellStyle, bean: MasterQuotationBean) {
        // The colour is computed once from priceRiseRate, and only header 21 uses it.
        val colorSrc = AppContextProvider.getChangeColor(context, bean.priceRiseRate, R.attr.appWhiteColor)
        when (headerId) {
            21 -> {
                targetDataCell.primaryText = NumberFormatUtils.formatFixed(bean.priceRiseRate, 2)
                targetDataCell.primaryColor = colorSrc
                // The limit-up state is read from the nested quotation. A null quotation or state
                // is passed as 0.
                val text = LimitUpState(bean.quotation?.limitUpStateShow ?: 0).tag
                if (text != null) {
                    targetDataCell.secondaryText = text
                    targetDataCell.secondarySize = 12f
                    targetDataCell.secondaryColor = Color.parseColor("#0508FF")
                    targetDataCell.backgroundResource = R.drawable.dh_bg_frame_1
                    targetDataCell.dataTag = OptionalFirstViewCell.CellData(3)
                } else {
                    targetDataCell.secondaryText = null
                }
            }
            54 -> {
                // Splits the time into a date line and an "HH:mm" line, like header 48 of
                // fillHotspotCell, with both lines at 12f.
                val date = DateUtils.reformatDate(bean.time ?: "", "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd")
                val time = DateUtils.reformatDate(bean.time ?: "", "yyyy-MM-dd HH:mm:ss", "HH:mm")
                targetDataCell.primaryText = date
                targetDataCell.secondaryText = time
                targetDataCell.primarySize = 12f
                targetDataCell.secondarySize = 12f
            }
            else -> {
                // Every other header falls back to the shared provider columns.
                fillProviderCell(context, headerId, targetDataCell, bean)
            }
        }
    }

    /**
     * 将不同业务数据填充至统一的单元格样式对象。
     *
     * @param context 上下文
     * @param headerId  表头 ID
     * @param targetDataCell 单元格样式对象
     * @param quotation 行情数据源，为空时不填充
     */
    fun fillQuotationCell(context: Context, headerId: Int, targetDataCell: CellStyle, quotation: Quotation?) {
        // A null quotation returns before any write, so the cell keeps whatever it already held.
        if (quotation == null) return
        var colorSrc = AppContextProvider.getChangeColor(context, quotation.priceRiseRate, R.attr.appWhiteColor)
        // Baseline for every header: theme text colour, size 15 and no tertiary text, before the
        // branch overrides.
        targetDataCell.primaryColor = AppContextProvider.resolveThemeColor(context, R.attr.appWhiteTextColor)
        targetDataCell.primarySize = 15f
        targetDataCell.tertiaryText = null
        when (headerId) {
            2 -> {
                // TextUtils.isEmpty treats both null and "" as empty. In that case the cell shows
                // "--" with tertiary "" instead of "more".
                if (!TextUtils.isEmpty(quotation.limitUpCause)) {
                    targetDataCell.primaryText = quotation.limitUpCause
                    targetDataCell.tertiaryText = "more"
                } else {
                    targetDataCell.primaryText = "--"
                    targetDataCell.tertiaryText = ""
                }
                targetDataCell.primaryColor = Color.parseColor("#187FFF")
            }
            5 -> targetDataCell.primaryText = LimitUpShape(quotation.limitUpShape).toString()
            6 -> {
                targetDataCell.primarySize = 12f
                targetDataCell.primaryColor = Color.parseColor("#187FFF")
                targetDataCell.secondarySize = 12f
                targetDataCell.secondaryColor = Color.parseColor("#187FFF")
                // A null, empty or whitespace-only string gives no list. Otherwise the names are
                // split on commas without trimming. "A,B,C" gives "A", "B" and "more", while "A,
                // B" gives a secondary of " B".
                val list = if (quotation.blockNames.isNullOrBlank()) null else quotation.blockNames?.split(",")
                if (list.isNullOrEmpty()) {
                    targetDataCell.primaryText = "--"
                    targetDataCell.secondaryText = null
                    targetDataCell.tertiaryText = null
                } else {
                    targetDataCell.primaryText = list[0]
                    if (list.size > 1) {
                        targetDataCell.secondaryText = list[1]
                    } else {
                        targetDataCell.secondaryText = null
                    }
                    // As in the provider path, the tertiary slot holds the literal "more".
                    targetDataCell.tertiaryText = "more"
                }
                // The action is registered whatever the list holds, and it passes the quotation's
                // market ID and code to the block list.
                targetDataCell.actions.put(targetDataCell.argName(0), Runnable {
                    showQuotationBlockList(context, quotation)
                })
            }
            7 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(quotation.mainNetAmount, 2, false, null)
            8 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(quotation.mainBuyAmount, 2, false, null)
            // Header 9 (mainSellAmount) is filled only in this method; fillProviderCell has no
            // branch for it.
            9 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(quotation.mainSellAmount, 2, false, null)
            10 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(quotation.currentVolume, 2, false, null)
            11 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(quotation.amount, 2, false, null)
            12 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(quotation.circValue, 2, false, null)
            13 -> targetDataCell.primaryText = NumberFormatUtils.formatPercent(quotation.tradeRate.toDouble(), 2)
            20 -> {
                targetDataCell.primaryText = NumberFormatUtils.formatCompact(quotation.price, 2)
                targetDataCell.primaryColor = colorSrc
            }
            21 -> {
                targetDataCell.primaryText = NumberFormatUtils.formatFixed(quotation.priceRiseRate, 2)
                targetDataCell.primaryColor = colorSrc
                // Uses the same framed limit-up tag handling as header 219 in fillBlockSortCell.
                val text = LimitUpState(quotation.limitUpStateShow).tag
                if (text != null) {
                    targetDataCell.secondaryText = text
                    targetDataCell.secondarySize = 12f
                    targetDataCell.secondaryColor = Color.parseColor("#0508FF")
                    targetDataCell.backgroundResource = R.drawable.dh_bg_frame_1
                    targetDataCell.dataTag = OptionalFirstViewCell.CellData(3)
                } else {
                    targetDataCell.secondaryText = null
                }
            }
            22 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(quotation.limitUpObAmount, 2, false, null)
            43 -> {
                targetDataCell.primaryText = NumberFormatUtils.formatFixedAlt(quotation.riseRate.toDouble(), 2)
                targetDataCell.primaryColor = AppContextProvider.getChangeColor(context, quotation.riseRate.toDouble(), R.attr.appWhiteColor)
            }
            44 -> targetDataCell.primaryText = NumberFormatUtils.formatDecimals(quotation.marketValue, 2, false, null)
            // shuang_zi is read only when the quotation is a DhQuotation. Any other Quotation, or
            // a null field, shows "0".
            78 -> targetDataCell.primaryText = ((if (quotation is DhQuotation) quotation.shuang_zi else null) ?: 0).toString()
        }
    }

    /**
     * 将不同业务数据填充至统一的单元格样式对象。
     *
     * @param context 上下文
     * @param headerId  表头 ID
     * @param targetDataCell 单元格样式对象
     * @param bean 资金流数据源
     */
    fun fillMoneyFlowCell(context: Context, headerId: Int, targetDataCell: CellStyle, bean: CommodityMoneyFlow) {
        // Baseline for every header: start gravity, an 8dp left padding and an AutoTextSizeConfig
        // of (true, 15f, 10f), plus the usual colour, size and cleared tertiary text.
        targetDataCell.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        targetDataCell.padding = Padding(DensityUtil.dpToPx(context, 8f), 0, 0, 0)
        // The colour is computed from getChange while header 21's text uses getChangePct.
        var colorSrc = AppContextProvider.getChangeColor(context, bean.getChange(context), R.attr.appWhiteColor)
        targetDataCell.primaryColor = AppContextProvider.resolveThemeColor(context, R.attr.appWhiteTextColor)
        targetDataCell.primarySize = 15f
        targetDataCell.tertiaryText = null
        targetDataCell.textEffect = AutoTextSizeConfig(true, 15f, 10f)
        // Red and green are read by position, so the order of this attribute array must stay
        // aligned with indexes 0 and 1.
        val result = AppContextProvider.resolveThemeAttrs(context, intArrayOf(R.attr.appRiseRedColor, R.attr.appFallGreenColor, R.attr.appontentColor))
        val red = result[0]
        val green = result[1]
        when (headerId) {
            6 -> {
                // An empty or null block name shows "--". Unlike the provider's header 6, no click
                // action is registered here.
                targetDataCell.primaryText = if (TextUtils.isEmpty(bean.blockName)) "--" else bean.blockName
                targetDataCell.primarySize = 12f
            }
            21 -> {
                targetDataCell.primaryText = NumberFormatUtils.formatFixed(bean.getChangePct(context), 2)
                targetDataCell.primaryColor = colorSrc
                targetDataCell.dataTag = OptionalFirstViewCell.CellData(-1, true)
            }
            76 -> {
                targetDataCell.primaryText = NumberFormatUtils.formatDecimals(bean.mainNet, 2, false, null)
                targetDataCell.primaryColor = AppContextProvider.getChangeColor(context, bean.mainNet, R.attr.appWhiteColor)
                targetDataCell.dataTag = OptionalFirstViewCell.CellData(-1, true)
            }
            77 -> {
                targetDataCell.primaryText = NumberFormatUtils.formatFixed(bean.mainRate, 2)
                targetDataCell.primaryColor = AppContextProvider.getChangeColor(context, bean.mainRate, R.attr.appWhiteColor)
                targetDataCell.dataTag = OptionalFirstViewCell.CellData(-1, true)
            }
            75 -> {
                targetDataCell.primaryText = NumberFormatUtils.formatCompact(bean.volumeRate, 2)
                // Positive volume rates are red. Every value DecimalUtils.isPositive rejects is
                // green.
                targetDataCell.primaryColor = if (DecimalUtils.isPositive(bean.volumeRate)) red else green
                targetDataCell.dataTag = OptionalFirstViewCell.CellData(-1, true)
            }
            else -> fillProviderCell(context, headerId, targetDataCell, bean)
        }
    }

    // ---- 跳转逻辑 ----

    /**
     * 打开板块列表.
     *
     * @param mContext 上下文
     * @param info     数据提供者
     */
    private fun showDhBlockList(mContext: Context, info: ViewQuotationProvider) {
        // Opens the block list for the provider's market and stock code.
        DhBlockListActivity.start(mContext, info.iStockMarket, info.iStockCode)
    }

    /**
     * 打开涨停原因对应的股票详情页.
     *
     * @param mContext 上下文
     * @param info     涨停队列股票
     */
    private fun openStockDetail(mContext: Context, info: LimitUpQueueStock) {
        // The cause's mid is converted with toInt, and a null mid becomes 0 and a null code
        // becomes "".
        StockDetailActivity.start(mContext, BaseStock(info.lim_up_cause_i_mid?.toInt() ?: 0, info.lim_up_cause_i_code ?: ""))
    }

    /**
     * 打开行情所属的板块列表.
     *
     * @param mContext 上下文
     * @param info     行情数据
     */
    private fun showQuotationBlockList(mContext: Context, info: Quotation) {
        // A null quotation code is passed as an empty string.
        DhBlockListActivity.start(mContext, info.marketId, info.code ?: "")
    }

    /**
     * 展示涨停原因列表页.
     * AI选股 热点概念
     *
     * @param mContext 上下文
     * @param info     涨停原因列表
     */
    private fun showLimitUpReasons(mContext: Context, info: List<AiStockSelection.LimitUpReason>?) {
        // Copies the reasons into a new ArrayList, with null as an empty one, so the page is
        // always started.
        LimitUpReasonListActivity.start(mContext, ArrayList(info ?: emptyList()))
    }

    /**
     * 展示核心热点板块列表页，无核心风口时不跳转.
     *
     * @param info     AI选股数据
     * @param mContext 上下文
     */
    private fun showCoreTuyereList(info: AiStockSelection, mContext: Context) {
        if (info.coreTuyere.isNullOrEmpty()) {
            return
        }
        // The !! here only runs after the check above found a non-empty list.
        CoreHotspotBlockListActivity.start(mContext, info.coreTuyere!!)
    }

    // ---- 工具方法 ----

    /**
     * 涨跌幅指标,百分率展示.
     *
     * @param mContext 上下文
     * @param mNumber  对应涨跌幅字段
     * @param holder   单元格样式对象
     */
    private fun fillRiseRateCell(mContext: Context, mNumber: Double, holder: CellStyle) {
        // The text and its colour come from the same number: two fixed decimals through
        // formatFixedAlt, and getPriceColor for the sign.
        holder.primaryText = NumberFormatUtils.formatFixedAlt(mNumber, 2)
        holder.primaryColor = AppContextProvider.getPriceColor(mContext, mNumber)
    }
}
