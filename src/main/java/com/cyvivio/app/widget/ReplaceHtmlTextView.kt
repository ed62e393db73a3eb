/*
 * Turns HTML-derived spanned text into a stock-aware display and collects its image addresses.
 * setParsedText stores whether the next text change should be parsed, and onTextChanged then
 * clears imageUrls and runs parseContent. parseContent copies the text into a builder and runs
 * processUrlSpans, then extractImageUrls. Stock links become clickable ranges or masked, coloured
 * ranges, depending on flags read once in loadFlags. Image spans are removed from the text and
 * their addresses kept in imageUrls.
 */
package com.cyvivio.app.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import com.cyvivio.util.AppConfig
import com.cyvivio.util.FunctionPermissionChecker
import unnamed.AppLogger
import unnamed.GsonUtils
import unnamed.StockLinkSpan
import unnamed.isHttpUrl

/**
 * 解析股票链接并提取图片地址的富文本视图
 */
class ReplaceHtmlTextView : AppCompatTextView {

    /**
     * 所有图片地址
     */
    var imageUrls = mutableListOf<String>()
        private set

    /**
     * 是否开启股票点击
     */
    private var spansEnabled = false

    /**
     * 为true时为股票名称添加点击事件，否则使用掩码替换股票名称
     */
    private var clickMode = false

    /**
     * 文本变化时是否解析
     */
    private var parseOnChange = false

    constructor(context: Context) : super(context) {
        loadFlags(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        loadFlags(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        loadFlags(context)
    }

    /**
     * Called from every constructor, so both flags are fixed for the view's lifetime and are not
     * read again.
     */
    private fun loadFlags(context: Context) {
        // 开启gg_ggtz功能时才能够点击股票
        spansEnabled = FunctionPermissionChecker.isFunctionEnabled(context, "gg_ggtz")
        // 未开启gg_ggym功能时使用点击模式，否则使用掩码替换
        clickMode = !FunctionPermissionChecker.isFunctionEnabled(context, "gg_ggym")
    }

    private fun createMask2(count: Int): String {
        return "*".repeat(count)
    }

    /**
     * The mask has the same length as the range, so positions of other spans stay valid. For
     * example, a 4-character name becomes "****". If replacing fails, the text is returned without
     * the colour span.
     */
    private fun maskRange(text: SpannableStringBuilder, start: Int, end: Int): SpannableStringBuilder {
        var newLinkText = text
        val c = end - start
        try {
            // 将股票名称使用掩码代替
            newLinkText = newLinkText.replace(start, end, createMask2(c))
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
            return newLinkText
        }
        try {
            // 股票名称字体颜色
            val colorSpan = ForegroundColorSpan(Color.parseColor("#EB5400"))
            newLinkText.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
        return newLinkText
    }

    /**
     * The StockLinkSpan is created on every call but is attached only when spansEnabled; otherwise
     * the range stays as plain text.
     */
    private fun addClickSpan(text: SpannableStringBuilder, start: Int, end: Int, market: Int, code: String): SpannableStringBuilder {
        // 开启股票点击时，设置点击事件
        val clickSpan = StockLinkSpan(market, code)
        if (spansEnabled) {
            try {
                text.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }
        }
        return text
    }

    /**
     * The URLSpan is removed in both modes, so the original link no longer reacts to taps.
     */
    private fun replaceUrlSpan(text: SpannableStringBuilder, start: Int, end: Int, market: Int, code: String, urlSpan: URLSpan): SpannableStringBuilder {
        var newLinkText = text
        // 移除超链接标签
        newLinkText.removeSpan(urlSpan)
        if (clickMode) {
            // 添加股票点击事件
            newLinkText = addClickSpan(newLinkText, start, end, market, code)
        } else {
            // 强制掩码替换并添加样式
            newLinkText = maskRange(newLinkText, start, end)
        }
        return newLinkText
    }

    private fun extractImageUrls(text: SpannableStringBuilder): SpannableStringBuilder {
        var newLinkText = text
        // 提取所有图片
        val imageSpans = text.getSpans(0, text.length, ImageSpan::class.java)
        if (!imageSpans.isNullOrEmpty()) {
            // Walking the array backwards and inserting each address at index 0 leaves imageUrls
            // in the array's order. Deleting later ranges first keeps the positions of earlier
            // ones unchanged.
            for (i in imageSpans.indices.reversed()) {
                val span = imageSpans[i]
                var src = span.source
                if (!isHttpUrl(src ?: "")) {
                    src = AppConfig.cmsBaseUrl + src
                }
                // 提取当前图片跨度
                val spanStart = text.getSpanStart(span)
                val spanEnd = text.getSpanEnd(span)
                // 按顺序记录图片地址
                if (imageUrls.size < imageSpans.size) {
                    imageUrls.add(0, src ?: "")
                }
                // 移除图片标签
                newLinkText.removeSpan(span)
                try {
                    // Deletes the characters under the image span, so the image leaves no gap in
                    // the text.
                    newLinkText = newLinkText.delete(spanStart, spanEnd)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
            val json = GsonUtils.toJson(imageUrls)
            AppLogger.e("解析的图片地址", json)
        }
        return newLinkText
    }

    /**
     * 解析当前文本内容
     */
    private fun parseContent() {
        // Only SpannableString text is parsed; any other text type is left as it is.
        val parsed = (text as? SpannableString)?.let {
            // 初始化富文本Builder
            var newLinkText = SpannableStringBuilder(it)
            // 解析超链接
            newLinkText = processUrlSpans(newLinkText)
            // 提取图片
            newLinkText = extractImageUrls(newLinkText)
            newLinkText
        }
        if (parsed != null) {
            // Passing false turns parseOnChange off before the text is set again, so the
            // onTextChanged this triggers does not parse a second time.
            setParsedText(parsed, false)
        }
    }

    /**
     * 解析超链接
     */
    private fun processUrlSpans(text: SpannableStringBuilder): SpannableStringBuilder {
        var newLinkText = text
        // 解析股票链接
        val urlSpans = text.getSpans(0, text.length, URLSpan::class.java)
        if (!urlSpans.isNullOrEmpty()) {
            for (i in urlSpans.indices.reversed()) {
                val urlSpan = urlSpans[i]
                val url = urlSpan.url
                // 移除前缀
                val params = url.replace("http://stock-quote.html?", "")
                val pairs = params.split("&").map { Regex("=").split(it) }
                val query = pairs.associate { it.first() to it.last() }
                val market = query["market"]?.toIntOrNull()
                val code = query["code"]
                if (market != null && code != null) {
                    // 提取超链接跨度
                    val spanStart = text.getSpanStart(urlSpan)
                    val spanEnd = text.getSpanEnd(urlSpan)
                    // market is numeric here; a non-numeric market leaves the link as it is.
                    newLinkText = replaceUrlSpan(newLinkText, spanStart, spanEnd, market, code, urlSpan)
                }
            }
        }
        return newLinkText
    }

    /**
     * Call with parse = true to have the new text parsed. The flag stays set until parseContent
     * resets it.
     */
    fun setParsedText(text: CharSequence?, parse: Boolean) {
        // 记录文本变化时是否需要解析
        parseOnChange = parse
        // 调用父类设置文本
        super.setText(text)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        if (parseOnChange) {
            // 清空图片地址列表
            imageUrls.clear()
            parseContent()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Each down, move and up event resets scrolling to the origin. Move events return false
        // and never reach the base class.
        return when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                scrollTo(0, 0)
                super.onTouchEvent(event)
            }
            MotionEvent.ACTION_MOVE -> {
                scrollTo(0, 0)
                false
            }
            MotionEvent.ACTION_UP -> {
                scrollTo(0, 0)
                super.onTouchEvent(event)
            }
            else -> super.onTouchEvent(event)
        }
    }
}
