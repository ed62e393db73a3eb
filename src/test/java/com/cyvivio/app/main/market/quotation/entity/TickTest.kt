package com.cyvivio.app.main.market.quotation.entity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.JsonUtils

/**
 * The direction letter of a trade in the tick list, from a pushed tick as the quote socket sends
 * it: active buy B, active sell A, and the special trade types before the direction.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TickTest {

    private fun tick(json: String): TickPush = JsonUtils.fromJson(json, TickPush::class.java)

    @Test
    fun pushedTickCarriesItsStockAndDirection() {
        val push = tick("""{"market":1,"code":"600000","time":"2024-1-2 9:30:01","price":10.5,"volume":300,"flag":1}""")
        assertEquals(1, push.marketId)
        assertEquals("600000", push.code)
        assertEquals("B", push.flagString)
        assertEquals("A", tick("""{"flag":2}""").flagString)
    }

    @Test
    fun specialTradeTypesHideTheDirection() {
        assertEquals("U", tick("""{"flag":1,"type":8}""").flagString)
        assertEquals("P", tick("""{"flag":2,"type":7}""").flagString)
        assertEquals("D", tick("""{"flag":1,"type":2}""").flagString)
    }

    @Test
    fun unknownDirectionKeepsTheColumnWidth() {
        assertEquals(" ", tick("""{"flag":0}""").flagString)
        // Type 5 has no letter of its own.
        assertEquals("B", tick("""{"flag":1,"type":5}""").flagString)
    }
}
