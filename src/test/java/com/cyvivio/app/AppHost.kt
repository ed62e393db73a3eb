package com.cyvivio.app

import android.app.Activity
import android.app.Dialog
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inspector.WindowInspector
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.cyvivio.common.remote.StandInNetwork
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.time.Duration
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

import com.google.gson.JsonArray
import org.junit.rules.ExternalResource

/**
 * The host of the app's tests, as Android hosts the app (a JUnit rule: `@get:Rule val host = AppHost()`):
 * the server stand-in on loopback with the app's addresses pointed at it (StandInNetwork), the
 * activities the app starts hosted as the activity manager hosts them (a task stack with its
 * lifecycle, singleTask/singleTop, the services MainActivity binds, runtime permissions answered
 * "allow"), the main thread run in real time ([pump]), and every thread of the app that dies
 * recorded ([crashes]; on Android it ends the app). [login] makes a session through the app's own
 * login screen; a job's test then starts its screen as the app starts it.
 *
 * Each screen reached can be printed and drawn into a PNG ([screen]) under [screensDir].
 */
class AppHost(
    val screensDir: File = File(System.getProperty("start.screens") ?: "target/screens"),
    private val clearScreens: Boolean = false,
    private val screensFile: String = "screens.txt",
) : ExternalResource() {

    companion object {
        const val LAUNCHER = "com.cyvivio.app.main.launcher.LauncherActivity"
        const val LOGIN = "com.cyvivio.app.main.user.activity.DhLoginActivity"
        const val MAIN = "com.cyvivio.app.MainActivity"
        /** The service MainActivity binds (BIND_AUTO_CREATE). */
        const val MAIN_SERVICE = "com.cyvivio.app.MainService"

        /** How long the host waits for a step (real time; the app's clock follows it). */
        const val STEP_TIMEOUT_MS = 30_000L
        const val LOGIN_TIMEOUT_MS = 90_000L
        /** How long a screen is left to load its data before it is drawn. */
        const val SETTLE_MS = 3_000L
        const val PUMP_MS = 20L
    }

    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    lateinit var server: StandInServer
    val lines = mutableListOf<String>()
    var screenCount = 0

    /** Every address the app asks a connection for (through the JVM's proxy selector). */
    val addresses: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    /** The paths the app asked for over HTTP (the stand-in got them). */
    val paths: MutableList<String> = Collections.synchronizedList(mutableListOf())
    var savedSelector: ProxySelector? = null

    /** Exceptions that ended a thread of the app (a crash on Android). */
    val crashes = CopyOnWriteArrayList<String>()
    var savedHandler: Thread.UncaughtExceptionHandler? = null

    // ---------------------------------------------------------------- the host

    /** An activity the host runs, with the lifecycle state the host gave it. */
    class Hosted(val controller: ActivityController<out Activity>) {
        val activity: Activity get() = controller.get()
        var resumed = true
        var stopped = false
    }

    /** The task's activities, bottom to top. */
    val stack = mutableListOf<Hosted>()
    val answeredPermissions = mutableListOf<ShadowActivity.PermissionsRequest>()
    var toastsSeen = 0
    var lastPump = System.nanoTime()

    val top: Activity? get() = stack.lastOrNull()?.activity

    /** The activity the host is starting (its onCreate to onResume), for a crash report. */
    var starting: String? = null

    fun stop(message: String): Nothing = throw AssertionError(message)

    fun log(line: String) {
        println(line)
        lines.add(line)
    }

    /** Runs the app's main thread for the real time since the last turn, as Android would. */
    fun pump() {
        Thread.sleep(PUMP_MS)
        val now = System.nanoTime()
        val elapsed = Duration.ofNanos(now - lastPump)
        lastPump = now
        try {
            shadowOf(Looper.getMainLooper()).idleFor(elapsed)
            while (true) {
                val next = shadowOf(app).nextStartedActivity ?: break
                host(next)
                shadowOf(Looper.getMainLooper()).idle()
            }
        } catch (e: RuntimeException) {
            // the app's main thread threw (on Android the app ends): the start ends with it
            val where = starting?.let { "while starting ${it.substringAfterLast('.')}" }
                ?: "on ${runCatching { describe() }.getOrDefault("?")}"
            log("crash on the main thread, $where: ${e.stackTraceToString().lines().take(6).joinToString(" | ")}")
            throw e
        }
        retireFinished()
        answerPermissionRequests()
        val toasts = ShadowToast.shownToastCount()
        if (toasts > toastsSeen) {
            toastsSeen = toasts
            log("  toast: ${ShadowToast.getTextOfLatestToast() ?: "(a toast of its own view)"}")
        }
    }

    fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) pump()
    }

    /** Pumps until [found] gives a value; fails with the screens so far after [timeoutMs]. */
    fun <T : Any> waitFor(what: String, timeoutMs: Long = STEP_TIMEOUT_MS, found: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            found()?.let { return it }
            if (crashes.isNotEmpty()) {
                stop("the app crashed before $what; on screen: ${describe()}\n${crashes.joinToString("\n")}")
            }
            if (System.currentTimeMillis() > end) {
                stop("the start did not reach $what in ${timeoutMs / 1000} s; on screen: ${describe()}" +
                    "\nscreens so far:\n${lines.joinToString("\n")}" +
                    (if (crashes.isEmpty()) "" else "\ncrashed threads:\n${crashes.joinToString("\n")}"))
            }
            pump()
        }
    }

    /** Starts the activity an intent names, as the activity manager does. */
    fun host(intent: Intent) {
        // a runtime permission request (answered in answerPermissionRequests)
        if (intent.action == "android.content.pm.action.REQUEST_PERMISSIONS") return
        val component = intent.component ?: intent.resolveActivity(app.packageManager)
        if (component == null || component.packageName != app.packageName) {
            log("  (not hosted, outside the app: $intent)")
            return
        }
        val info = try {
            app.packageManager.getActivityInfo(component, 0)
        } catch (e: android.content.pm.PackageManager.NameNotFoundException) {
            // Android refuses to start it (ActivityNotFoundException); the host starts it and tells
            crashes.add("${component.className} is not declared in the manifest")
            log("  (${component.className} is not declared in the manifest)")
            ActivityInfo()
        }
        val existing = stack.lastOrNull { it.activity.javaClass.name == component.className && !it.activity.isFinishing }
        if (existing != null && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK ||
                (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && existing === stack.last()))) {
            // singleTask: the activities above it close and it gets the intent
            stack.filter { stack.indexOf(it) > stack.indexOf(existing) }.forEach { it.activity.finish() }
            retireFinished()
            existing.controller.newIntent(intent)
            return
        }
        prepareServicesFor(component.className)
        stack.lastOrNull()?.let {
            if (it.resumed) {
                it.controller.pause()
                it.resumed = false
            }
        }
        val cls = Class.forName(component.className).asSubclass(Activity::class.java)
        starting = component.className
        val controller = Robolectric.buildActivity(cls, Intent(intent).setComponent(component)).setup()
        starting = null
        stack.add(Hosted(controller))
        for (below in stack.dropLast(1)) {
            if (!below.stopped && !below.activity.isFinishing) {
                below.controller.stop()
                below.stopped = true
            }
        }
    }

    /**
     * A service an activity binds with BIND_AUTO_CREATE is created by Android for that bind. Here
     * the host creates it when the activity that binds it starts and hands Robolectric its binder,
     * which bindService then gives to the activity's connection.
     */
    fun prepareServicesFor(activityClass: String) {
        if (activityClass != MAIN || services.containsKey(MAIN_SERVICE)) return
        val component = ComponentName(app.packageName, MAIN_SERVICE)
        val intent = Intent().setComponent(component)
        val controller = Robolectric.buildService(Class.forName(MAIN_SERVICE).asSubclass(Service::class.java), intent)
            .create()
        services[MAIN_SERVICE] = controller
        shadowOf(app).setComponentNameAndServiceForBindService(component, controller.get().onBind(intent))
    }

    /** The services the host created, by class (one each, as Android keeps one). */
    val services = LinkedHashMap<String, ServiceController<out Service>>()

    /** Closes the activities that finished and brings back the one then on top. */
    fun retireFinished() {
        for (hosted in stack.toList()) {
            if (hosted.activity.isFinishing || hosted.activity.isDestroyed) {
                retire(hosted)
                stack.remove(hosted)
            }
        }
        stack.lastOrNull()?.let {
            if (!it.resumed && !it.activity.isFinishing) {
                if (it.stopped) {
                    it.controller.restart()
                    it.stopped = false
                }
                it.controller.resume()
                it.resumed = true
            }
        }
    }

    fun retire(hosted: Hosted) {
        if (hosted.activity.isDestroyed) return
        if (hosted.resumed) hosted.controller.pause()
        if (!hosted.stopped) hosted.controller.stop()
        hosted.resumed = false
        hosted.stopped = true
        hosted.controller.destroy()
    }

    /** A runtime permission request is answered as a user answers it: allow. */
    fun answerPermissionRequests() {
        val activity = top ?: return
        val request = shadowOf(activity).lastRequestedPermission ?: return
        if (answeredPermissions.any { it === request }) return
        answeredPermissions.add(request)
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        log("  permission ${request.requestedPermissions.joinToString { it.substringAfterLast('.') }}: allowed")
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size)
        )
    }

    // ---------------------------------------------------------------- what is on screen

    /** The windows over the top activity (dialogs, popups), bottom to top. */
    fun overlays(): List<View> {
        val activity = top ?: return emptyList()
        val decors = stack.map { it.activity.window.decorView }.toSet()
        return WindowInspector.getGlobalWindowViews().filter { root ->
            root !in decors && root.isAttachedToWindow && root.visibility == View.VISIBLE &&
                ownerOf(root) === activity
        }
    }

    fun ownerOf(view: View): Activity? {
        var context = view.context
        while (context is android.content.ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

    fun dialogOf(root: View): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.window?.decorView === root }

    /** NewDialogManager.showClosablePopup: the "open the service" popup of a right the account lacks. */
    fun isRightsPopup(root: View): Boolean =
        dialogOf(root) == null && root.findViewById<View>(R.id.ivClose) != null && root.findViewById<View>(R.id.tv_24) != null

    fun labelOf(root: View): String {
        dialogOf(root)?.let { return it.javaClass.simpleName.ifEmpty { it.javaClass.name } }
        if (isRightsPopup(root)) return "rights popup (open the service)"
        val text = firstText(root)
        return if (!text.isNullOrEmpty()) "popup \"${text.take(24)}\"" else "popup ${idsIn(root).take(3)}"
    }

    /** The names of the app's view ids in a window (a popup without text is known by them). */
    fun idsIn(view: View): List<String> {
        val own = if (view.id != View.NO_ID && view.id ushr 24 == 0x7f) {
            listOf(app.resources.getResourceEntryName(view.id))
        } else {
            emptyList()
        }
        return own + if (view is ViewGroup) (0 until view.childCount).flatMap { idsIn(view.getChildAt(it)) } else emptyList()
    }

    fun firstText(view: View): String? {
        if (view is TextView && view.visibility == View.VISIBLE && view.text.isNotBlank()) {
            return view.text.toString().replace('\n', ' ').trim()
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) firstText(view.getChildAt(i))?.let { return it }
        }
        return null
    }

    /** The fragments shown on screen, nested ones after ">". */
    fun shownFragments(fm: FragmentManager): List<String> =
        fm.fragments.filter { f ->
            f.isVisible && f.view?.let { it.isShown && it.getGlobalVisibleRect(Rect()) } == true
        }.map { f ->
            val name = f.javaClass.simpleName.ifEmpty { f.javaClass.name }
            val inner = shownFragments(f.childFragmentManager)
            when (inner.size) {
                0 -> name
                1 -> "$name > ${inner[0]}"
                else -> "$name > (${inner.joinToString(", ")})"
            }
        }

    fun describe(): String {
        val activity = top ?: return "(no activity)"
        val text = StringBuilder(activity.javaClass.simpleName)
        if (activity is FragmentActivity) {
            val shown = shownFragments(activity.supportFragmentManager)
            if (shown.isNotEmpty()) text.append(" > ").append(shown.joinToString(", "))
        }
        overlays().forEach { text.append(" + ").append(labelOf(it)) }
        return text.toString()
    }

    /** Prints the screen on top and draws it (the activity, then each window over it) into a PNG. */
    fun screen(note: String = ""): String {
        val activity = top ?: stop("no activity on screen")
        val description = describe() + if (note.isEmpty()) "" else " ($note)"
        screenCount++
        val metrics = app.resources.displayMetrics
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val decor = activity.window.decorView
        layOut(decor, width, height)
        decor.draw(canvas)
        // a window the app turned translucent (a popup dims its activity so) shows darker
        val alpha = activity.window.attributes.alpha
        if (alpha < 1f) canvas.drawColor(Color.argb(((1f - alpha) * 255).toInt(), 0, 0, 0))
        for (root in overlays()) {
            val params = root.layoutParams as? WindowManager.LayoutParams
            if (params != null && params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
            }
            layOut(root, width, height)
            val gravity = params?.gravity ?: Gravity.CENTER
            val x = params?.x ?: 0
            val y = params?.y ?: 0
            val left = when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                Gravity.LEFT -> x
                Gravity.RIGHT -> width - root.width - x
                else -> (width - root.width) / 2 + x
            }
            val topEdge = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.TOP -> y
                Gravity.BOTTOM -> height - root.height - y
                else -> (height - root.height) / 2 + y
            }
            canvas.save()
            canvas.translate(left.toFloat(), topEdge.toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        val slug = description.replace(Regex("[^A-Za-z0-9]+"), "-").trim('-').take(80)
        val file = File(screensDir, String.format("%02d-%s.png", screenCount, slug))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        log("screen $screenCount: $description  [${file.path}]")
        return description
    }

    /** A window not laid out yet (width 0) is measured as its layout parameters ask. */
    fun layOut(root: View, width: Int, height: Int) {
        if (root.width > 0 && root.height > 0) return
        val params = root.layoutParams
        fun spec(size: Int?, max: Int) = when (size) {
            null, ViewGroup.LayoutParams.MATCH_PARENT -> View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.EXACTLY)
            ViewGroup.LayoutParams.WRAP_CONTENT -> View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST)
            else -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        }
        root.measure(spec(params?.width, width), spec(params?.height, height))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
    }

    /**
     * Answers a dialog or popup over the main screen as a user does: confirms the first-run
     * settings (btn_confirm), closes a popup by its close button (ivClose), else presses back.
     */
    fun answer(root: View) {
        val confirm = root.findViewById<View>(R.id.btn_confirm)
        // ivClose: the rights popup; dialog_close: the start-up ad popup (DzImageDialog)
        val close = root.findViewById<View>(R.id.ivClose) ?: root.findViewById<View>(R.id.dialog_close)
        when {
            confirm != null && confirm.isShown -> {
                log("  (confirm)")
                confirm.performClick()
            }
            close != null && close.isShown -> {
                log("  (close)")
                close.performClick()
            }
            else -> {
                log("  (back)")
                root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            }
        }
    }

    /** The view of a layout id that the step needs; its absence fails the start with its name. */
    fun <T : View> need(root: View?, id: Int): T =
        root?.findViewById<T>(id) ?: stop("no view ${app.resources.getResourceEntryName(id)} on ${describe()}")

    // ---------------------------------------------------------------- the account

    /** An account of the stand-in's accounts file (or the one the settings name). */
    fun account(): Pair<String, String> {
        val named = System.getProperty("start.account")
        val accounts = JsonParser.parseString(File("stubs/server/data/user/accounts.json").readText())
            .asJsonObject.getAsJsonArray("accounts").map { it.asJsonObject }
        fun JsonObject.text(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asString.orEmpty()
        val entry = if (named != null) {
            accounts.firstOrNull { it.text("account") == named || it.text("mobile") == named }
        } else {
            accounts.firstOrNull { it.text("mobile").matches(Regex("^1[3-9]\\d{9}$")) }
        }
        val phone = entry?.text("mobile")?.ifEmpty { null } ?: named ?: stop("no account with a mobile number in accounts.json")
        val password = System.getProperty("start.password") ?: entry?.text("password").orEmpty()
        return phone to password
    }

    override fun before() {
        // each test's Application is a new process: the app's process-wide context holders (first
        // init wins) hold this one, not the Application of a test before it in the same sandbox
        for (holder in listOf("com.cyvivio.app.base.AppContextHolder", "net.valvarex.toolkit.common.AppContext")) {
            val cls = Class.forName(holder)
            cls.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            cls.getMethod("init", android.content.Context::class.java).invoke(null, app)
        }
        // and the quote gateway clients, cached with the address of the first stand-in they saw,
        // are made anew for this test's stand-in
        for (api in listOf("com.cyvivio.common.remote.quote.QuoteGatewayApi\$Holder", "com.cyvivio.common.remote.quote.QuoteLHBPluginApi\$Holder")) {
            Class.forName(api).getDeclaredField("cachedApi").apply { isAccessible = true }.set(null, null)
        }
        // on a device unbindService calls no onServiceDisconnected (Robolectric's does): the
        // restart's old main screen would stop the service's config thread of the new one
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        screensDir.mkdirs()
        if (clearScreens) screensDir.listFiles()?.filter { it.name.endsWith(".png") }?.forEach { it.delete() }

        val port = System.getProperty("start.port")?.toIntOrNull() ?: 0
        server = StandInServer(File("stubs/server/data"), port, 3_000L).start()
        StandInNetwork.pointAt(server)
        log("stand-in: ${server.httpUrl} (data stubs/server/data)")

        val selector = ProxySelector.getDefault()
        savedSelector = selector
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> {
                uri.host?.let { addresses.add(it) }
                uri.path?.let { paths.add(it) }
                return selector.select(uri)
            }

            override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) =
                selector.connectFailed(uri, sa, ioe)
        })

        // A thread of the app that dies ends the start with its trace (on Android it ends the app).
        // The app's own handler (Bugly's, set in Application.onCreate) is not called: it would
        // report upstream and end the JVM.
        savedHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            val trace = e.stackTraceToString().lines().take(25).joinToString("\n")
            println("crash in thread ${thread.name}: $trace")
            crashes.add("${thread.name}: $trace")
        }
    }

    override fun after() {
        for (hosted in stack.asReversed()) {
            try {
                retire(hosted)
            } catch (e: Exception) {
                log("  (${hosted.activity.javaClass.simpleName} did not close cleanly: $e)")
            }
        }
        stack.clear()
        // the process ends with the test (on a device its threads end with it): the app's
        // process-wide timers and connections stop as MainActivity's exit stops them, so none of
        // them acts on the next test's Application
        com.cyvivio.app.main.market.quotation.MarketSyncManager.clearInstance()
        com.cyvivio.app.main.api.ApiResponsibility.disconnect()
        com.cyvivio.app.main.api.NotificationWebSocketManager.disconnect()
        for (service in services.values) {
            try {
                service.destroy()
            } catch (e: Exception) {
                log("  (${service.get().javaClass.simpleName} did not stop cleanly: $e)")
            }
        }
        // what the app asked the stand-in for and found no data for (data files to add)
        server.apps.unanswered().distinct().forEach { log("stand-in could not answer: $it") }
        Thread.setDefaultUncaughtExceptionHandler(savedHandler)
        ProxySelector.setDefault(savedSelector)
        StandInNetwork.clear()
        server.stop()
        File(screensDir, screensFile).writeText(lines.joinToString("\n", postfix = "\n"))
    }

    // ---------------------------------------------------------------- a session and a screen

    /**
     * Gives the account rights, as a purchase does (the stand-in's call for tests); the app reads
     * them at login. Each code gets status 1.
     */
    fun giveRights(account: String, vararg codes: String) {
        val funs = JsonArray()
        for (code in codes) {
            funs.add(JsonObject().apply {
                addProperty("funCode", code)
                addProperty("funName", code)
                addProperty("status", 1)
                addProperty("endDate", "2099-12-31")
            })
        }
        server.apps.userAuth().setRights(account, funs, "test package", "2099-12-31")
    }

    /**
     * A session through the app's own login: the login screen as the app starts it
     * (DhLoginActivity.start), phone and password of an account of the stand-in, the agreement
     * ticked, then the config chain to the main screen, whose first-run dialogs are answered.
     * Returns the main screen.
     */
    fun login(phone: String = account().first, password: String = account().second): Activity {
        lastPump = System.nanoTime()
        com.cyvivio.app.main.user.activity.DhLoginActivity.start(app)
        val login = waitFor("the login screen") { top?.takeIf { it.javaClass.name == LOGIN && !it.isFinishing } }
        need<EditText>(login.window.decorView, R.id.et_phone).setText(phone)
        need<EditText>(login.window.decorView, R.id.et_pwd).setText(password)
        need<CheckBox>(login.window.decorView, R.id.cb_agree).isChecked = true
        pump()
        log("  (log in as $phone)")
        need<View>(login.window.decorView, R.id.btn_login).performClick()
        waitFor("the main screen", LOGIN_TIMEOUT_MS) { top?.takeIf { it.javaClass.name == MAIN && !it.isFinishing } }
        settle(SETTLE_MS)
        answerAll()
        return waitFor("the main screen after its first-run dialogs") {
            top?.takeIf { it.javaClass.name == MAIN && !it.isFinishing }
        }
    }

    /** Answers the dialogs and popups over the top screen as a user does (at most five). */
    fun answerAll(draw: Boolean = false) {
        val answered = mutableListOf<View>()
        while (answered.size < 5) {
            val over = overlays().lastOrNull() ?: break
            if (answered.any { it === over }) {
                log("  (${labelOf(over)} stays open)")
                break
            }
            if (draw) screen()
            answer(over)
            answered.add(over)
            settle(SETTLE_MS)
        }
    }

    /** Starts an activity as the app's own start method does (an intent it built), and returns it once on top. */
    fun open(intent: Intent): Activity {
        intent.component?.let { host(intent) } ?: app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        pump()
        return top ?: stop("nothing on screen after $intent")
    }

    /** Waits until an activity of [className] is on top (started by the app) and returns it. */
    fun awaitActivity(className: String, timeoutMs: Long = STEP_TIMEOUT_MS): Activity =
        waitFor(className.substringAfterLast('.'), timeoutMs) {
            top?.takeIf { it.javaClass.name == className && !it.isFinishing }
        }

    /** Fails when a thread of the app crashed. */
    fun assertNoCrash() {
        if (crashes.isNotEmpty()) stop("threads of the app crashed:\n${crashes.joinToString("\n")}")
    }
}
