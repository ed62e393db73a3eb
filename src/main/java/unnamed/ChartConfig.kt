/*
 * Holds process-wide chart settings in one singleton object: an on/off flag, decimal places, a
 * click listener, a per-thread snapshot source, the indicator list, the visible bar count, the
 * right margin and fixed colour values. Most fields are plain mutable properties, while the line
 * colours can only be changed from inside the object.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.view.View
import net.valvarex.quote.chart.layer.SnapshotSource
import net.valvarex.toolkit.common.AppContext

object ChartConfig {
    /**
     * Exposes the object itself as a static field, so Java callers can write ChartConfig.instance
     * and get the same object as ChartConfig.
     */
    @JvmField
    val instance: ChartConfig = this

    var isEnabled = false

    /**
     * 小数位数
     */
    var decimalPlaces = 2
    var clickListener: View.OnClickListener? = null

    /**
     * Read once, when the object is first touched, so AppContext must already hold its context
     * before any field of ChartConfig is first used.
     */
    val context: Context = AppContext.getInstance().context

    /**
     * Each thread sees its own SnapshotSource, so a value set on one thread reads as null on every
     * other thread until that thread sets its own.
     */
    val layerHolder = ThreadLocal<SnapshotSource>()

    // Accepts a value but intentionally does nothing with it
    fun setReserved(reserved: Int) {

    }

    /**
     * 指标列表
     */
    val indicatorNames = mutableListOf<String>("AMO", "VOL")

    /**
     * Replaces the contents but keeps the same list instance, then appends VOL and, after it, AMO
     * if either is missing; for example ["MACD"] becomes ["MACD", "VOL", "AMO"], and duplicates in
     * the input are kept.
     */
    fun setIndicatorNames(indicatorNames: List<String>) {
        this.indicatorNames.clear()
        this.indicatorNames.addAll(indicatorNames)
        if (!this.indicatorNames.contains("VOL")) this.indicatorNames.add("VOL")
        if (!this.indicatorNames.contains("AMO")) this.indicatorNames.add("AMO")
    }

    /**
     * K线可见大小
     */
    var visibleCount: Int = 300

    /**
     * K线右区域
     */
    var rightMargin: Int = 90

    val colorRed = Color.parseColor("#FE333B")
    val colorGreen = Color.parseColor("#0DB75F")

    val colorGrey = Color.parseColor("#656565")
    val colorBlack = Color.parseColor("#212121")
    val colorLightGrey = Color.parseColor("#EEEEEE")
    val colorBlue = Color.parseColor("#2996FF")
    val colorLightBlue = Color.parseColor("#69A5FF")
    val colorGold = Color.parseColor("#d79e15")

    /**
     * These line colours are public to read, but their setters are private, so only code inside
     * this object can change them.
     */
    var lineOneBlue = Color.parseColor("#24a9fe")
        private set
    var lineOnePurple = Color.parseColor("#9029fc")
        private set
    var lineOneOrange = Color.parseColor("#FF5a00")
        private set

    var lineTwoBlue = Color.parseColor("#24a9fe")
        private set
    var lineTwoOrange = Color.parseColor("#FF5a00")
        private set
    var lineTwoPurple = Color.parseColor("#9029fc")
        private set

    var lineThreeBlue = Color.parseColor("#24a9fe")
        private set
    var lineThreeOrange = Color.parseColor("#FF5a00")
        private set
    var lineThreePurple = Color.parseColor("#9029fc")
        private set
}
