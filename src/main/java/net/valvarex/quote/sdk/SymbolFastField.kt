/*
 * Supplies a fixed list of static symbol fields as a FastField: identifiers, names in several
 * forms, precision, lot sizes, minimum price step, currency, type, strike data and listing dates.
 */
package net.valvarex.quote.sdk

class SymbolFastField : FastField {
    override fun getFields(): List<Field> {
            // Each call returns a fresh ArrayList in the order written here, so callers may change
            // their copy without touching later results.
            return arrayListOf(
                Field.exchangeId,
                Field.marketId,
                Field.code,
                Field.tradeCode,
                Field.name2,
                Field.shortName,
                Field.traditionalName,
                Field.traditionalShortName,
                Field.englishName,
                Field.englistShortName,
                Field.dec,
                Field.symbolFlag,
                Field.tradeTimeId,
                Field.tradeTimeType,
                Field.lotSize,
                Field.roundLotSize,
                Field.minPriceDiff,
                Field.currencyCode,
                Field.spreadTableCode,
                Field.subType,
                Field.otherType,
                Field.expireDate,
                Field.strikePrice,
                Field.strikeRatio,
                Field.listingDate,
                Field.delistingDate,
            )
        }
}
