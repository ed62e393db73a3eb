/*
 * Callback for tick list pushes; TickHelper implements it to merge them.
 */
package net.valvarex.quote.sdk

import net.valvarex.quote.sdk.entity.TickSet

interface TickPush : Push {
    fun onTickListPush(list: List<TickSet>?)
}
