/*
 * Maps one DZOptionGroupSymbolQuery result to an OptionSymbol. The whole bean goes to the
 * OptionSymbol constructor, and the mapper adds nothing of its own.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZOptionGroupSymbolQuery

import net.valvarex.quote.sdk.entity.OptionSymbol

internal object OptionGroupSymbolMapper : (DZOptionGroupSymbolQuery) -> OptionSymbol {
    override fun invoke(dzOptionGroupSymbolQuery: DZOptionGroupSymbolQuery): OptionSymbol {
        return OptionSymbol(dzOptionGroupSymbolQuery)
    }
}
