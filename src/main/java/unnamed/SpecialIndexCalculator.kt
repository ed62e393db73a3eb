/*
 * Cleans three parallel numeric arrays and stores them as string series, with the third also
 * available as MACD chart points. calculate replaces any value above 100000 and appends each index
 * to the three series. create wraps calculate and logs an index error instead of throwing it.
 */
package unnamed

import android.util.Log
import net.valvarex.quote.chart.layer.MacdLayer

class SpecialIndexCalculator {

    /**
     * 三条序列的取值
     */
     val series1: ArrayList<String> = ArrayList<String>()
     val series2: ArrayList<String> = ArrayList<String>()

     val series3: ArrayList<String> = ArrayList<String>()

    /**
     * Parses each string into a MacdPoint in order; a null series gives an empty list.
     */
    private fun toChartPoints(series: List<String>?): List<MacdLayer.MacdPoint> {
        val result = ArrayList<MacdLayer.MacdPoint>()
        if (series != null) {
            for (value in series) {
                val parsed = NumberFormats.parseFloat(value).toFloat()
                result.add(MacdLayer.MacdPoint(parsed))
            }
        }
        return result
    }

    /**
     * 如果不同的数组的数据长度不一致，需要抛出ArrayIndexOutOfBoundsException异常
     */
    fun calculate(caculationType: String?, data: Array<DoubleArray>?) {
        val methodFuncName = "calculateIndexBy($caculationType)"

        // The series are cleared first, so null data leaves all three empty.
        series1.clear()
        series2.clear()
        series3.clear()
        if (data == null) {
            return
        }
        // data[0] sets the length. A shorter data[1] or data[2], or an empty outer array, throws
        // only after the earlier indices were appended.
        val length = data[0].size
        for (i in 0..<length) {
            // A value above 100000 becomes 0 at index 0 and takes the previous, already cleaned
            // value otherwise, so [5, 200000, 300000, 7] becomes [5, 5, 5, 7]. The caller's arrays
            // are changed in place.
            if (i == 0 && data[0][i] > 100000) {
                data[0][i] = 0.0
            } else if (i > 0 && data[0][i] > 100000) {
                data[0][i] = data[0][i - 1]
            }

            if (i == 0 && data[1][i] > 100000) {
                data[1][i] = 0.0
            } else if (i > 0 && data[1][i] > 100000) {
                data[1][i] = data[1][i - 1]
            }
            if (i == 0 && data[2][i] > 100000) {
                data[2][i] = 0.0
            } else if (i > 0 && data[2][i] > 100000) {
                data[2][i] = data[2][i - 1]
            }
            series1.add("" + data[0][i])
            series2.add("" + data[1][i])
            // The third series goes through Float first, so its strings carry float precision,
            // unlike the other two.
            series3.add("" + data[2][i].toFloat())

        }
    }

    /**
     * Rebuilt from series3 on each read.
     */
    val chartSeries3: List<MacdLayer.MacdPoint>
        get() = toChartPoints(series3)

    companion object Factory {
        fun create(caculationType: String?, data: Array<DoubleArray>?): SpecialIndexCalculator {
            val specialIndexCalculation = SpecialIndexCalculator()
            // After an index error, the returned calculator still holds whatever rows were
            // appended before the failure.
            try {
                specialIndexCalculation.calculate(caculationType, data)
            } catch (e: ArrayIndexOutOfBoundsException) {
                Log.e(
                    "SpecialIndexCalculation",
                    "计算MACD/KDJ/RSI指标异常，原因是：$e"
                )
            }
            return specialIndexCalculation
        }
    }
}
