package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.cyvivio.app.base.AppConfig
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.main.api.entity.MasterFocusBean
import com.cyvivio.common.database.entity.MarketFeatureEntity
import com.cyvivio.common.database.entity.MarketStyleEntity
import com.cyvivio.common.database.entity.PositionConfigEntity
import com.cyvivio.util.FunctionPermissionChecker
import com.cyvivio.util.NewDialogManager
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs

class CheckBoxDaysPanel : BaseFragment2() {

    /**
     * Receives each confirmed day count from the popup. While it is unset, confirmations still
     * update the panel but notify no one.
     */
    private var callback: DaysSelectListener? = null

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Set in initViews. Every view access goes through ?., so view updates are skipped while it is
     * null.
     */
    private var binding: PieChartItemBinding? = null

    /**
     * Starts at 5, which is shown as the checkbox text in initViews. It is replaced only by a
     * value confirmed in the day-selection popup.
     */
    private var days = 5

    /**
     * Built in initData from localized year, month and day strings. setDateText uses it as the
     * output pattern.
     */
    private var datePattern = ""

    interface DaysSelectListener {
        fun onDaysSelected(days: Int)
    }

    private fun getNoneText(): String {
        return getString(R.string.none2)
    }

    /**
     * Rotates the dial image back to angle 0 and shows the none text. Runs once from initData and
     * again whenever updateDetail receives no value.
     */
    private fun resetPercent() {
        animateRotation(0f)
        binding?.textFifth?.text = getNoneText()
    }

    fun setCallback(callback: DaysSelectListener) {
        this.callback = callback
    }


    /**
     * Only a check opens the popup. Dismiss and confirm both set isChecked back to false, which
     * re-enters this listener with false and does nothing, so there is no loop.
     */
    private fun onCheckBoxChecked(cb: CheckBox, button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            showCheckBoxDialog(cb)
        }
    }

    /**
     * Wraps updateVisibility in post2 instead of calling it directly from initData.
     */
    private fun postUpdateVisibility() {
        post2 {
            updateVisibility()
        }
    }

    /**
     * Each permission gate either shows its content and hides its lock image, or shows the lock
     * image; the disabled branch leaves the content's visibility as it is. updateIndexValue and
     * updateDetail read these lock images' visibility to decide whether to write text, so they
     * depend on this having run.
     */
    private fun updateVisibility() {
        if (FunctionPermissionChecker.isFunctionEnabled(requireContext(), "zb1_scfgph")) {
            binding?.textFourth?.visibility = View.VISIBLE
            binding?.imageFirst?.visibility = View.GONE
        } else {
            binding?.imageFirst?.visibility = View.VISIBLE
            binding?.imageFirst?.setImageResource(R.drawable.market_feature_lock)
        }

        if (FunctionPermissionChecker.isFunctionEnabled(requireContext(), "zb1_cwpz")) {
            binding?.layoutLinear?.visibility = View.VISIBLE
            binding?.imageSecond?.visibility = View.GONE
        } else {
            binding?.imageSecond?.visibility = View.VISIBLE
            binding?.imageSecond?.setImageResource(R.drawable.market_index_detail_lock)
        }
    }

    /**
     * Blank no-data text and description, no slice labels and no touch. The legend sits
     * horizontally at the bottom left, using the theme's main text color.
     */
    private fun setupPieChart() {
        binding?.chart?.run {
            setNoDataText("")

            description = Description().apply {
                text = ""
            }
            setDrawEntryLabels(false)
            setTouchEnabled(false)

            setTransparentCircleAlpha(0)

            legend?.apply {
                horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
                verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
                orientation = Legend.LegendOrientation.HORIZONTAL
                xEntrySpace = 12f
                yEntrySpace = 5f
                formSize = 15f

                textSize = 13f
                textColor = context.getThemeColor(R.attr.R_Color_MainText)
            }

            setLogEnabled(AppConfig.isDebugMode())
        }
    }

    /**
     * Works on Dispatchers.IO and only starts the animator on Main. The percentage is multiplied
     * by 2.1 and passed through dpToPx, so the final angle depends on display density. For
     * example, 50 becomes 105 before conversion.
     */
    private fun animateRotation(toAngle: Float) {
        lifecycleScope.launch(Dispatchers.IO) {
            val imageView = binding?.imageThird

            // 将百分比映射到旋转角度
            val targetAngle = ViewUtils.dpToPx((toAngle * 2.1).toFloat()).toFloat()

            imageView?.setLayerType(View.LAYER_TYPE_NONE, null)

            val animator = ObjectAnimator.ofFloat(imageView, "rotation", imageView?.rotation ?: 0f, targetAngle)
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // 动画结束后关闭硬件加速
                    imageView?.setLayerType(View.LAYER_TYPE_NONE, null)
                }
            })
            animator.duration = 300
            // Returns without animating when the image already sits at the target angle.
            if (targetAngle == imageView?.rotation) {
                return@launch
            }
            withContext(Dispatchers.Main) {
                animator.start()
            }
        }
    }

    /**
     * The checkbox text is passed as the selected day. Dismissing only unchecks the box.
     * Confirming notifies the callback first, then stores the new days, rewrites the labels and
     * unchecks the box.
     */
    private fun showCheckBoxDialog(cb: CheckBox) {
        // 获取当前 CheckBox 的文本
        val checkBoxTag = cb.text?.toString() ?: ""

        NewDialogManager.showDaySelectionPopup(
            view = cb,
            selectedDay = checkBoxTag,
            onDismissListener = {
                // 当弹窗消失时，取消按钮的勾选状态
                uncheckBox(cb)
            },
            onConfirm = { newDays ->
                callback?.onDaysSelected(newDays)
                days = newDays
                setCheckBoxDays(cb, days)
                cb.isChecked = false
            }
        )
    }

    private fun uncheckBox(cb: CheckBox) {
        cb.isChecked = false
    }

    /**
     * Writes the formatted count into the checkbox. textSecond gets the singular string only when
     * s is 1, so 5 uses more_day.
     */
    private fun setCheckBoxDays(cb: CheckBox, s: Int) {
        val str = String.format(requireContext().getString(R.string.last_any_day), s)
        cb.text = str
        binding?.textSecond?.text =
            if (s == 1) requireContext().getString(R.string.one_day) else requireContext().getString(R.string.more_day)
    }

    override fun getLayoutId(): Int {
        return R.layout.pie_chart_item
    }

    /**
     * Falls back to requireView when the argument is null. The initial days text is written before
     * the checked listener is attached.
     */
    override fun initViews(view: View?) {
        val v = view ?: requireView()
        binding = PieChartItemBinding.bind(v)
        binding?.checkBox?.let { cb ->
            setCheckBoxDays(cb, days)
            cb.setOnCheckedChangeListener { button, isChecked ->
                onCheckBoxChecked(cb, button, isChecked)
            }
        }

        setupPieChart()

    }

    /**
     * The chart is cleared while binding still holds its views, before the base class tears down
     * the view.
     */
    override fun onDestroyView() {
        binding?.chart?.clear()
        super.onDestroyView()
        clearViewCache()
    }


    /**
     * 清理视图缓存
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * A null or empty list shows the textFirst placeholder, removes the chart data and returns.
     */
    fun updatePieChart(focusList: List<MasterFocusBean>?, isBlockType: Boolean) {
        val chart = binding?.chart
        binding?.textFirst?.visibility = if (focusList.isNullOrEmpty()) View.VISIBLE else View.GONE
        if (focusList.isNullOrEmpty()) {
            chart?.data = null
            chart?.invalidate()
            return
        }

        // In block mode each slice is its share of the summed absolute blockRr, in percent. For
        // example, blockRr 3.0 and -1.0 give a total of 4 and slices of 75 and 25. Otherwise each
        // slice is the entry's count, with null taken as 0.
        val totalValue = focusList.sumOf {
            abs(it.blockRr ?: 0.0)
        }
        val count = focusList.size
        val entries = ArrayList<PieEntry>(count)
        for (data in focusList) {
            val sectorValue = if (isBlockType) (abs(data.blockRr ?: (0.0)) / totalValue * 100).toFloat() else (data.count
                ?: 0).toFloat()
            val label = data.blockName ?: requireContext().getString(R.string.none2)
            val entry = PieEntry(sectorValue, label)
            // Stores the signed blockRr with two decimals as the entry payload. The slice label
            // shows it in block mode, while the slice size uses the absolute value.
            entry.data = NumberFormatter.formatFixedAlt(data.blockRr ?: 0.0, 2)
            entries.add(entry)
        }

        val dataSet = PieDataSet(entries, "")
        dataSet.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        dataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        dataSet.valueTextSize = 13f
        dataSet.valueTextColor = requireContext().getThemeColor(R.attr.R_Color_MainText)
        dataSet.valueLineColor = Color.TRANSPARENT

        // Only three colors are given. MPAndroidChart cycles the list by entry index, so a fourth
        // slice reuses the first color.
        dataSet.colors = listOf(
            Color.parseColor("#FFBC0F"),
            Color.parseColor("#1FB3FF"),
            Color.parseColor("#7368FF"),
        )

        // 自定义饼图上显示的值
        dataSet.valueFormatter = object : ValueFormatter() {
            // Block mode shows the stored payload, or an empty string if it is not a String. Other
            // modes show the slice value truncated to an integer, followed by the stock_count
            // suffix.
            override fun getPieLabel(value: Float, pieEntry: PieEntry?): String {
                return if (isBlockType) {
                    pieEntry?.data as? String ?: ""
                } else {
                    (value.toInt().toString() + requireContext().getString(R.string.stock_count))
                }
            }
        }

        // 创建数据对象
        val pieData = PieData(dataSet)

        chart?.run {
            // The Y animation plays only when the chart held no data, such as on first fill or
            // after an empty list. Later refreshes redraw without replaying it.
            if (isEmpty) {
                animateY(300)
            }
            data = pieData
            invalidate()
        }
    }

    /**
     * Four known index values map to themed shape attributes; anything else, including a null
     * entity, maps to null. A match hides textThird and sets the resolved drawable as
     * layoutFirst's background. No match clears that background and shows textThird.
     */
    fun updateIndexBackground(mp: MarketFeatureEntity?) {
        val backgroundRes = when (mp?.indexValue) {
            "主线" -> R.attr.shap_market_style_tag_mx
            "抱团" -> R.attr.shap_market_style_tag_bt
            "混沌" -> R.attr.shap_market_style_tag_hd
            "轮动" -> R.attr.shap_market_style_tag_lx
            else -> null
        }
        binding?.textThird?.visibility = if (backgroundRes != null) View.GONE else View.VISIBLE
        if (backgroundRes == null) {
            binding?.layoutFirst?.background = null
        } else binding?.layoutFirst?.setBackgroundResource(ViewUtils.getThemeDrawableRes(requireContext(), backgroundRes))
    }

    fun updateIndexValue(mp: MarketStyleEntity?) {
        // Skipped while the lock image is visible, so a locked panel keeps its current text.
        if (binding?.imageFirst?.isVisible == true) return
        val indexValue = mp?.indexValue
        if (!indexValue.isNullOrEmpty()) {
            binding?.textFourth?.text = indexValue
        } else {
            binding?.textFourth?.text = getNoneText()
        }
    }

    /**
     * The date is written before the lock check, so it updates even when the detail is locked.
     * "42.5%" becomes 42.5, which is passed to the rotation and shown as "42.5". Unparseable text
     * rotates to 0 but is still shown as stripped.
     */
    fun updateDetail(positionConfigData: PositionConfigEntity?, date: String) {
        setDateText(date)
        if (binding?.imageSecond?.isVisible == true) return
        val indexValue = positionConfigData?.indexValue
        if (!indexValue.isNullOrEmpty()) {
            val text = indexValue.replace("%", "")
            val value = try {
                text.toFloat()
            } catch (e: NumberFormatException) {
                0.0f
            }
            animateRotation(value)
            binding?.textFifth?.text = text
        } else {
            resetPercent()
        }
    }

    fun setDateText(date: String) {
        // Converts from the fixed yyyy-MM-dd input into the localized pattern built in initData.
        binding?.textSixth?.text = DateTimeUtils.reformatDate(date, "yyyy-MM-dd", datePattern)
    }

    /**
     * Schedules the permission-based visibility and builds the date pattern. It then resets the
     * dial to 0 with the none text, until updateDetail supplies a value.
     */
    override fun initData() {
        postUpdateVisibility()
        val sb = StringBuilder()
        // Pattern letters alternate with localized unit strings, and two more localized strings
        // follow the day part.
        sb.append("yyyy")
            .append(getString(R.string.year))
            .append("MM")
            .append(getString(R.string.month))
            .append("dd")
            .append(getString(R.string.day))
            .append(getString(R.string.focus_stock_times))
            .append(getString(R.string.times))
        this.datePattern = sb.toString()
        resetPercent()
    }

}
