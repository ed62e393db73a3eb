/*
 * Checks JsonUtils conversions from JSON text or arrays to beans and lists, including empty and
 * null input.
 */
package unnamed

import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Response bodies become beans and lists through JsonUtils. */
class JsonUtilsTest {
    class Item {
        var code: String? = null
        var price: Double = 0.0
    }

    @Test
    fun anArrayBecomesOneBeanPerElement() {
        val list = JsonUtils.parseList(JSONArray("[{\"code\":\"600000\",\"price\":10.5},{\"code\":\"000001\"}]"), Item::class.java)
        assertEquals(2, list.size)
        assertEquals("600000", list[0].code)
        assertEquals(10.5, list[0].price, 0.0)
    }

    @Test
    fun aMissingBodyGivesNoBeanAndAnEmptyList() {
        // Empty text gives null rather than an exception, and a null array gives an empty list.
        // toResultJson wraps the flag under the key result.
        assertNull(JsonUtils.fromJson("", Item::class.java))
        assertTrue(JsonUtils.parseList(null as JSONArray?, Item::class.java).isEmpty())
        assertEquals("{\"result\":true}", JsonUtils.toResultJson(true))
    }
}
