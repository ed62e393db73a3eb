/*
 * Maps a label such as "3日" to its period; fromCode returns ONE_DAY when no label matches.
 */
package unnamed

enum class DayPeriod(val label: String, val dayCount: Int) {
    ONE_DAY("当日", 1),
    THREE_DAY("3日", 3),
    FIVE_DAY("5日", 5),
    TEN_DAY("10日", 10);
    companion object {
        fun fromCode(code: String): DayPeriod {
            return values().firstOrNull { it.label == code }
                ?: ONE_DAY
        }
    }
}
