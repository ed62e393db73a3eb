/*
 * Lists the ten extra fast fields requested for fund products, built as a new list on each call.
 */
package net.valvarex.quote.sdk

/**
 * 基金产品多传的一些快速字段
 * */
class SpecialFundFastField: FastField {

    override fun getFields(): List<Field> = arrayListOf(
        Field.fundAvgPrice, Field.fundAssetSize, Field.fundIssueSize, Field.fundCurrencyCode,
        Field.fundDivY, Field.fundNetValue, Field.fundAssetsClass, Field.fundAssetsClassTr, Field.regularPay, Field.fundPremium
    )
}
