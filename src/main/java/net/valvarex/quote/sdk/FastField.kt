package net.valvarex.quote.sdk

/**
 * A named group of quote fields (the atomic fields that a group entry of Field stands for).
 */
interface FastField {
    fun getFields(): List<Field>
}
