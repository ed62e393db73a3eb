package com.cyvivio.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvivio.app.base.BaseFragmentActivity
import com.cyvivio.app.main.user.activity.DhCodeLoginActivity
import com.cyvivio.app.main.user.activity.DhMobileCheckActivity
import com.cyvivio.app.main.user.activity.DhSetPwdActivity
import com.cyvivio.app.main.user.activity.DhUpdatePwdActivity
import com.cyvivio.app.main.user.activity.ModifyNickNameActivity
import com.cyvivio.app.main.user.activity.UserInfoActivity
import com.cyvivio.util.CaptchaType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import unnamed.LauncherView
import unnamed.LoginPresenter
import unnamed.LoginViewModel
import unnamed.RegisterResetViewModel
import unnamed.UserSessionStore
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.SocketAddress
import java.net.URI
import java.time.Duration
import kotlin.concurrent.thread

/**
 * Jobs 12-17 and 15 of JOBS.md (account), from the app's start against the stand-in: SMS login
 * with the first password, registration on page 82000, WeChat login, password reset by SMS, the
 * profile's avatar and nickname.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class AccountJobsTest {

    @get:Rule
    val host = AppHost(screensFile = "screens-account.txt")

    private fun <T : View> view(activity: Activity, id: Int): T = host.need(activity.window.decorView, id)

    private fun text(activity: Activity, id: Int) = view<TextView>(activity, id).text.toString()

    private fun click(activity: Activity, id: Int) {
        view<View>(activity, id).performClick()
        host.pump()
    }

    /** Whether the stand-in stores this password for the account (asked without a login: the app's session stays live). */
    private fun passwordWorks(account: String, password: String) = host.server.apps.userAuth().passwordIs(account, password)

    private fun sentCode(phone: String) = host.waitFor("the SMS code to $phone") { host.server.apps.userAuth().smsCodeSentTo(phone) }

    @Test
    fun smsLoginFirstPasswordRegisterAndWechat() {
        // 15: WeChat login, as the launcher's presenter does it: an unbound WeChat account is
        // refused (a toast); the bound one, without rights, logs in once: its rights list (every
        // function closed) is no failed login (no toast of the answer's 操作成功, no login screen from the launcher)
        host.lastPump = System.nanoTime()
        host.host(host.app.packageManager.getLaunchIntentForPackage(host.app.packageName)!!)
        val launcher = host.top!!
        LoginPresenter(launcher as LauncherView).loginByWechat("wx-open-id")
        host.waitFor("the WeChat refusal") { ShadowToast.getTextOfLatestToast()?.takeIf { it == "该微信未绑定账号" } }
        LoginPresenter(launcher as LauncherView).loginByWechat("wx-openid-13800000002")
        host.waitFor("the WeChat session", AppHost.LOGIN_TIMEOUT_MS) {
            host.server.apps.userAuth().accountOf(UserSessionStore.getSessionCode(host.app))?.takeIf { it == "13800000002" }
        }
        assertEquals("wx-openid-13800000002", UserSessionStore.getWxOpenId(host.app))
        // no screen of the app starts this login, so the launcher does not await it: its
        // login.success closes it, whose countdown then opens the main screen only when it started
        // before the close. The main screen opens as the countdown opens it (singleTask).
        host.settle(7_000)
        assertFalse(ShadowToast.showedToast("操作成功"))
        assertTrue(host.stack.none { it.activity.javaClass.name == AppHost.LOGIN })
        MainActivity.startOptionalTab(host.app)
        host.awaitActivity(AppHost.MAIN)
        host.settle(AppHost.SETTLE_MS)
        host.answerAll()
        host.screen("WeChat login")

        // 13: SMS login of a new number (the intent the manifest declares): empty phone first
        val phone = "13900000077"
        val code = host.open(Intent(host.app, DhCodeLoginActivity::class.java))
        view<EditText>(code, R.id.login_phone_edit).setText("")
        click(code, R.id.login_get_code)
        assertEquals(host.app.getString(R.string.login_phone_empty), text(code, R.id.login_phone_remind_id))
        view<EditText>(code, R.id.login_phone_edit).setText(phone)
        view<CheckBox>(code, R.id.login_agreement_checkbox).isChecked = true
        click(code, R.id.login_get_code)
        val sms = sentCode(phone)
        host.waitFor("the resend countdown") { text(code, R.id.login_get_code).takeIf { it.endsWith("S") } }
        assertFalse(view<View>(code, R.id.login_get_code).isEnabled)
        view<EditText>(code, R.id.login_code_edit).setText(sms)
        click(code, R.id.login_button)

        // the first login asks for a password (DhSetPwdActivity): a short one is refused
        val setPwd = host.awaitActivity(DhSetPwdActivity::class.java.name, AppHost.LOGIN_TIMEOUT_MS)
        host.screen("set password")
        view<EditText>(setPwd, R.id.et_password).setText("abc")
        view<EditText>(setPwd, R.id.et_confirm_password).setText("abc")
        click(setPwd, R.id.login_submit_btn)
        assertEquals(host.app.getString(R.string.set_pwd_too_short), text(setPwd, R.id.tv_first_error))
        view<EditText>(setPwd, R.id.et_password).setText("first123")
        view<EditText>(setPwd, R.id.et_confirm_password).setText("first123")
        click(setPwd, R.id.login_submit_btn)
        host.waitFor("the password set") { setPwd.takeIf { it.isFinishing || it.isDestroyed } }
        assertEquals(phone, host.server.apps.userAuth().accountOf(UserSessionStore.getSessionCode(host.app)))
        assertTrue(passwordWorks(phone, "first123"))

        // 12: native registration on page 82000 with the number as its argument
        val newcomer = "13900000088"
        BaseFragmentActivity.start(host.app, 82000, Bundle().apply { putString("arg", newcomer); putString("from", "from_register") })
        val page = host.awaitActivity(BaseFragmentActivity::class.java.name)
        host.settle(300)
        assertTrue(text(page, R.id.tv_code_send_hint).endsWith("0088"))
        // the resend waits 60 s (the app's clock is moved on)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        click(page, R.id.tv_resend_code)
        val digits = host.waitFor("the registration SMS") { host.server.apps.userAuth().smsCodeSentTo(newcomer) }
        host.settle(300)
        val boxes = listOf(R.id.auth_code_num1_id, R.id.auth_code_num2_id, R.id.auth_code_num3_id,
            R.id.auth_code_num4_id, R.id.auth_code_num5_id, R.id.auth_code_num6_id)
        boxes.forEachIndexed { i, id -> view<EditText>(page, id).setText(digits[i].toString()) }
        assertTrue(view<View>(page, R.id.btn_vc_submit).isEnabled)
        click(page, R.id.btn_vc_submit)
        host.waitFor("the registered session", AppHost.LOGIN_TIMEOUT_MS) {
            host.server.apps.userAuth().accountOf(UserSessionStore.getSessionCode(host.app))?.takeIf { it == newcomer }
        }
        // the page closes; the next start logs in with the password the registration stored
        host.waitFor("page 82000 closed") { page.takeIf { it.isFinishing || it.isDestroyed } }
        host.screen("registered")
        host.stack.forEach { it.activity.finish() }
        host.pump()
        host.host(host.app.packageManager.getLaunchIntentForPackage(host.app.packageName)!!)
        host.waitFor("the privacy consent") { host.overlays().firstNotNullOfOrNull { it.findViewById<View>(R.id.tv_positive) } }.performClick()
        host.awaitActivity(AppHost.MAIN, AppHost.LOGIN_TIMEOUT_MS)
        assertEquals(newcomer, host.server.apps.userAuth().accountOf(UserSessionStore.getSessionCode(host.app)))
        host.screen("next start")
        host.assertNoCrash()
    }

    /** Runs [block] while the quote server's address (the stand-in's root) is reached through a server that drops each connection. */
    private fun <T> withDeadQuoteServer(block: () -> T): T {
        val dropper = ServerSocket(0)
        thread(isDaemon = true) { while (!dropper.isClosed) runCatching { dropper.accept().close() } }
        val selector = ProxySelector.getDefault()
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> =
                if (uri.scheme == "http" && uri.port == host.server.port && uri.path.orEmpty().trim('/').isEmpty())
                    listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", dropper.localPort)))
                else selector.select(uri)

            override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) = selector.connectFailed(uri, sa, ioe)
        })
        try {
            return block()
        } finally {
            ProxySelector.setDefault(selector)
            dropper.close()
        }
    }

    /** 12: a registration whose quote server (server type 1) does not answer is refused (10086), with no login first. */
    @Test
    fun aRegistrationWhoseQuoteServerFailsIsRefused() {
        val newcomer = "13900000089"
        val model = RegisterResetViewModel()
        val statuses = mutableListOf<Int>()
        model.getLoginStatus().observeForever { statuses.add(it.code) }
        model.getMobile().value = newcomer
        model.requestVerifyCode(CaptchaType.REGISTER)
        model.getVerifyCode().value = sentCode(newcomer)
        withDeadQuoteServer {
            model.submitLogin()
            host.waitFor("the registration's status", AppHost.LOGIN_TIMEOUT_MS) { statuses.takeIf { it.isNotEmpty() } }
        }
        assertEquals(listOf(10086), statuses)
    }

    /** 11: a password login whose quote server (server type 1) does not answer is refused (10086), with no success first. */
    @Test
    fun aLoginWhoseQuoteServerFailsIsRefused() {
        val (phone, password) = host.account()
        val model = LoginViewModel()
        val statuses = mutableListOf<Int>()
        model.getLoginStatus().observeForever { statuses.add(it.code) }
        withDeadQuoteServer {
            model.login(phone, password, false)
            host.waitFor("the login's status", AppHost.LOGIN_TIMEOUT_MS) { statuses.takeIf { it.isNotEmpty() } }
            // no success follows the refusal
            host.settle(AppHost.SETTLE_MS)
        }
        assertEquals(listOf(10086), statuses)
    }

    @Test
    fun resetPasswordBySms() {
        val (phone, password) = host.account()
        val main = host.login()

        // 14: the phone check (started by its own start method); no code entered, a wrong code, the code sent
        val check = run {
            DhMobileCheckActivity.start(main, true)
            host.awaitActivity(DhMobileCheckActivity::class.java.name)
        }
        assertEquals(phone, view<EditText>(check, R.id.phone_edit_text).text.toString())
        click(check, R.id.ui_button)
        assertEquals(host.app.getString(R.string.tips_error_code), text(check, R.id.code_edit_text_error))
        click(check, R.id.tv_send_code)
        val sms = sentCode(phone)
        host.waitFor("the send lockout") { view<View>(check, R.id.tv_send_code).takeIf { !it.isEnabled } }
        view<EditText>(check, R.id.code_edit_text).setText("000000")
        click(check, R.id.ui_button)
        host.waitFor("the wrong-code answer") { text(check, R.id.code_edit_text_error).takeIf { it == "验证码错误" } }
        host.screen("wrong code")
        view<EditText>(check, R.id.code_edit_text).setText(sms)
        click(check, R.id.ui_button)

        // the new password (DhUpdatePwdActivity): a mismatch, then twice the same
        val update = host.awaitActivity(DhUpdatePwdActivity::class.java.name)
        host.screen("new password")
        view<EditText>(update, R.id.input_password_first).setText("newpass123")
        view<EditText>(update, R.id.input_password_second).setText("newpass124")
        click(update, R.id.btn_submit)
        assertEquals(host.app.getString(R.string.register_step_two_hint_new_password_confirm_error), text(update, R.id.tv_second_error))
        view<EditText>(update, R.id.input_password_second).setText("newpass123")
        click(update, R.id.btn_submit)

        // logged in: signed out, to the login screen; the stand-in takes the new password only
        host.awaitActivity(AppHost.LOGIN)
        assertTrue(passwordWorks(phone, "newpass123"))
        assertFalse(passwordWorks(phone, password))
        assertTrue(UserSessionStore.getSessionCode(host.app).isNullOrEmpty())
        host.assertNoCrash()
    }

    @Test
    fun profileAvatarAndNickname() {
        val (phone, _) = host.account()
        host.giveRights(phone, "wd", "wd_grxxxg")
        val main = host.login()

        // 16: Mine's header opens the profile
        view<ViewGroup>(main, R.id.nav_menu).getChildAt(4).performClick()
        host.settle(500)
        click(main, R.id.header_layout)
        val profile = host.awaitActivity(UserInfoActivity::class.java.name)
        host.screen("profile")

        // 17: the nickname; save waits for the agreement
        click(profile, R.id.nick_name_layout)
        val nick = host.awaitActivity(ModifyNickNameActivity::class.java.name)
        view<EditText>(nick, R.id.modify_text_name_et).setText("新的昵称")
        val agree = view<CheckBox>(nick, R.id.checkbox_important)
        if (agree.isShown) {
            assertFalse(view<View>(nick, R.id.tv_register_finish).isEnabled)
            agree.isChecked = true
        }
        click(nick, R.id.tv_register_finish)
        host.waitFor("the nickname saved") { nick.takeIf { it.isFinishing || it.isDestroyed } }
        host.waitFor("the profile's nickname") { text(profile, R.id.nick_name).takeIf { it == "新的昵称" } }
        assertEquals("新的昵称", UserSessionStore.getUserInfo(host.app).nickName)

        // 16: the avatar: storage allowed, the gallery's picture (the gallery app's answer), uploaded
        click(profile, R.id.head_layout)
        host.settle(200)
        click(profile, R.id.head_layout)
        val methods = host.waitFor("the upload choices") {
            host.overlays().firstNotNullOfOrNull { it.findViewById<RecyclerView>(R.id.call_phone_layout_id) }
        }
        host.layOut(methods.rootView, 720, 1520)
        host.screen("avatar chooser")
        // both rows show within the list, each as high as its text
        listOf("从相册选择", "拍照").forEachIndexed { i, name ->
            val row = methods.findViewHolderForAdapterPosition(i)?.itemView?.takeIf { it.isShown && it.height in 1..methods.height / 2 && it.bottom <= methods.height }
            assertEquals(name, row?.findViewById<TextView>(R.id.proxyTextView)?.text?.toString())
        }
        host.waitFor("the gallery row") { methods.findViewHolderForAdapterPosition(0)?.itemView }.performClick()
        host.pump()
        val pick = generateSequence { shadowOf(profile).nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_PICK }
        val photo = Uri.parse("content://media/external/images/media/7")
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        shadowOf(host.app.contentResolver).registerInputStream(photo, ByteArrayInputStream(png))
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        val pic = host.waitFor("the uploaded avatar saved", 40_000) {
            UserSessionStore.getUserInfo(host.app).pic?.takeIf { it.contains("/upload/") }
        }
        host.log("  avatar: $pic")
        host.assertNoCrash()
    }
}
