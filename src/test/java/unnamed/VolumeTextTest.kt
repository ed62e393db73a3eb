package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Volumes in the quote cells switch to Chinese units from 10,000 up; smaller and negative ones stay plain. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VolumeTextTest {

    @Test
    fun tenThousandAndUpUseChineseUnits() {
        assertEquals("2.00万", ViewUtils2.formatVolume(2, "20000"))
        assertEquals("9999.00", ViewUtils2.formatVolume(2, "9999"))
        assertEquals("-20000.00", ViewUtils2.formatVolume(2, "-20000"))
    }
}
