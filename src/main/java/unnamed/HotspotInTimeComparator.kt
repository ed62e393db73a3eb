/*
 * Orders Hotspot entries by their parsed in_time with the operands swapped, so a sort puts later
 * times first.
 */
package unnamed

import com.cyvivio.app.main.api.entity.Hotspot

class HotspotInTimeComparator : Comparator<Hotspot> {
    override fun compare(o1: Hotspot, o2: Hotspot): Int {
        val d1 = DateTimeUtils.parseDayInPattern(o2.in_time, "yyyy-MM-dd HH:mm:ss")
        val d2 = DateTimeUtils.parseDayInPattern(o1.in_time, "yyyy-MM-dd HH:mm:ss")
        return compareValues(d1, d2)
    }
}
