/*
 * An identity mapping that returns the given OptionExpireDateSet itself, giving it the same
 * function-object form as the other mappers.
 */
package net.valvarex.quote.sdk.responsibility

import net.valvarex.quote.sdk.entity.OptionExpireDateSet

internal object OptionExpirationDateMapper : (OptionExpireDateSet) -> OptionExpireDateSet {
    override fun invoke(expireDates: OptionExpireDateSet): OptionExpireDateSet {
        return expireDates
    }
}
