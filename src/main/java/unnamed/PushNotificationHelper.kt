/*
 * Builds the title and body text shown for an incoming push, choosing by the push's infoType. For
 * signal pushes, the extra JSON is parsed into a SignalPushBean. For price alerts, infoContent is
 * used as a format template filled from the extra JSON. Calling getTitle for a signal push stores
 * the parsed bean in lastSignal, and buildContent then reuses it. Nothing in this object resets
 * lastSignal, so every later signal body comes from the most recently titled signal.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.cyvivio.app.main.market.chart.entity.SignalPushBean
import com.cyvivio.app.main.service.entity.GetuiExdata
import com.cyvivio.app.main.service.entity.GetuiPushInfo

/**
 * 进行推送消息的构建
 */
object PushNotificationHelper {

    /**
     * Assigned only in buildSignalTitle. Once it is non-null, buildSignalContent ignores its own
     * extraObject argument.
     */
    private var lastSignal: SignalPushBean? = null;

    /**
     * Any infoType not listed returns infoContent unchanged.
     */
    fun buildContent(context: Context, infoBean: GetuiPushInfo, extraObject: String): String {
        return when (infoBean.infoType) {
            // price and change-rate alerts
            200, 2001, 2002,
            2003 -> buildPriceContent(infoBean, extraObject)
            // trading signal push
            5001 -> buildSignalContent(context, extraObject)
            else -> infoBean.infoContent
        }
    }

    /**
     * Catching every exception means bad or missing JSON gives an empty bean instead of a thrown
     * error.
     */
    fun parseSignalPush(pushExtData: String): SignalPushBean {
        return try {
            JsonUtil.fromJson(pushExtData, SignalPushBean::class.java)
        } catch (e: Exception) {
            SignalPushBean()
        }
    }

    fun buildSignalContent(context: Context, extraObject: String): String {
        val tempBean = lastSignal
        val signal = if (tempBean != null) {
            tempBean
        } else {
            parseSignalPush(extraObject)
        }

        val content: String
        val time: String
        // Without a signalType, content and time both stay empty, so the returned text has no
        // words.
        if (signal.signalType != null) {
            val stockTitle = StringBuilder().apply {
                append(signal.stockName ?: "")
                append('(')
                append(signal.stockCode ?: "")
                append(')')
            }.toString()
            // Type 0 picks the buy time format; any other value picks the sell format.
            val timeRes = if (0 == signal.signalType) {
                R.string.signal_buy_time
            } else {
                R.string.signal_sell_time
            }
            val standardFormat = context.getString(timeRes)
            content = stockTitle
            // The format resource gets the formatted time as its only argument. A null time is
            // formatted as 0L.
            time = String.format(standardFormat, DateTimeUtils.formatWithPattern(signal.time ?: 0L,
                    "yyyy/MM/dd HH:mm:ss"))
        } else {
            content = ""
            time = ""
        }

        // trimIndent removes the blank first and last lines and the shared indent, leaving
        // "name(code)" on one line and the time on the next.
        return """
            $content
            $time
            """.trimIndent()
    }

    /**
     * Stores the parsed bean for buildSignalContent. A null or nonzero signalType gives the sell
     * title.
     */
    fun buildSignalTitle(context: Context, extraObject: String): String {
        val signal = parseSignalPush(extraObject)
        lastSignal = signal
        return if (signal.signalType == 0) {
            context.getString(R.string.signal_buy_title)
        } else {
            context.getString(R.string.signal_sell_title)
        }
    }

    fun getTitle(context: Context, infoBean: GetuiPushInfo, extraObject: String): String {
        return when (infoBean.infoType) {
            5001 -> buildSignalTitle(context, extraObject)
            else -> infoBean.infoTitle
        }
    }

    /**
     * For price up or down alerts, the template gets the price and the change percent from
     * NumberFormatter. For jump-rate alerts, it gets "name(code)", the percent and the market as
     * text. Other types, or any exception, return "".
     */
    fun buildPriceContent(infoBean: GetuiPushInfo, extraObject: String): String {
        var content = ""
        try {
            val exdata = JsonUtil.fromJson(extraObject, GetuiExdata::class.java)

            if (TextUtils.equals(exdata.type, AlertType.PRICE_UP.type)
                    || TextUtils.equals(exdata.type, AlertType.PRICE_DOWN.type)) {
                val priceRate = NumberFormatter.formatPercentString(exdata.changePct, 2)
                content = String.format(
                        infoBean.infoContent,
                        exdata.price,
                        priceRate)

            } else if (TextUtils.equals(exdata.type, AlertType.JUMP_RATE_UP.type)
                    || TextUtils.equals(exdata.type, AlertType.JUMP_RATE_DOWN.type)) {
                // For example, name "ABC" and code "123" give "ABC(123)".
                val name = String.format("%s(%s)", exdata.name, exdata.code)
                val priceRate = NumberFormatter.formatPercentString(exdata.changePct, 2)
                content = String.format(
                        infoBean.infoContent, name,
                        priceRate, "" + exdata.market)
            }
        } catch (e: Exception) {
        }
        return content
    }
}
