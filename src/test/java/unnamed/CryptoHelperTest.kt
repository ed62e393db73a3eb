package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Texts sealed with a key open again with it; the same text sealed twice does not read the same. */
@RunWith(RobolectricTestRunner::class)
class CryptoHelperTest {

    @Test
    fun theSameTextSealedTwiceDiffersAndBothOpen() {
        val key = "0123456789abcdef".toByteArray()
        val first = CryptoHelper.encrypt("600000,000001", key)
        val second = CryptoHelper.encrypt("600000,000001", key)
        assertNotEquals(first, second)
        assertEquals("600000,000001", CryptoHelper.decrypt(first, key))
        assertEquals("600000,000001", CryptoHelper.decrypt(second, key))
    }
}
