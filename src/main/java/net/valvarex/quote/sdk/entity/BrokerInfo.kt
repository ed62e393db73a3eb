/*
 * Builds an immutable record of a broker's id, seat numbers and names in three scripts and
 * languages, all read from a DZBrokerInfo once at construction.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZBrokerInfo

open class BrokerInfo(bi: DZBrokerInfo) {
    val brokerId: Int = bi.broker_id
    /**
     * Runs during construction. getSeats uses only its argument, so it can run before the name
     * properties below are set.
     */
    val brokerSeats: List<Int> = getSeats(bi.broker_seat)
    val shortName = bi.sname_si
    val name = bi.name_si
    val shortTraditionalName = bi.sname_tr
    val traditionalName = bi.name_tr
    val shortEnglishName = bi.sname_en
    val englishName = bi.name_en

    /**
     * A null or empty input gives an empty list. Otherwise the seats are copied in order into a
     * new list, so later changes to the source list do not reach brokerSeats.
     */
    private fun getSeats(seats: List<Int>?): List<Int> {
        if (seats == null || seats.isEmpty()) {
            return emptyList()
        }
        val list: MutableList<Int> = ArrayList()
        for (seat in seats) {
            list.add(seat)
        }
        return list
    }

    override fun toString(): String {
        return ("BrokerInfo[" + brokerId + ", " + shortName
                + ", " + name + ", " + shortTraditionalName
                + ", " + traditionalName + ", " + shortEnglishName
                + ", " + englishName + ", " + brokerSeats + "]")
    }
}
