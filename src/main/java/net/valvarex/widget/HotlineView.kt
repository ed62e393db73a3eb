/*
 * A RecyclerView that reads a list of hotline names and numbers from XML attributes and shows them
 * either as one title row or as every name with its number. readAttributes fills the style fields
 * and telephoneList, then calls setupRecycler, which picks the rows from displayMode and binds
 * each one through an ItemAdapter lambda. A tap on any name or number calls showDialog, which
 * builds a vertical list of every hotline with buildExpandedLayout and shows it in a cancel-only
 * popup sized to fit the rows. A tap on a dialog row hands that hotline's getShortPhone() value to
 * onItemClick.
 */
package net.valvarex.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.valvarex.widget.recyclerview.ItemAdapter
import unnamed.DialogSetting
import unnamed.DzHotline
import unnamed.ViewUtils
import unnamed.resolveDimension
import unnamed.setTypeface

class HotlineView : RecyclerView {

    /**
     * 热线电话列表
     */
    private var telephoneList: MutableList<DzHotline>? = null
    /**
     * 显示的热线电话个数
     */
    private var hotlineCount = 1
    /**
     * 标题
     */
    private var title: String = ""
    /**
     * 标题大小
     */
    private var titleSize = 12
    /**
     * 标题颜色
     */
    private var nameColor = 0
    /**
     * 标题图标
     */
    private var nameIconId: Int? = null
    /**
     * 标题白边
     */
    private var namePadding: Int? = null
    /**
     * 热线电话大小
     */
    private var telSize = 12
    /**
     * 热线电话颜色
     */
    private var telColor = 0
    /**
     * 热线电话白边
     */
    private var telPadding: Int? = null

    /**
     * Style of the rows inside the popup list built by buildExpandedLayout, kept apart from the
     * name and number styles used by the inline rows.
     */
    private var itemTextSize = 14
    private var itemTextColor = 0
    /**
     * Holds a resource id. After attributes are read it is 0 when none is given, and 0 makes
     * setCompoundDrawablesWithIntrinsicBounds show no icon.
     */
    private var itemIconId: Int? = null
    /**
     * Null unless the attribute gives a size above 0, so the TextView keeps its own drawable
     * padding.
     */
    private var itemIconPadding: Int? = null

    /**
     * 弹窗底色
     */
    private var backgroundColor: Int = 0
    /**
     * 弹窗字体颜色
     */
    private var dialogColor: Int = 0
    /**
     * 弹窗取消按钮字体大小
     */
    private var cancelTextSize = 14
    /**
     * 弹窗取消按钮文字
     */
    private var cancelText: String? = null
    /**
     * 弹窗取消按钮白边
     */
    private var cancelPadding: Int? = null
    /**
     * 弹窗名称后缀
     */
    private var nameSuffix: String = ""
    /**
     * 弹窗名称和号码之间的分割字符
     */
    private var separator: String = ""

    /**
     * 热线显示模式
     */
    private var displayMode: DisplayMode? = null
    /**
     * 弹窗条目字体
     */
    private var itemFont: String? = null
    /**
     * Font names passed to setTypeface. When one is null, that text keeps its default typeface.
     */
    private var nameFont: String? = null
    private var telFont: String? = null
    private var dialogFont: String? = null

    /**
     * Receives getShortPhone() of the tapped popup row. While it is null, taps on rows do nothing.
     */
    private var onItemClick: ((phone: String) -> Unit)? = null

    /**
     * Every constructor runs readAttributes, so the rows and adapter exist as soon as the view is
     * built.
     */
    constructor(context: Context) : super(context) {
        readAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }


    /**
     * 读取属性并配置含有多个电话的弹窗;
     * 默认只显示标题, EXPAND 模式下显示全部热线名称和电话
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // Resets the values to their defaults before reading, so a view built without attributes
        // still gets them.
        hotlineCount = 1
        title = ""
        titleSize = 12
        telSize = 12
        itemTextSize = 14
        cancelTextSize = 14
        nameSuffix = ""
        separator = ""

        val defNameColor = Color.parseColor("#999999")
        val defTelColor = Color.parseColor("#2F9BFA")
        val defBackgroundColor = Color.parseColor("#f1f1f1")
        val defDialogColor = Color.parseColor("#999999")

        var types: TypedArray? = null
        try {
            if (attrs != null) {
                // With no attrs this whole block is skipped: displayMode stays null, so
                // setupRecycler takes the non-NORMAL branch and shows the empty or null
                // telephoneList.
                types = context.obtainStyledAttributes(attrs, R.styleable.HotlineView)
                title = types.getString(R.styleable.HotlineView_hotlineName) ?: ""
                titleSize = types.resolveDimension(context, R.styleable.HotlineView_hotlineNameSize, 12)
                nameColor = types.getColor(R.styleable.HotlineView_hotlineNameColor, defNameColor)
                nameFont = types.getString(R.styleable.HotlineView_hotlineNameFont)
                nameIconId = types.getResourceId(R.styleable.HotlineView_hotlineNameIcon, 0)
                // takeIf turns a 0 or missing dimension into null, so only a positive size
                // overrides the view's own padding.
                namePadding = types.getDimension(R.styleable.HotlineView_hotlineNamePadding, 0f).takeIf { it > 0f }?.toInt()

                telSize = types.resolveDimension(context, R.styleable.HotlineView_hotlineTelDtexSize, 12)
                telColor = types.getColor(R.styleable.HotlineView_hotlineTelDtexColor, defTelColor)
                telFont = types.getString(R.styleable.HotlineView_hotlineTelDtexFont)
                telPadding = types.getDimension(R.styleable.HotlineView_hotlineTelDtexPadding, 0f).takeIf { it > 0f }?.toInt()

                itemTextSize = types.resolveDimension(context, R.styleable.HotlineView_hotlineTextSize, 14)
                itemTextColor = types.getColor(R.styleable.HotlineView_hotlineTextColor, defNameColor)
                itemFont = types.getString(R.styleable.HotlineView_hotlineFont)
                itemIconId = types.getResourceId(R.styleable.HotlineView_hotlineIcon, 0)
                types.getResourceId(R.styleable.HotlineView_hotlineIconTint, 0)
                itemIconPadding = types.getDimension(R.styleable.HotlineView_hotlineTextPadding, 0f).takeIf { it > 0f }?.toInt()

                backgroundColor = types.getColor(R.styleable.HotlineView_hotlineBackground, defBackgroundColor)
                dialogColor = types.getColor(R.styleable.HotlineView_hotlineDialogColor, defDialogColor)

                cancelTextSize = types.resolveDimension(context, R.styleable.HotlineView_hotlineCancelTextSize, 14)
                dialogFont = types.getString(R.styleable.HotlineView_hotlineDialogFont)
                // A missing cancel text becomes "" here, so cancelText is null only when no attrs
                // were given.
                cancelText = types.getString(R.styleable.HotlineView_hotlineCancelText) ?: ""
                cancelPadding = types.getDimension(R.styleable.HotlineView_hotlineCancelPadding, 0f).takeIf { it > 0f }?.toInt()

                nameSuffix = types.getString(R.styleable.HotlineView_hotlineNameSuffix) ?: ""
                separator = types.getString(R.styleable.HotlineView_hotlineSeparator) ?: ""

                val nameList = mutableListOf<String>()
                val telList = mutableListOf<String>()

                types.getTextArray(R.styleable.HotlineView_hotlineNameArray)?.forEach { nameList.add(it.toString()) }
                types.getTextArray(R.styleable.HotlineView_hotlineTelArray)?.forEach { telList.add(it.toString()) }

                telephoneList = mutableListOf()
                // Names and numbers are paired by index only when both arrays are non-empty and
                // the same length. Otherwise the list stays empty. Example: names
                // ["Service","Sales"], suffix " line", numbers ["100","200"] give ("Service
                // line","100") and ("Sales line","200").
                if (nameList.isNotEmpty() && telList.size == nameList.size) {
                    nameList.forEachIndexed { index, name ->
                        telephoneList?.add(DzHotline(name + nameSuffix, telList[index]))
                    }
                }
                // 1 为 EXPAND, 其余为 NORMAL
                val mode = types.getInt(R.styleable.HotlineView_hotlineShowMode, 0)
                // In EXPAND the row count is the number of names, which then limits the grid
                // columns. Any other mode keeps one row.
                displayMode = if (mode == 1) {
                    hotlineCount = nameList.size
                    DisplayMode.EXPAND
                } else {
                    hotlineCount = 1
                    DisplayMode.NORMAL
                }
                PopupDialogs.log("login_text", "popCancelText=$cancelText, hotlineSize=$hotlineCount, showMode=$displayMode, telephoneList=$telephoneList")
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even if a read throws.
            types?.recycle()
        }
        // Runs whether or not attrs were given, so the adapter always reflects the fields set
        // above.
        setupRecycler()
    }

    private fun setupRecycler() {
        // NORMAL shows one row that holds only the title, with an empty number.
        val items: MutableList<DzHotline> = if (displayMode == DisplayMode.NORMAL) {
            mutableListOf(DzHotline(title, ""))
        } else {
            telephoneList ?: mutableListOf()
        }
        // The span count is hotlineCount clamped to 1..2. For example, 0 gives 1 column, 1 gives
        // 1, and 5 gives 2.
        val layoutManager = GridLayoutManager(context, Math.max(1, Math.min(hotlineCount, 2)))
        // The lambda styles each row from the fields read in readAttributes. Only the name, number
        // and visibility change from row to row.
        val adapter = ItemAdapter(context, R.layout.item_hotline, items) { view, tel, item ->
            val contentLayout = view.findViewById<LinearLayout>(R.id.content_layout)!!
            val showHotlineName = view.findViewById<TextView>(R.id.popup_hotline_name)!!
            val showHotlineTel = view.findViewById<TextView>(R.id.popup_hotline_dtex)!!

            // The number is visible only in EXPAND. Because GONE also removes its space, the name
            // fills the row.
            showHotlineTel.visibility = if (displayMode == DisplayMode.EXPAND) View.VISIBLE else View.GONE
            showHotlineName.text = tel.name
            showHotlineTel.text  = tel.phoneNum

            PopupDialogs.log("login_text", "item=${item}, showName=${tel.name}, tel=${tel.phoneNum}, showMode=$displayMode")

            showHotlineName.setTextColor(nameColor)
            showHotlineName.textSize = titleSize.toFloat()
            nameFont?.let { showHotlineName.setTypeface(it) }
            nameIconId?.let { showHotlineName.setCompoundDrawablesWithIntrinsicBounds(it, 0, 0, 0) }
            namePadding?.let { showHotlineName.compoundDrawablePadding = it }

            showHotlineTel.setTextColor(telColor)
            showHotlineTel.textSize = telSize.toFloat()
            telFont?.let { showHotlineTel.setTypeface(it) }
            // Only the left padding is replaced. The other three sides keep the layout's values.
            telPadding?.let { showHotlineTel.setPadding(it, showHotlineTel.paddingTop, showHotlineTel.paddingRight, showHotlineTel.paddingBottom) }

            // Both texts open the same popup, which always lists the whole telephoneList, whatever
            // the display mode.
            showHotlineName.setOnClickListener { showDialog() }
            showHotlineTel.setOnClickListener { showDialog() }
        }
        this.layoutManager = layoutManager
        this.adapter = adapter
    }

    private fun showDialog() {
        // A null list counts as 0 rows for the height ratio.
        val size = telephoneList?.size ?: 0
        PopupDialogs.log("login_text", "size=$size")
        val itemHeight = ViewUtils.dpToPx(context, 40f)
        // The extra height reserved for the cancel area below the rows.
        val cancelHeight = ViewUtils.dpToPx(context, 41f + 40f)
        val screenHeight = ViewUtils.screenSize(context).height()
        // The fraction of screen height the dialog needs. Example: if 40dp is 120px and 81dp is
        // 243px, 3 rows on a 2400px screen give (360+243)/2400 ≈ 0.25.
        val heightScaleInScreen = ((itemHeight * size) + cancelHeight).toFloat() / screenHeight
        PopupDialogs.log("dialog_height", "itemHeight=$itemHeight, screenHeight=$screenHeight, heightScaleInScreen=$heightScaleInScreen")

        val data = telephoneList
        // Confirm callback handed to the dialog. It always returns true.
        val isCreate: () -> Boolean = {
            true
        }
        // When telephoneList is null no dialog is created. An empty list still opens one with no
        // rows.
        data?.let {
            val view = buildExpandedLayout(itemHeight, it)
            view.setBackgroundColor(backgroundColor)
            // The cancel button takes its padding, color, size and font from the dialog
            // attributes. cancelPadding may be null here.
            val setting = DialogSetting(buttonPaddingSide = cancelPadding,
                    isColorInValue = true,
                    cancelTextColorResId = dialogColor,
                    buttonTextSizeSp = cancelTextSize.toFloat(),
                    confirmTypeFace = dialogFont
            )
            val dialog = PopupDialogs.createConfirmDialog(context, customView = view,
                    cancel = cancelText ?: "",
                    cancelable = true,
                    heightRatio = heightScaleInScreen,
                    config = setting, onConfirm = isCreate)
            // No confirm button: the cancel button alone closes the list.
            dialog.findViewById<View>(ViewIds.confirmContainerId)?.visibility = View.GONE
        }
    }

    /**
     * The container's height is rows × itemHeight, and each row is a fixed itemHeight tall with
     * 10dp side padding.
     */
    private fun buildExpandedLayout(itemHeight: Int, data: MutableList<DzHotline>): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, data.size * itemHeight)
        val itemParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
        val padding = ViewUtils.dpToPx(layout.context, 10f)

        data.forEach {
            val item = TextView(layout.context)
            item.layoutParams = itemParams
            item.setPadding(padding, 0, padding, 0)
            item.gravity = Gravity.CENTER_VERTICAL

            // Example: name "Service line", separator ": " and number "100" give "Service line:
            // 100".
            item.text = it.name + separator + it.phoneNum
            item.setTextColor(itemTextColor)
            item.textSize = itemTextSize.toFloat()
            itemFont?.let { item.setTypeface(it) }
            itemIconId?.let { item.setCompoundDrawablesWithIntrinsicBounds(it, 0, 0, 0) }
            itemIconPadding?.let { item.compoundDrawablePadding = it }

            // The callback gets getShortPhone() of the row's hotline, which is not necessarily the
            // number shown in its text.
            item.setOnClickListener { _ ->
                onItemClick?.invoke(it.getShortPhone())
            }
            layout.addView(item)
        }
        return layout
    }

    /**
     * NORMAL shows one title row. EXPAND shows every hotline, in up to two columns.
     */
    internal enum class DisplayMode { NORMAL, EXPAND }

}
