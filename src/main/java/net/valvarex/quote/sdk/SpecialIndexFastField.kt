/*
 * Lists the extra fast fields for index products: up, down and even plus rise rates over week,
 * month, year and recent periods, in a new list per call.
 */
package net.valvarex.quote.sdk

/**
 * 指数产品多传的一些快速字段
 * */
class SpecialIndexFastField: FastField {

    override fun getFields(): List<Field> = arrayListOf(
        Field.up, Field.down, Field.even, Field.weekRiseRate, Field.monthRiseRate, Field.yearRiseRate,
        Field.lastWeekRiseRate, Field.lastMonthRiseRate, Field.lastYearRiseRate, Field.last3DayRiseRate, Field.last5DayRiseRate, Field.last20DayRiseRate, Field.last60DayRiseRate
    )
}
