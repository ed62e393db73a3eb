package net.valvarex.quote.sdk

/**
 * Turns a response item into the caller's model.
 */
interface ModelTransfer<S, T> {
    fun transfer(oldDataModel: S): T
}
