/*
 * Before each test, points StandInNetwork at a StandInServer and logs in, keeping the returned
 * sessionCode. Every watch-list call goes through self, which adds sessionCode and language to the
 * body and posts to the gateway's /self/ path. Replies go to the app's AddGroupCallback or
 * JsonResponseListener, whose callbacks must run inside onResponse for the helpers to return a
 * value. After each test StandInNetwork is cleared and the server stopped.
 */
package unnamed

import com.cyvivio.app.main.optional.entity.AddGroupResult
import com.cyvivio.common.remote.StandInNetwork
import java.io.File
import net.valvarex.toolkit.common.AppContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.StandInServer
import standin.WatchListService

/**
 * The watch list (the /self/ paths) of the server stand-in, posted as OptionalGroupService posts it (JSON
 * with sessionCode in header and body, on AppConfig's gateway) and read by the app's own listeners
 * (AddGroupCallback, JsonResponseListener). OptionalGroupService's HttpUtils is not in the build
 * yet, so OkHttp carries the posts, through the proxy setting.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WatchListStandInTest {

    private lateinit var server: StandInServer
    /**
     * One client serves every post of a test, the login included.
     */
    private val client = OkHttpClient()
    private lateinit var session: String

    @Before
    fun start() {
        // as the application's start does; the app's listeners log through it
        AppContext.init(RuntimeEnvironment.getApplication())
        server = StandInServer(File("stubs/server/data"), 0, 60_000L).start()
        StandInNetwork.pointAt(server)
        val login = post(
            StandInNetwork.INVESTMENT_ADVISER_URL + "customer/loginAccount",
            JSONObject().put("account", "13800000001").put("password", "demo1234").put("loginType", 1)
        )
        session = login.getJSONObject("data").getString("sessionCode")
    }

    @After
    fun stop() {
        StandInNetwork.clear()
        server.stop()
    }

    private fun post(url: String, body: JSONObject): JSONObject {
        // During login session is not yet set, so the isInitialized check sends an empty header
        // instead of throwing.
        val request = Request.Builder().url(url)
            .header("sessionCode", if (this::session.isInitialized) session else "")
            .post(body.toString().toRequestBody("application/json; charset=UTF-8".toMediaTypeOrNull()))
            .build()
        // use closes the response. The body must be present and is parsed as a JSON object.
        client.newCall(request).execute().use { return JSONObject(it.body!!.string()) }
    }

    private fun self(path: String, params: JSONObject): JSONObject =
        post(StandInNetwork.API_GATEWAY_URL + "/self/$path", params.put("sessionCode", session).put("language", "zh-Hans"))

    private fun addGroup(name: String): Triple<AddGroupResult?, Int, String?> {
        // Filled by the callback during onResponse; the !! below fails if the callback was not
        // called then.
        var answer: Triple<AddGroupResult?, Int, String?>? = null
        AddGroupCallback { result, code, msg -> answer = Triple(result, code, msg) }
            .onResponse(self("addGroup", JSONObject().put("name", name)))
        return answer!!
    }

    private fun queryGroups(): JSONArray {
        var groups: JSONArray? = null
        object : JsonResponseListener() {
            override fun onSuccessCode(response: JSONObject?) {
                groups = response!!.getJSONArray("data")
            }

            /**
             * Errors are ignored here, which leaves groups null so the !! below fails the test.
             */
            override fun onErrorCode(code: Int, msg: String?) {}
        }.onResponse(self("queryGroup", JSONObject()))
        return groups!!
    }

    @Test
    fun aNewGroupKeepsTheStocksAddedToIt() {
        val (group, code, _) = addGroup("短线")
        assertEquals(0, code)
        assertEquals("短线", group!!.groupName)

        val stocks = JSONArray().put(JSONObject().put("marketCode", 1).put("stockCode", "600036"))
        val added = self("addStock", JSONObject().put("groupId", group.groupId).put("stocks", stocks))
        assertEquals(0, added.getInt("code"))

        val groups = queryGroups()
        // Two groups: one the account already had and the new one, which comes second.
        assertEquals(2, groups.length())
        val mine = groups.getJSONObject(1)
        assertEquals("短线", mine.getString("name"))
        assertEquals("600036", mine.getJSONArray("stocks").getJSONObject(0).getString("stockCode"))
        assertEquals(group.groupId, mine.getJSONArray("stocks").getJSONObject(0).getInt("groupId"))
    }

    @Test
    fun aGroupNameIsTakenOnce() {
        // The first call takes the name, so the second call with the same name must give no group
        // and CODE_BAD_REQUEST.
        addGroup("短线")

        val (group, code, _) = addGroup("短线")

        assertNull(group)
        assertEquals(WatchListService.CODE_BAD_REQUEST, code)
    }
}
