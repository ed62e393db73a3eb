/*
 * Shows a pop-up for a buy or sell signal push. The push's extra JSON is parsed, mapped to
 * BSTSignalDialogData and rendered as styled text with buy or sell colors and background.
 * setContent stores the mapped data in signalData, and submit later reads it to open the stock
 * detail page. start hands the push over under the "arg" key that CommonDialogActivity reads back.
 */
package com.cyvivio.app.main.dialog.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.LeadingMarginSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.widget.Button
import com.cyvivio.app.R
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.market.chart.entity.SignalPushBean
import com.cyvivio.app.main.service.entity.GetuiPushInfo
import unnamed.DateTimeUtils
import unnamed.JsonUtils
import unnamed.ViewUtils

class BSTSignalDialogActivity : CommonDialogActivity() {

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-activity context, and the "arg"
         * key must match what onReadIntent reads.
         */
        fun start(context: Context, bean: GetuiPushInfo) {
            val bundle = Bundle()
            bundle.putParcelable("arg", bean)
            val intent = Intent(context, BSTSignalDialogActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Set by setContent and read by submit; it stays null if setContent never ran, and then
     * confirming only closes the dialog.
     */
    private var signalData :BSTSignalDialogData? = null

    private fun buildSpannable(data: BSTSignalDialogData?): Spannable? {
        val newData = data ?: BSTSignalDialogData()
        val timeStrRes = if (newData.isBuy) R.string.bst_signal_dialog_buy_sell_time_who else R.string.bst_signal_dialog_buy_sell_time_who_sell
        val title = if (newData.isBuy) getString(R.string.bst_signal_dialog_buy_who) else getString(R.string.sell_bracket)
        val firstLine = "$title${newData.stockName}(${newData.code})"
        val marketing = newData.marketing
        val hasMarketing = !marketing.isNullOrEmpty()
        val spannableStringBuilder = try {
            val dateTimeWho = String.format(getString(timeStrRes), newData.time ?: "")
            val dateTimeWhoAppend = if (hasMarketing) "\n" + String.format(getString(R.string.signal_marketing), marketing) else null
            SpannableStringBuilder("$firstLine\n$dateTimeWho${dateTimeWhoAppend ?: ""}")
        } catch (e:Exception) {
            SpannableStringBuilder("")
        }
        val primaryColor = ForegroundColorSpan(ViewUtils.getColor(this, R.attr.color_primary))
        val buyColor   = ViewUtils.getColor(this, R.attr.tone_buy)
        val sellColor = ViewUtils.getColor(this, R.attr.tone_sell)
        spannableStringBuilder.setSpan(ForegroundColorSpan(if (newData.isBuy) buyColor else sellColor), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)  //更改所买卖前缀颜色
        spannableStringBuilder.setSpan(primaryColor, title.length, firstLine.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)  //更改名字与代码的颜色
        spannableStringBuilder.setSpan(LeadingMarginSpan.Standard(ViewUtils.dp2px(this, -7.5f), 0), 0, firstLine.length + 1,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE) //将首行整体左移
        // The bold span ends one character early, so the closing parenthesis is not bold.
        val firstLineBoldEnd = firstLine.length - 1
        spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), 0, firstLineBoldEnd,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //买卖前缀、名字与代码加粗

        // The search starts at firstLine.length, which is where the first newline sits, so this
        // returns firstLine.length itself.
        val indexOfIsBuy = spannableStringBuilder.indexOf("\n", firstLineBoldEnd + 1)
        // The span starts at the newline and runs for template length minus one characters,
        // covering the newline and the first template length minus two characters of the time
        // line; e.g. firstLine length 10 and template length 8 bold offsets 10 up to 17.
        val indexIsBuySpan = getString(timeStrRes).length + indexOfIsBuy - 1
        spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), indexOfIsBuy,  indexIsBuySpan,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //买卖与时间部分加粗

        if (hasMarketing){ //如有荐币提示部分，则将荐币提示部分也加粗
            // Searching from the end of the time-line span finds the newline that opens the
            // marketing line, as long as the formatted time holds no newline; the same
            // length-minus-one arithmetic then bolds its start.
            val indexOfSignalWord = spannableStringBuilder.indexOf("\n",  indexIsBuySpan)
            spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), indexOfSignalWord,  getString(R.string.signal_marketing).length + indexOfSignalWord - 1,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableStringBuilder
    }


    override fun setContent(bean: GetuiPushInfo?) {
        // Any parse or mapping failure, including a missing infoExdata, falls back to a default
        // record, so the dialog still shows as a buy signal with blank fields.
        val data = try {
            val info = bean?.infoExdata ?: ""
            val pushBean = JsonUtils.fromJson(info, SignalPushBean::class.java)
            BSTSignalDialogData.SignalDataMapper.map(pushBean)
        } catch (e: Exception) {
            BSTSignalDialogData()
        }
        signalData = data
        val spannable = buildSpannable(data)
        titleView?.text = getString(if (signalData?.isBuy ?: false) R.string.bst_signal_dialog_buy_title else R.string.bst_signal_dialog_sell_title)
        contentView?.gravity = Gravity.START
        contentView?.text = spannable
        backgroundView?.setBackgroundResource(if (data.isBuy) R.drawable.icon_dashed else R.drawable.icon_dashed_sell)
    }

    override fun submit(button: Button?) {
        val data = signalData
        if (data == null) {
            finish()
            return
        }
        // A missing market becomes 0 and a missing code becomes an empty string; the dialog closes
        // either way.
        val baseStock = BaseStock(data.smallMarket ?: 0, data.code ?: "")
        StockDetailActivity.start(this, baseStock)
        finish()
    }

    data class BSTSignalDialogData(var stockName: String? = "", var smallMarket:Int? = 0, var code:String? = "", var time:String? = "", var price:Double? = Double.NaN, var isBuy:Boolean = true, var marketing:String? = ""){
        companion object SignalDataMapper {
            /**
             * Copies the push fields, replacing null with defaults. signalType 0 means buy and
             * every other value means sell, and a missing time is formatted as 0. marketingWord is
             * kept as is, so a null or empty one drops the third line.
             */
            fun map(bean:SignalPushBean):BSTSignalDialogData {
                val data = BSTSignalDialogData()
                data.stockName = bean.stockName ?: ""
                data.code = bean.stockCode ?: ""
                data.time = DateTimeUtils.formatWithPattern(bean.time ?: 0, "yyyy/MM/dd HH:mm:ss")
                data.price = bean.price ?:  Double.NaN
                data.isBuy =  bean.signalType == 0
                data.smallMarket = bean.smallMarket ?: 0
                data.marketing = bean.marketingWord
                return data
            }
        }
    }
}
