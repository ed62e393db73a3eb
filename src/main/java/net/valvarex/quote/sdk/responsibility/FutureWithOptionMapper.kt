/*
 * Takes a DZOptionGroup bean and turns it into a FutureWithOption entity through that entity's
 * constructor, with no further steps.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZOptionGroup

import net.valvarex.quote.sdk.entity.FutureWithOption

internal object FutureWithOptionMapper : (DZOptionGroup) -> FutureWithOption {
    override fun invoke(optionGroup: DZOptionGroup): FutureWithOption {
        return FutureWithOption(optionGroup)
    }
}
