package com.cyvivio.app.main.market.quotation

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The price decimals that quote fields are formatted with, by market id as the quote server
 * numbers them (the market info is not cached here, so the id alone decides).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MarketUtilsTest {

    @Test
    fun aSharesShowTwoDecimalsFundsAndBondsThreeForexFour() {
        assertEquals(2, MarketUtils.getPriceDecimal(1))      // Shanghai A shares
        assertEquals(2, MarketUtils.getPriceDecimal(1008))   // ChiNext
        assertEquals(3, MarketUtils.getPriceDecimal(1003))   // Shenzhen funds
        assertEquals(3, MarketUtils.getPriceDecimal(5))      // Shanghai bonds
        assertEquals(4, MarketUtils.getPriceDecimal(32000))  // forex
        assertEquals(3, MarketUtils.getPriceDecimal(2002))   // Hong Kong
    }
}
