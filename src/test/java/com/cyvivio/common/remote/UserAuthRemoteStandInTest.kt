package com.cyvivio.common.remote

import java.io.File
import kotlinx.coroutines.runBlocking
import net.valvarex.toolkit.common.AppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer
import standin.UserAuthService

/**
 * The same jobs as UserAuthStandInTest / DhApiStandInTest, through the app's own
 * Retrofit interfaces as the program builds them, on AppConfig's addresses, with the proxy setting
 * pointing them at the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class UserAuthRemoteStandInTest {

    private lateinit var server: StandInServer

    @Before
    fun start() {
        AppContext.init(RuntimeEnvironment.getApplication())
        server = StandInServer(File("stubs/server/data"), 0, 60_000L).start()
        StandInNetwork.pointAt(server)
    }

    @After
    fun stop() {
        StandInNetwork.clear()
        server.stop()
    }

    @Test
    fun loginGoodAndBadPasswordAndAnEmptyRightsList() = runBlocking {
        val remote = UserAuthRemote(UserAuthApi.api)

        val bad = remote.login("13800000001", "wrong-password", "test-device", "0019")
        assertFalse(bad.isSuccess)
        assertEquals(UserAuthService.CODE_BAD_LOGIN, bad.code)

        val good = remote.login("13800000001", "demo1234", "test-device", "0019")
        assertTrue(good.isSuccess)
        val session = good.data!!.sessionCode
        UserAuthRemote.setSessionCode(session)

        val rights = remote.getRightList(session)
        assertTrue(rights.isSuccess)
        assertTrue(rights.data!!.isEmpty())
    }

    @Test
    fun judgeDateThroughDhRemoteClient() = runBlocking {
        val result = DhRemoteClient(DhApi.getPrimaryApi()).queryJudgeDate("2026-12-16")

        assertTrue(result.isSuccess)
        assertTrue(result.data.tradeDays!!.isNotEmpty())
    }
}
