package com.cyvivio.util

/**
 * 列表排序工具
 *
 * 通过 `sortValue` 提取排序字段，按 Double 或 Long 取值对列表排序，
 * 排序逻辑与数据模型解耦。
 * Double 取值为 NaN 时，按 `Double.MIN_VALUE` 参与比较。
 */
class ListSorter {

    companion object {

        /* ==================================================== */
        /* 【内部组件：比较器 (Comparator)】                          */
        /* ==================================================== */

        /**
         * 主比较结果相同时，按原始取值降序再比较一次。
         */
        private class TieBreakComparator<T>(
            private val comparator: Comparator<T>,
            private val sortValue: (T) -> Double
        ) : Comparator<T> {
            override fun compare(o1: T, o2: T): Int {
                val result = comparator.compare(o1, o2)
                // The primary order only ties when the values are equal after NaN substitution.
                // For example, NaN and Double.MIN_VALUE tie, and the raw compare then puts NaN
                // first.
                return if (result == 0) {// 若第一主轴排序结果相同,需第二主轴排序
                    compareValues(sortValue(o2), sortValue(o1)) // 第二主轴按原始取值降序
                } else {
                    result
                }
            }
        }

        /**
         * 按取值降序比较，NaN 视为 Double.MIN_VALUE。
         */
        private class NanAsMinComparator<T>(
            private val sortValue: (T) -> Double
        ) : Comparator<T> {
            override fun compare(o1: T, o2: T): Int {
                val minValue = Double.MIN_VALUE
                // NaN 以 Double.MIN_VALUE 代替参与比较
                val v1 = if (sortValue(o2).isNaN()) minValue else sortValue(o2)
                val v2 = if (sortValue(o1).isNaN()) minValue else sortValue(o1)
                // Double.MIN_VALUE is the smallest positive double, not the most negative one. So
                // [3.0, NaN, -1.0] sorts as 3.0, NaN, -1.0.
                return compareValues(v1, v2)
            }
        }

        /* ==================================================== */
        /* 【对外 API 入口】                                          */
        /* ==================================================== */

        /**
         * 按某个 Double 属性对列表排序。
         *
         * @param T 任意泛型类对象
         * @param list 数据列表
         * @param isAsc true 时按取值从大到小排列，false 时为其反转结果
         * @param sortValue 排序字段提取函数
         * @return 返回排好序的结果
         */
        fun <T> sortByDouble(list: List<T>, isAsc: Boolean, sortValue: (T) -> Double): List<T> {
            // sortedWith is stable, so equal items keep their input order. An empty list gives an
            // empty list.
            val comparator = TieBreakComparator(NanAsMinComparator(sortValue), sortValue)
            return if(isAsc) {
                list.sortedWith(comparator)
            } else {
                // reversed() also flips the input order of equal items.
                list.sortedWith(comparator).reversed()
            }
        }

        /**
         * 按某个 Long 属性对列表排序：isAsc 为 true 时从大到小，否则从小到大。
         */
        fun <T> sortByLong(list: List<T>, isAsc: Boolean, sortValue: (T) -> Long): List<T> {
            return if(isAsc) {
                // 降序
                list.sortedWith(DescendingSortKeyComparator(sortValue))
            } else {
                // 降序后反转，即升序
                list.sortedWith(ReversedSortKeyComparator(sortValue)).reversed()
            }
        }

        /** 按 Long 取值降序比较 */
        private class DescendingSortKeyComparator<T>(
            private val sortValue: (T) -> Long
        ) : Comparator<T> {
            override fun compare(o1: T, o2: T): Int {
                return compareValues(sortValue(o2), sortValue(o1))
            }
        }

        /** 按 Long 取值降序比较 */
        private class ReversedSortKeyComparator<T>(
            private val sortValue: (T) -> Long
        ) : Comparator<T> {
            /**
             * This orders the same way as DescendingSortKeyComparator; the ascending result comes
             * only from reversed().
             */
            override fun compare(o1: T, o2: T): Int {
                return compareValues(sortValue(o2), sortValue(o1))
            }
        }
    }
}
