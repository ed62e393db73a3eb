/*
 * Builds a composite view from a check box showing a lead-in text and a text view listing
 * clickable protocol names joined by a connector string. Styling comes once from XML attributes in
 * init: initAttributes reads them, and applyStyles sets icon, size, colour and font on both views.
 * applyStyles then estimates the check box width so fillConnectText can prefix that width in
 * spaces before appendLinkText adds one clickable span per protocol. A click passes the trimmed
 * name, link and index to clickListener when it is set, and otherwise opens the link.
 */
package net.valvarex.widget

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import unnamed.openUrl
import unnamed.px2sp
import unnamed.setTypeface

@Suppress("unused")
class PrivacyCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    def: Int = 0,
) : LinearLayout(context, attrs, def) {

    private var checkBox: CheckBox? = null
    private var connectTextView: TextView? = null

    /**
     * Lead-in text shown on the check box, and the separator placed between consecutive protocol
     * names; both fall back to empty when the attribute is missing.
     */
    private lateinit var startText: String
    private lateinit var connectText: String
    /**
     * Holds the value produced by getPixelSizeOr, which both views receive through setTextSize.
     */
    private var textSize: Int = 0
    private var textColor: Int = 0
    private var linkColor: Int = 0
    private var fontFamily: String? = null

    /**
     * Stays null only when no attributes were given; with attributes it becomes the resource id,
     * or 0 when absent.
     */
    private var iconResId: Int? = null
    private var tintList: ColorStateList? = null
    /**
     * Assigned only for a dimension above zero, so a zero or negative padding leaves the check
     * box's own padding untouched.
     */
    private var iconPadding: Int? = null

    /**
     * Parallel lists paired by index, so the link at position i belongs to the protocol at
     * position i.
     */
    private var protocols: MutableList<String>? = null
    private var links: MutableList<String>? = null

    /**
     * Two substrings stripped from a protocol name before it is handed to clickListener.
     */
    private var trimPair: Pair<String, String>? = null
    /**
     * Receives the trimmed protocol name, its link and its index; when it is null, a click opens
     * the link instead.
     */
    private var clickListener: ((String, String, Int) -> Unit)? = null

    init {
        initAttributes(context, attrs)
    }

    /**
     * Without attributes nothing is read and applyStyles never runs, so both views keep their
     * inflated state.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        orientation = VERTICAL
        val view = LayoutInflater.from(context).inflate(R.layout.layout_privacy_check_box, this)
        checkBox = view.findViewById(R.id.net_valvarex_privacy_check_box)
        connectTextView = view.findViewById(R.id.tv_privacy_connect)
        val defaultTextColor = Color.parseColor("#999999")
        val defaultLinkColor = Color.parseColor("#2F9BFA")
        startText = ""
        connectText = ""
        var a: TypedArray? = null
        try {
            if (attrs != null) {
                a = context.obtainStyledAttributes(attrs, R.styleable.PrivacyCheckBox)
                startText = a?.getString(R.styleable.PrivacyCheckBox_privacy_start) ?: ""
                connectText = a?.getString(R.styleable.PrivacyCheckBox_privacy_connect) ?: ""
                Logger.d("measure_cb", "startText=$startText, connectText=$connectText")
                textSize = getPixelSizeOr(a, R.styleable.PrivacyCheckBox_privacy_text_size, 16)
                (a?.getDimension(R.styleable.PrivacyCheckBox_privacy_icon_padding, 0f)?.takeIf { it > 0f }?.let {
                    iconPadding = it.toInt()
                })
                textColor = a?.getColor(R.styleable.PrivacyCheckBox_privacy_text_color, defaultTextColor) ?: defaultTextColor
                linkColor = a?.getColor(R.styleable.PrivacyCheckBox_privacy_connect_link_color, defaultLinkColor) ?: defaultLinkColor
                fontFamily = a?.getString(R.styleable.PrivacyCheckBox_privacy_font_family)

                this.iconResId = a?.getResourceId(R.styleable.PrivacyCheckBox_privacy_checkbox_icon, 0) ?: 0
                this.tintList = a?.getColorStateList(R.styleable.PrivacyCheckBox_privacy_checkbox_icon_tint)

                protocols = arrayListOf()
                links = arrayListOf()

                // Null entries are skipped, which shifts later entries and can pair a protocol
                // with a link meant for another index.
                a?.getTextArray(R.styleable.PrivacyCheckBox_privacy_connect_protocol)?.forEach {
                    it ?: return@forEach
                    protocols?.add(it.toString())
                }
                a?.getTextArray(R.styleable.PrivacyCheckBox_privacy_connect_link)?.forEach {
                    it ?: return@forEach
                    links?.add(it.toString())
                }
                // Runs inside the try block, so styling is applied before the typed array is
                // recycled in finally.
                applyStyles()
            }
        } finally {
            a?.recycle()
        }
    }

    private fun applyStyles() {
        val checkBox = checkBox
        var measuredWidth = 0
        if (checkBox != null) {
            // iconResId holds 0, not null, when the attribute is absent, so a 0 id is skipped
            // here as well.
            if (iconResId != null && iconResId != 0) {
                // Background and button drawable are cleared so that only the compound drawable
                // set next is shown as the icon.
                checkBox.background = null
                checkBox.buttonDrawable = null

                checkBox.setCompoundDrawablesWithIntrinsicBounds(iconResId!!, 0, 0, 0)
            }
            if (tintList != null) {
                checkBox.buttonTintList = tintList
            }
            if (iconPadding != null) {
                checkBox.compoundDrawablePadding = iconPadding!!
            }

            checkBox.setTextSize(textSize.toFloat())
            checkBox.setTextColor(textColor)
            if (fontFamily != null) {
                checkBox.setTypeface(fontFamily!!)
            }
            checkBox.text = startText
            // The width is added up from parts rather than read from the view, because no layout
            // pass has run yet; for example icon 48 plus padding 8 plus side padding 0 plus text
            // 200 gives 256.
            val iconWidth = checkBox.compoundDrawables[0]?.bounds?.width() ?: 0
            val iconPadding = checkBox.compoundDrawablePadding
            val sidePadding = checkBox.paddingStart + checkBox.paddingEnd
            val textWidth = checkBox.paint.measureText(startText).toInt()
            measuredWidth = iconWidth + iconPadding + sidePadding + textWidth

            Logger.d("measure_cb", "checkBox=[paddingTop=${checkBox.paddingTop}, paddingBottom=${checkBox.paddingBottom}")
            Logger.d(
                "measure_cb",
                "measure=[iconWidth=$iconWidth, iconPadding=$iconPadding, " +
                        "sidePadding=$sidePadding, textWidth=$textWidth, width=$measuredWidth]"
            )
        }
        connectTextView?.apply {
            setTextSize(this@PrivacyCheckBox.textSize.toFloat())
            setTextColor(textColor)
            if (fontFamily != null) {
                setTypeface(fontFamily!!)
            }
        }
        fillConnectText(measuredWidth, connectText)
    }

    /**
     * Indents the link text by the check box width, using spaces measured with this text view's
     * own paint.
     */
    private fun fillConnectText(measuredWidth: Int, connectText: String) {
        connectTextView?.apply {
            val blankWidth = paint.measureText(" ")
            // Number of blanks that cover the check box width
            val count =
                if (blankWidth > 0) {
                    (measuredWidth / blankWidth).toInt()
                } else 0
            Logger.d(
                "measure_cb",
                "measuredWidth=$measuredWidth, blankWidth=$blankWidth, " +
                        "count=$count, connectText=$connectText"
            )
            val sb = StringBuffer()
            repeat(count) { sb.append(" ") }
            // Replaces any earlier text, so repeated calls do not stack indents.
            text = sb.toString()
            appendLinkText(this, connectText)
        }
    }

    /**
     * Protocols [A, B, C] with connectText "+" yield "A+B+C": the connector goes before every item
     * but the first and is skipped when empty.
     */
    private fun appendLinkText(textView: TextView, connectText: String) {
        val protocolCount = protocols?.size ?: 0
        if (protocolCount > 0) {
            val linkCount = links?.size ?: 0
            protocols?.forEachIndexed { index, protocol ->
                if (index in 1 until protocolCount && !TextUtils.isEmpty(connectText)) {
                    textView.append(connectText)
                }
                Logger.d("measure_cb", "protocol=$protocol, link=${links?.getOrNull(index)}")

                // A protocol with no matching link gets an empty link.
                val link = if (index >= linkCount) "" else links!![index]
                val span = LinkSpan(protocol, this, link, index, textView)

                //将路径用可点击文字代替
                val str = SpannableString(protocol)
                // The span covers the whole protocol name, so any character of it triggers
                // onClick.
                str.setSpan(span, 0, protocol.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                textView.append(str)
            }
        }
        //当点击路径时，会跳到相应的地方
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * @param array the type-array cached
     * @param index the index in the type-array
     * @param default set the default pixel size
     * @return the target size
     */
    fun getPixelSizeOr(array: TypedArray?, index: Int, default: Int): Int {
        // -1 marks a missing attribute; found sizes are converted through px2sp, while the default
        // is returned unconverted.
        val rawSize = array?.getDimensionPixelSize(index, -1) ?: -1
        return if (rawSize != -1) context.px2sp(rawSize) else default
    }

    /**
     * The listener goes straight to the inner check box and fires only on its checked-state
     * changes.
     */
    fun setOnCheckChangedListener(listener: CompoundButton.OnCheckedChangeListener) {
        checkBox?.setOnCheckedChangeListener(listener)
    }

    /**
     * Holds one protocol's name, link and index so a click can report them back through the outer
     * view.
     */
    private class LinkSpan(
        private val protocol: String,
        private val box: PrivacyCheckBox,
        private val link: String,
        private val index: Int,
        private val view: TextView,
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            // Removes the listing comma and title brackets so the listener gets the bare name.
            var value = protocol.replace("、", "")
                .replace("《", "").replace("》", "")
            if (box.trimPair != null) {
                value = value.replace(box.trimPair!!.first, "").replace(box.trimPair!!.second, "")
            }
            // invoke returns Unit, which is non-null, so openUrl runs only when no listener is
            // set.
            box.clickListener?.invoke(value, link, index) ?: view.context.openUrl(link)
        }

        /**
         * Draws links in linkColor with no underline, in place of the default link styling.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = box.linkColor
            ds.isUnderlineText = false
        }
    }
}
