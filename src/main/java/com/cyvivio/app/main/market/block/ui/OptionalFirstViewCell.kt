/*
 * Fills one list cell from the first CellStyle it receives: a name label, an optional value badge
 * and an arrow icon. inflate creates the view and keeps references to its parts in nullable
 * fields, which setItems and applyStyle then style on each bind. applyStyle applies gravity and
 * padding, and, when dataTag is a CellData, bold text, background, visibility, margins and a
 * specialType layout mode. The click action is taken from the cell's action map, and any exception
 * while binding is logged instead of thrown.
 */
package com.cyvivio.app.main.market.block.ui

import android.content.Context
import android.graphics.Typeface
import android.print.PrintAttributes
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.igexin.hwp.R
import net.valvarex.quote.list.CellStyle
import net.valvarex.quote.list.CellView
import unnamed.AppLogger
import unnamed.ViewUtils
import unnamed.setAutoSizeRange

/**
 * Adapts the first CellStyle of a row into the name/value/arrow cell inflated from
 * cell_dh_optional. inflate must run before setItems, or every view is still null and each ?.
 * call does nothing.
 */
class OptionalFirstViewCell(private val context: Context, private val parent: ViewGroup?) : CellView {
    private var contentView: View? = null
    private var nameView: TextView? = null
    private var valueView: TextView? = null
    private var arrowView: ImageView? = null
    private var contentLayout: LinearLayout? = null
    /**
     * This is passed as the first argument of every setAutoSizeRange call, with the cell's
     * primarySize as the second.
     */
    private var textSizeType = 9
    override fun setItems(cells: List<CellStyle>) {
        try {
            // An empty list throws here. The catch below logs it and leaves the views as they
            // were.
            val cell = cells[0]
            // The size is set before applyStyle, which may set it again and add an auto-size range
            // depending on specialType.
            nameView?.textSize = cell.primarySize
            applyStyle(cell)
            nameView?.setTextColor(cell.primaryColor) //名称
            nameView?.text = cell.primaryText
            val s = cell.secondaryText
            // Null or empty secondary text hides the value badge, which inflate also hides to
            // begin with.
            if (s.isNullOrEmpty()) {
                valueView?.visibility = View.GONE
            } else {
                valueView?.visibility = View.VISIBLE
                valueView?.textSize = cell.secondarySize
                valueView?.setTextColor(cell.secondaryColor)
                valueView?.text = cell.secondaryText
                val backId = cell.backgroundResource
                // Both 0 and -1 leave the badge's current background unchanged.
                if (backId != 0 && backId != -1) {
                    valueView?.background = ViewUtils.getDrawable(context, backId)
                }
            }
            // The action is looked up under argName(0), and a click listener is attached only when
            // an action exists for that key.
            val action = cell.actions.get(cell.argName(0))
            if (action != null) {
                contentView?.setOnClickListener { runClick(action, it) }
            }
            val content = cell.tertiaryText
            // Only the presence of tertiary text matters here: it shows the arrow, and the text
            // itself is never displayed.
            if (!content.isNullOrEmpty()) {
                arrowView?.visibility = View.VISIBLE
            } else {
                arrowView?.visibility = View.GONE
            }
        } catch (e: Exception) {
            AppLogger.e("DhOptionalFirstViewCell", "自选设值失败：$e")
        }
    }

    private fun applyStyle(cell: CellStyle) {
        val gravity = cell.gravity
        // A gravity of -1 keeps whatever gravity the layout already gives the name view.
        if (gravity != -1) {
            nameView?.gravity = gravity
        }
        val padding = cell.padding
        if (padding != null) {
            nameView?.setPadding(padding.start, padding.top, padding.end, padding.bottom)
        }

        // 检查dataTag是否为CellData类型，并根据其属性应用样式
        val cellData = cell.dataTag
        // A dataTag that is null or of another type takes the else branch: a single line with
        // auto-sizing.
        if (cellData is CellData) {
            val data = cellData

            // 设置字体样式
            if (data.isBold) {
                nameView?.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
            }

            // 设置背景
            val backgroundResId = data.backgroundResId
            if (backgroundResId != null) {
                nameView?.setBackgroundResource(backgroundResId)
            }

            // 设置可见性
            val visible = data.visible
            if (visible != null) {
                nameView?.setVisibility(if (visible) View.VISIBLE else View.GONE)
            }

            // 设置四边距
            val margin = data.margin
            // Margins apply only when the name view sits in a LinearLayout. The Margins fields are
            // passed to setMargins unchanged.
            if (margin != null) {
                val params = nameView?.getLayoutParams()
                if (params is LinearLayout.LayoutParams) {
                    params.setMargins(margin.leftMils, margin.topMils, margin.rightMils, margin.bottomMils)
                }
            }
            // Mode 1 allows two lines without resetting the size, and mode 0 also resets it. Mode
            // 3 centers name and value and only sizes the value. Mode 4 pins the content layout to
            // top-end with one line. Any other value uses one line.
            when (data.specialType) {
                1 -> {
                    nameView?.setMaxLines(2)
                    nameView?.setAutoSizeRange(textSizeType, cell.primarySize.toInt())
                }

                0 -> {
                    nameView?.setMaxLines(2)
                    nameView?.textSize = cell.primarySize
                    nameView?.setAutoSizeRange(textSizeType, cell.primarySize.toInt())
                }

                3 -> {
                    nameView?.gravity = Gravity.CENTER
                    valueView?.gravity = Gravity.CENTER
                    valueView?.textSize = cell.secondarySize
                }

                4 -> {
                    contentLayout?.gravity = Gravity.TOP or Gravity.END
                    nameView?.setMaxLines(1)
                    nameView?.textSize = cell.primarySize
                    nameView?.setAutoSizeRange(textSizeType, cell.primarySize.toInt())
                }

                else -> {
                    nameView?.setMaxLines(1)
                    nameView?.textSize = cell.primarySize
                    nameView?.setAutoSizeRange(textSizeType, cell.primarySize.toInt())
                }
            }
        } else {
            nameView?.setMaxLines(1)
            nameView?.setAutoSizeRange(textSizeType, cell.primarySize.toInt())
        }
    }

    /**
     * With a null context nothing is inflated and every view field stays null.
     */
    override fun inflate(context: Context?) {
        if (context != null) {
            // Passing parent with attachToRoot false gives the view layout params from the parent
            // without adding it. The caller attaches it through getCellView.
            val view = LayoutInflater.from(context).inflate(R.layout.cell_dh_optional, parent, false)
            nameView = view.findViewById(R.id.name)
            valueView = view.findViewById(R.id.value)
            contentLayout = view.findViewById(R.id.content_layout)
            valueView?.visibility = View.GONE
            arrowView = view.findViewById(R.id.arrow)
            contentView = view
        }
    }

    override fun getCellView(): View? {
        return contentView
    }

    private fun runClick(runnable: Runnable, view: View) {
        runnable.run()
    }

    /**
     * 单元格数据
     *
     * @param specialType 设置特殊类型
     * @param isBold 是否加粗显示
     * @param visible 是否可见
     * @param backgroundResId 背景资源
     * @param margin 四边距
     */
    class CellData(
        val specialType: Int,
        var isBold: Boolean = false,
        var visible: Boolean? = null,
        var backgroundResId: Int? = null,
        var margin: PrintAttributes.Margins? = null
    )
}
