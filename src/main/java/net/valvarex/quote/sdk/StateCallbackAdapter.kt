package net.valvarex.quote.sdk

/**
 * Connection state listener whose callbacks do nothing until overridden.
 */
open class StateCallbackAdapter : NewStateCallbackAdapter(null)
