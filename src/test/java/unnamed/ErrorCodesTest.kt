/*
 * Checks how ErrorCodes and ErrorCodeMapper turn Volley errors into integer codes, and codes into
 * message text or string resources. ErrorCodes.init receives the application before any getMessage
 * call. The HTTP-status test reads codes and resource ids without calling it.
 */
package unnamed

import com.android.volley.NetworkResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Network errors become the app's error codes and the messages shown for them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ErrorCodesTest {

    @Test
    fun timeoutAndNoConnectionHaveTheirOwnMessages() {
        ErrorCodes.init(RuntimeEnvironment.getApplication())
        // A timeout maps to CODE_TIMEOUT, and getMessage turns that code into the timeout text.
        val timeout = ErrorCodes.getErrorCode(hk.android.volley.TimeoutError())
        assertEquals(ErrorCodeMapper.CODE_TIMEOUT, timeout)
        assertEquals("网络请求超时，请稍后重试", ErrorCodes.getMessage(timeout))
        assertEquals(ErrorCodeMapper.CODE_NO_CONNECTION, ErrorCodes.getCode(hk.android.volley.NoConnectionError()))
    }

    @Test
    fun aServerReplyGivesItsHttpStatus() {
        // A 401 reply with an empty body and no headers. The code is the HTTP status itself, which
        // then selects the auth error string.
        val reply = NetworkResponse(401, ByteArray(0), false, 0L, emptyList())
        val code = ErrorCodes.getErrorCode(com.android.volley.VolleyError(reply))
        assertEquals(401, code)
        assertEquals(R.string.base_error_auth, ErrorCodeMapper.getMessageResId(code))
    }

    @Test
    fun aServerCodeWithoutMappingShowsTheServerMessage() {
        // -1 tells the login screens to show the server's own text instead
        assertEquals(-1, ErrorCodeMapper.getMessageRes(1002))
        ErrorCodes.init(RuntimeEnvironment.getApplication())
        assertNull(ErrorCodes.getMessage(1002))
    }
}
