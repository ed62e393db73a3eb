/*
 * Holds a factor type as a name paired with an integer value type.
 */
package net.valvarex.quote.chart.helper.entity

data class FactorTypeEntity(val name: String,val valueType:Int)
