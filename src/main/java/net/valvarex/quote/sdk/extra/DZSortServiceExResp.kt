package net.valvarex.quote.sdk.extra

import dz.app.quote.DZBaseBean

/**
 * Sort-service reply whose rows are beans of the caller's type (createBean).
 */
abstract class DZSortServiceExResp<T : DZBaseBean> : DZSortServiceResp<T>() {

    abstract fun createBean(): T

    override fun createBaseBean(): T = createBean()
}
