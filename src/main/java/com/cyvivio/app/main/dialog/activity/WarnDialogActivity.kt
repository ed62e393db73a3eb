/*
 * Shows an alert dialog for a stock push message. setContent parses the push's JSON extra data
 * into GetuiExdata and keeps it in the exdata field. It then picks a text builder by alert type:
 * price and rate alerts go to buildPriceSpan, and jump-rate alerts go to buildStockSpan and also
 * recolour the icon background. Each builder fills the push's content template with String.format
 * and colours the inserted values, and the result is bound to the views on the UI thread. submit
 * later reads the stored exdata to open the stock's detail page.
 */
package com.cyvivio.app.main.dialog.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.Button
import android.widget.TextView
import com.cyvivio.app.R
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.service.entity.GetuiExdata
import com.cyvivio.app.main.service.entity.GetuiPushInfo
import unnamed.AlertType
import unnamed.JsonUtils
import unnamed.NumberFormatter
import unnamed.ViewUtils

class WarnDialogActivity : CommonDialogActivity() {


    override fun setContent(bean: GetuiPushInfo?) {

        // If parsing fails, exdata stays null, which sends control to the fallback branch below
        // and makes submit only close the dialog.
        var exdata: GetuiExdata?
        try {
            exdata = JsonUtils.fromJson(bean?.infoExdata, GetuiExdata::class.java)
        } catch (e: Exception) {
            exdata = null
        }

        // Stored in the field so that submit can build the BaseStock after the user presses the
        // button.
        this.exdata = exdata

        var contentText: Spannable? = null
        if (exdata != null) {
            val data = exdata ?: GetuiExdata()
            val type = data.type
            // A type that matches none of the six AlertType values checked here leaves contentText
            // null, and applyTexts then shows empty content.
            val increase = AlertType.PRICE_UP.type == type || AlertType.RATE_UP.type == type
            val decrease = AlertType.PRICE_DOWN.type == type || AlertType.RATE_DOWN.type == type

            if (increase) {

                val changePct = NumberFormatter.formatPercentString(data.changePct, 2)
                contentText = buildPriceSpan(
                    this,
                    bean?.infoContent.orEmpty(),
                    data.price.toString(),
                    changePct,
                    true
                )

            } else if (decrease) {
                val changePct = NumberFormatter.formatPercentString(data.changePct, 2)
                contentText = buildPriceSpan(
                    this,
                    bean?.infoContent.orEmpty(),
                    data.price.toString(),
                    changePct,
                    false
                )


            } else if (AlertType.JUMP_RATE_UP.type == type || AlertType.JUMP_RATE_DOWN.type == type) {
                // This shadows the outer increase: it is true only for JUMP_RATE_UP, so
                // JUMP_RATE_DOWN gives the decrease colour and background.
                val increase = AlertType.JUMP_RATE_UP.type == data.type
                val infoContent = bean?.infoContent.orEmpty()
                contentText = buildStockSpan(this, infoContent, data, increase)
                // Only jump-rate alerts change the icon background; price and rate alerts keep the
                // one the layout set.
                setIconBackground(increase)
            }

            runOnUiThread { bindWarnTexts(this, contentText, bean) }
        } else {
            // In this branch exdata is null, so the template gets an empty price and a lone "%".
            // If the template's specifiers do not accept these arguments, String.format throws and
            // the content is left empty.
            try {
                val infoContent = bean?.infoContent.orEmpty()
                val curPrice = exdata?.price?.toString().orEmpty()
                val changePct = exdata?.changePct?.toString().orEmpty() + "%"
                contentText = SpannableString.valueOf(String.format(infoContent, curPrice, changePct))

            } catch (e: Exception) {
                contentText = SpannableString.valueOf("")
            }

            runOnUiThread { bindFallbackTexts(this, contentText, bean) }

        }

    }

    /**
     * Without parsed data there is no stock to open, so the button only closes the dialog.
     */
    override fun submit(button: Button?) {

        if(exdata == null){
            finish()
            return
        }

        //跳转到证券详情
        val smallMarket = exdata?.smallMarket ?: 0
        val code = exdata?.code.orEmpty()
        StockDetailActivity.start(this, BaseStock(smallMarket, code))
        finish()
    }


    /**
     * Fills a template that needs at least three "%s" slots, in this order: "name(code)", the
     * unsigned change percent and the compact market value. A template with fewer slots returns an
     * empty builder. The stock-name span starts at index 0, so it assumes the name opens the
     * sentence.
     */
    private fun buildStockSpan(context: Context, infoContent: String, exdata: GetuiExdata, increase: Boolean): Spannable {

        val priceTxtColor = resolveColor(context, increase)

        val partCode = exdata.code.orEmpty()
        val partName = exdata.name.orEmpty()
        val changePct =
            NumberFormatter.formatPercentString(exdata.changePct, 2).replace("+", "").replace("-", "")
        val value = NumberFormatter.formatCompact(exdata.marketValue, 2)

        val stockName = "$partName($partCode)"

        var contentSpan = SpannableStringBuilder("")
        // Counts literal "%s" occurrences. Three or more means String.format has a specifier for
        // every argument, and any extra slots would make it throw into the catch.
        val keyCount = Regex("%s").findAll(infoContent).count()
        //匹配得上就尝试显示
        if (keyCount >= 3) {
            contentSpan = try {
                //格式化字符串
                val sourceFormat =
                    String.format(infoContent, stockName, changePct, value)

                contentSpan = SpannableStringBuilder(sourceFormat)

                val highLight =
                    ForegroundColorSpan(ViewUtils.getAttrColor(context, R.attr.color_secondary_000))
                contentSpan.setSpan(
                    highLight,
                    0,
                    stockName.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                //高亮，涨幅 关键字,与数字（前 4 个字符起）
                run {
                    // The span starts 4 characters before the percent to colour the keyword in
                    // front of it. If the percent is in the first 4 characters, or is missing
                    // (indexOf gives -1), the start is negative, setSpan throws and the whole text
                    // becomes empty.
                    val changeHighlightStart = sourceFormat.indexOf(changePct) - 4
                    val changeHighlightEnd = sourceFormat.indexOf(changePct) + changePct.length
                    val changeHighLight = ForegroundColorSpan(priceTxtColor)
                    contentSpan.setSpan(
                        changeHighLight,
                        changeHighlightStart,
                        changeHighlightEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                //高亮市值及其前 5 个字符与后 1 个字符
                run {
                    val highLight1 = ForegroundColorSpan(priceTxtColor)
                    // The span covers 5 characters before the value and 1 after it, such as a
                    // unit. If it runs past either end of the string, setSpan throws and the catch
                    // returns empty text.
                    val valueChangeHighlightStart = sourceFormat.indexOf(value) - 5
                    val valueChangeHighlightEnd = sourceFormat.indexOf(value) + value.length + 1
                    contentSpan.setSpan(
                        highLight1,
                        valueChangeHighlightStart,
                        valueChangeHighlightEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                contentSpan
            } catch (e: Exception) {
                SpannableStringBuilder("")
            }
        }
        return contentSpan
    }

    /**
     * Fills a template with at least two "%s" slots, price then change percent, and colours each
     * value where it is found. With price "12.5", the first span covers exactly the four
     * characters where "12.5" first appears.
     */
    private fun buildPriceSpan(
        context: Context,
        source: String,
        price: String,
        changePct: String,
        isUp: Boolean
    ): Spannable {
        //红色或者绿色
        val priceTxtColor = resolveColor(context, isUp)

        var spannableString = SpannableString("")
        val count = Regex("%s").findAll(source).count()
        if (count >= 2) {
            //带两个"%s"
            spannableString = try {
                val info = String.format(source, price, changePct)
                val stringBuilder = SpannableString(info)
                //价格和涨跌幅的位置
                val firstStartPos = info.indexOf(price)
                val firstEndPos = firstStartPos + price.length

                // Returns -1 when the value is not in the text, and the span is then skipped
                // rather than letting setSpan throw.
                if (firstStartPos >= 0) {

                    val priceSpan = ForegroundColorSpan(priceTxtColor)
                    stringBuilder.setSpan(
                        priceSpan,
                        firstStartPos,
                        firstEndPos,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                val secStartPos = info.indexOf(changePct)
                val sencEndPos = secStartPos + changePct.length

                if (secStartPos >= 0) {
                    val valueSpan = ForegroundColorSpan(priceTxtColor)
                    stringBuilder.setSpan(
                        valueSpan,
                        secStartPos,
                        sencEndPos,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }


                stringBuilder
            } catch (e: Exception) {
                //格式化出现错误
                SpannableString("")
            }

        }
        return spannableString
    }


    /**
     * Up and down resolve to two different theme attributes, so the actual colours follow the
     * current theme.
     */
    private fun resolveColor(context: Context, isUp: Boolean): Int {
        return if (isUp) ViewUtils.getAttrColor(context, R.attr.color_constant_primary)
        else ViewUtils.getAttrColor(context, R.attr.color_common_skin_000)
    }

    /**
     * Sets both content and title, and a missing title becomes an empty string.
     */
    private fun bindWarnTexts(host: WarnDialogActivity, contentText: Spannable?, info: GetuiPushInfo?) {
        host.applyTexts(
            host.contentView to contentText,
            host.titleView to info?.infoTitle.orEmpty()
        )
    }

    private fun bindFallbackTexts(
        host: WarnDialogActivity,
        contentText: Spannable?,
        info: GetuiPushInfo?
    ) {
        host.applyTexts(
            host.contentView to contentText,
            host.titleView to info?.infoTitle.orEmpty()
        )
    }

    /**
     * Up alerts use the red rounded drawable and down alerts the green one. Nothing happens if
     * backgroundView is null.
     */
    private fun setIconBackground(increase: Boolean) {
        backgroundView?.setBackgroundResource(
            if (increase) R.drawable.sp_round_rectangle_red else R.drawable.sp_round_rectangle_green
        )
    }

    private fun applyTexts(
        contentPair: Pair<TextView?, Spannable?>,
        titlePair: Pair<TextView?, String>
    ) {
        // A null span shows as empty text, which clears any earlier content.
        contentPair.first?.text = contentPair.second ?: ""
        titlePair.first?.text = titlePair.second
    }

    /**
     * Written in setContent and read in submit; it is null until the push is parsed successfully.
     */
    private var exdata: GetuiExdata? = null

    companion object {

        /**
         * FLAG_ACTIVITY_NEW_TASK lets this be called with a non-Activity context. The push object
         * is passed under the "arg" key.
         */
        fun start(context: Context, bean: GetuiPushInfo) {
            val bundle = Bundle()
            bundle.putParcelable("arg", bean)
            val intent = Intent(context, WarnDialogActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

    }

}
