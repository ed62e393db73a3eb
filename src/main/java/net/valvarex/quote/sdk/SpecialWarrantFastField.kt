/*
 * Supplies a fixed list of warrant quote fields, such as exchange rate, premium, conversion price,
 * leverage, delta and the inline bounds, as a FastField.
 */
package net.valvarex.quote.sdk

class SpecialWarrantFastField : FastField {
    override fun getFields(): List<Field> {
            // A new ArrayList is built on every call, so a caller that changes the result does not
            // affect later calls.
            return arrayListOf(
                Field.adrExchangeRate,//汇率
                Field.warrantPremium,//溢价
                Field.warrantExchangePrice,//换股价
                Field.warrantBreakEvenPrice,
                Field.warrantPriceInOut,//价内价外
                Field.warrantLeverageRatio,//杠杆
                Field.warrantDiffRecyclePriceRate,
                Field.warrantDelta,//对冲值
                Field.warrantEffLeverageRatio,//实际杠杆比率
                Field.inlineUpValue,
                Field.inlineDownValue,
                Field.inlineInBound,
            )
        }
}
