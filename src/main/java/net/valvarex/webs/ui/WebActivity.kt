/*
 * Hosts a single web page fragment. start packs the url, title, mode, class path, full-screen flag
 * and bar color into the intent, and onCreate reads them back through parseArguments. onCreate
 * then styles the status bar and adds the fragment chosen by pageMode, unless one survived
 * recreation. After that, loadUrl calls, activity results and permission results are passed to
 * that fragment, and EventBus messages can close the activity with one of two exit animations.
 * Subclasses can change the layout, animations, argument parsing and status bar handling through
 * the open methods.
 */
package net.valvarex.webs.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import net.valvarex.toolkit.common.AppContext
import net.valvarex.toolkit.common.IntPairTag
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AnimRes
import unnamed.ColorRes
import unnamed.ConfigHolder
import unnamed.IdRes
import unnamed.LayoutRes
import unnamed.ViewUtils

/**
 * Web 页面承载 Activity，负责管理生命周期、参数解析、状态栏适配及 WebFragment 的装载。
 */
open class WebActivity : AppCompatActivity() {
    private var isFullScreen = false

    private var webFragment: BaseWebFragment<*>? = null

    /**
     * Class name read from the intent; it is only used in CUSTOMIZED_MODE, to build the fragment
     * by reflection.
     */
    private var customClassName: String? = null

    /**
     * Copied from ConfigHolder.statusBarHeight once hasNotchInScreen sees window insets; while it
     * is 0, shouldUseNotch returns true.
     */
    protected var notchHeight: Int = 0
        protected set

    /**
     * Holds one of the mode constants; createWebFragment maps any value other than ADVANCED_MODE
     * or CUSTOMIZED_MODE to WebFragment.
     */
    private var pageMode = DEFAULT_MODE
    /**
     * Attached in initViews and detached in onDestroy.
     */
    private var statusBarHelper: SoftInputAdjuster? = null
    protected var url: String = ""
    private var currentTitle: String = ""
    private var barColor = Color.WHITE

    companion object {
        /**
         * As read by createWebFragment: DEFAULT_MODE gives WebFragment, ADVANCED_MODE gives
         * PlaceholderWebFragment, and CUSTOMIZED_MODE instantiates the class named by the class
         * path.
         */
        const val DEFAULT_MODE = 0
        const val ADVANCED_MODE = 1
        const val CUSTOMIZED_MODE = 2

        /**
         * Bundle keys shared by buildArguments, parseArguments and the fragment arguments built in
         * loadFragment; the notify keys are only read in this class, never written.
         */
        private const val KEY_MODE = "fragmentMode"
        private const val KEY_FULLSCREEN = "isFullScreen"
        private const val KEY_URL = "url"
        private const val KEY_TITLE = "title"
        private const val KEY_NOTIFY_URL = "notify.url"
        private const val KEY_NOTIFY_TITLE = "notify.title"
        private const val KEY_NOTIFY_ID = "notify.id"
        private const val KEY_CLASS_NAME = "key.FRAGMENT_CLASS_PATH"
        private const val KEY_BAR_COLOR = "titleBarColor"

        /**
         * 启动 WebActivity。
         */
        fun start(
            context: Context,
            url: String,
            title: String = "",
            classPath: String = "",
            mode: Int = DEFAULT_MODE,
            fullScreen: Boolean = false,
            barColor: Int = ViewUtils.getColor(context, ColorRes.defaultTitleBar)
        ) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtras(buildArguments(url, title, classPath, mode, fullScreen, barColor))
            // NEW_TASK lets callers pass a non-Activity context such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun startFullScreen(context: Context, url: String, title: String, isFullScreen: Boolean) {
            // Uses the default mode, an empty class path and the default title bar color.
            start(context, url, title, mode = DEFAULT_MODE, fullScreen = isFullScreen)
        }

        private fun buildArguments(
            url: String, title: String, className: String?,
            mode: Int, fullScreen: Boolean, barColor: Int
        ): Bundle {
            return Bundle().apply {
                putString(KEY_URL, url)
                putString(KEY_TITLE, title)
                putString(KEY_CLASS_NAME, className)
                putInt(KEY_MODE, mode)
                putBoolean(KEY_FULLSCREEN, fullScreen)
                putInt(KEY_BAR_COLOR, barColor)
            }
        }
    }

    // -------------------------------------------------------------------------
    //  Lifecycle
    // -------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        // Context setup and the enter animation come first, and the configured theme is applied
        // before super.onCreate so that views are inflated with it; a theme id of 0 means keep the
        // manifest theme.
        AppContext.init(this)
        applyTransitionAnim(getEnterAnim())

        if (ConfigHolder.themeResId != 0) setTheme(ConfigHolder.themeResId)

        super.onCreate(savedInstanceState)

        if (ConfigHolder.statusBarTextColor != 0) setTheme(ConfigHolder.statusBarTextColor)

        setContentView(getLayoutRes())
        // Arguments must be parsed before status bar and fragment setup, because loadFragment
        // copies url, title, mode, full-screen flag and bar color into the fragment.
        parseArguments(intent.extras)
        setupStatusBar()
        initViews()
        // Registered last and unregistered in onDestroy, so onMessageEvent can only run between
        // the two.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        statusBarHelper?.detach()
        EventBus.getDefault().unregister(this)
    }

    override fun finish() {
        super.finish()
        // The finish animation is set right after super.finish so that it replaces the default
        // exit transition.
        applyTransitionAnim(getFinishAnim())
    }

    // -------------------------------------------------------------------------
    //  初始化
    // -------------------------------------------------------------------------

    private fun initViews() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_DIM_BEHIND
        )
        statusBarHelper = SoftInputAdjuster.attach(this)
        ViewUtils.observeKeyboard(
            findViewById<View>(IdRes.rootView)
        ) { _, _, _ -> }
        loadFragment()
    }

    private fun loadFragment() {
        // After recreation the fragment manager has already restored the fragment in the
        // container; reusing it avoids adding a second copy on top.
        val restored = supportFragmentManager.findFragmentById(IdRes.fragmentContainer) as? BaseWebFragment<*>
        if (restored != null) {
            webFragment = restored
            return
        }
        // These arguments leave out the class path, which is only consumed inside
        // createWebFragment.
        webFragment = createWebFragment(Bundle().apply {
            putString(KEY_URL, url)
            putString(KEY_TITLE, currentTitle)
            putInt(KEY_MODE, pageMode)
            putBoolean(KEY_FULLSCREEN, isFullScreen)
            putInt(KEY_BAR_COLOR, barColor)
        })
        supportFragmentManager.beginTransaction()
            .add(IdRes.fragmentContainer, webFragment!!)
            .commit()
    }

    /**
     * Open for subclasses; whatever fragment type is chosen, the bundle is set as its arguments.
     */
    open fun createWebFragment(bundle: Bundle): BaseWebFragment<*> {
        return when (pageMode) {
            ADVANCED_MODE -> PlaceholderWebFragment()
            CUSTOMIZED_MODE -> createFragmentFromClassPath()
            else -> WebFragment()
        }.apply { arguments = bundle }

    }

    /**
     * Any failure yields a plain WebFragment: an empty or unknown class name, a class without an
     * accessible no-argument constructor, or a class that is not a BaseWebFragment. For example, a
     * null customClassName becomes "", forName throws, and the catch returns WebFragment.
     */
    private fun createFragmentFromClassPath(): BaseWebFragment<*> {
        return try {
            val clazz = Class.forName(customClassName ?: "")
            val instance = clazz.newInstance()
            when (instance) {
                is BaseWebFragment<*> -> instance
                else -> WebFragment()
            }
        } catch (_: Exception) {
            WebFragment()
        }
    }

    // -------------------------------------------------------------------------
    //  动画
    // -------------------------------------------------------------------------

    private fun applyTransitionAnim(anims: IntArray?) {
        // Skips a null array or one with fewer than two entries; index 0 is the enter animation
        // and index 1 is the exit animation.
        if (anims != null && anims.size >= 2) overridePendingTransition(anims[0], anims[1])
    }

    protected open fun getEnterAnim(): IntArray? =
        intArrayOf(AnimRes.enterAnim, AnimRes.exitAnim)

    // -------------------------------------------------------------------------
    //  参数解析
    // -------------------------------------------------------------------------

    protected open fun parseArguments(bundle: Bundle?) {
        bundle?.let {
            // Defaults apply only when a key is missing, so an intent without a url loads
            // about:blank.
            url = it.getString(KEY_URL, "about:blank")
            currentTitle = it.getString(KEY_TITLE, "")
            isFullScreen = it.getBoolean(KEY_FULLSCREEN, false)
            pageMode = it.getInt(KEY_MODE, DEFAULT_MODE)
            customClassName = it.getString(KEY_CLASS_NAME, "")
            barColor = it.getInt(KEY_BAR_COLOR, Color.WHITE)

            // 兼容推送通知参数
            url = it.getString(KEY_NOTIFY_URL, url)
            currentTitle = it.getString(KEY_NOTIFY_TITLE, currentTitle)
            // The notification id is read from the intent itself and is -1 when absent.
            ViewUtils.cancelNotification(this, intent.getIntExtra(KEY_NOTIFY_ID, -1))
        }
    }

    // -------------------------------------------------------------------------
    //  状态栏适配
    // -------------------------------------------------------------------------

    @SuppressLint("DiscouragedApi")
    protected open fun setupStatusBar() {
        // Runs only on API 28 and later, and only while notchHeight is still 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && shouldUseNotch()) {
            if (hasNotchInScreen() && ConfigHolder.statusBarHeight != notchHeight) {
                ConfigHolder.statusBarHeight = notchHeight
            }
        }

        // The status bar starts out transparent and is switched to
        // ConfigHolder.statusBackgroundColor below, but only when the platform status bar view
        // exists and ViewUtils reports color support.
        window.decorView.systemUiVisibility = ConfigHolder.decorViewUiFlags
        window.statusBarColor = Color.TRANSPARENT

        // Window insets are null until the decor view is attached, so setupStatusBar runs again
        // after a layout pass; the listener removes itself, and that second run registers a new
        // listener.
        window.decorView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                setupStatusBar()
                window.decorView.removeOnLayoutChangeListener(this)
            }
        })

        val statusBarId = resources.getIdentifier("statusBarBackground", "id", "android")
        val statusBarView = window.findViewById<View>(statusBarId)
        // statusBarView may be null, in which case neither the background nor the window color is
        // set from it.
        statusBarView?.setBackgroundColor(ConfigHolder.statusBackgroundColor)

        if (statusBarView != null && ViewUtils.isStatusBarColorSupported()) {
            window.statusBarColor = ConfigHolder.statusBackgroundColor
        }

        val insetsController = ViewCompat.getWindowInsetsController(window.decorView)
        // Requests dark status bar icons, to suit a light background.
        insetsController?.isAppearanceLightStatusBars = true
    }

    protected open fun shouldUseNotch(): Boolean = notchHeight == 0

    protected open fun getLayoutRes(): Int = LayoutRes.webActivity

    /**
     * Returns true once the decor view has window insets, copying ConfigHolder.statusBarHeight
     * into notchHeight; before the view is attached, it returns false and changes nothing.
     */
    protected open fun hasNotchInScreen(): Boolean {
        val decorView = window.decorView
        return if (decorView.rootWindowInsets != null) {
            notchHeight = ConfigHolder.statusBarHeight
            true
        } else false
    }

    protected open fun getFinishAnim(): IntArray? =
        intArrayOf(0, AnimRes.finishExitAnim)

    /**
     * 加载指定 URL
     */
    open fun loadUrl(url: String) {
        // Does nothing until loadFragment has set webFragment.
        webFragment?.loadUrl(url)
    }

    // -------------------------------------------------------------------------
    //  EventBus
    // -------------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: IntPairTag) {
        // A first value of 1 closes with the finish animation; 5 closes and then replaces that
        // animation with the back animations, because the latest overridePendingTransition call
        // wins; any other value is ignored.
        when (event.first) {
            1 -> finish()
            5 -> {
                finish()
                this@WebActivity.overridePendingTransition(AnimRes.backEnterAnim, AnimRes.backExitAnim)
            }
        }
    }

    // -------------------------------------------------------------------------
    //  权限 & ActivityResult 转发
    // -------------------------------------------------------------------------

    @Deprecated(message = "Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded after the activity's own handling, and only to the fragment this activity
        // holds.
        webFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The spread copies the Array<out String> into the Array<String> that the fragment
        // expects.
        webFragment?.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
    }
}
