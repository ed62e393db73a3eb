package com.cyvivio.app.main.launcher

import android.os.Looper
import com.cyvivio.app.main.userset.bean.VersionBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The launcher's
 * upgrade decision on the answer of customer/query_lastProductVer, against the app's own version
 * (AppConfig.getVersionName(), 1.0.0): the code that LauncherActivity and MainActivity act on and
 * the version it names.
 */
@RunWith(RobolectricTestRunner::class)
class UpgradeDecisionTest {

    private fun decide(force: String?, newest: String?, unsetInterval: Boolean): Pair<Int, String?> {
        val viewModel = LauncherViewModel()
        viewModel.applyVersionResult(VersionBean().apply {
            forceUpgradeVerNumber = force
            versionNumber = newest
        }, unsetInterval)
        shadowOf(Looper.getMainLooper()).idle()
        val result = viewModel.versionResult.value!!
        return result.code to result.message
    }

    @Test
    fun aNewerVersionForcesOrOffersTheUpgradeAndACheckFromTheSettingsWithoutOneAnswers555() {
        // a newer forced version wins over a newer newest version
        assertEquals(777 to "1.2.0", decide("1.2.0", "1.3.0", false))
        // the forced version is the app's own: the newest is only offered
        assertEquals(888 to "1.0.1", decide("1.0.0", "1.0.1", false))
        // asked from the settings, nothing newer
        assertEquals(555 to "", decide("0.9.0", "1.0.0", true))
        // nothing newer and not asked; an empty answer is no upgrade either
        assertEquals(999 to "", decide("1.0.0", "1.0", false))
        assertEquals(999 to "", decide(null, null, false))
    }
}
