/*
 * Maps a DZFutureDerivative bean to a FutureDerivative entity. The single constructor call does
 * the whole conversion, and the mapper holds no state.
 */
package net.valvarex.quote.sdk.responsibility

import dz.app.quote.bean.DZFutureDerivative

import net.valvarex.quote.sdk.entity.FutureDerivative

internal object FutureDerivativeMapper : (DZFutureDerivative) -> FutureDerivative {
    override fun invoke(futureDerivative: DZFutureDerivative): FutureDerivative {
        return FutureDerivative(futureDerivative)
    }
}
