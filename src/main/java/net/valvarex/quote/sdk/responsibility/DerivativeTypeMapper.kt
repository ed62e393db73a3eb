/*
 * Turns a DZDerivativeType bean into a DerivativeType entity by passing it straight to the
 * DerivativeType constructor, with no extra steps.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZDerivativeType

import net.valvarex.quote.sdk.entity.DerivativeType

internal object DerivativeTypeMapper : (DZDerivativeType) -> DerivativeType {
    override fun invoke(derivativeType: DZDerivativeType): DerivativeType {
        return DerivativeType(derivativeType)
    }
}
