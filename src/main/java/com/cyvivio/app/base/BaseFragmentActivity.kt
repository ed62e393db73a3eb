/*
 * Hosts one BaseFragment2, chosen by an integer type, inside a common toolbar layout. start and
 * startForResult check access for some types and record usage for others. They then write the type
 * into the extras and launch the activity. onReadIntent reads the type back, and initViews builds
 * the fragment, passes it the same extras as arguments, adds it and styles the toolbar from the
 * fragment's getters. After that, the activity forwards back clicks, activity results, finish,
 * resume and stop to the fragment.
 */
package com.cyvivio.app.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import com.cyvivio.app.R
import com.cyvivio.app.main.stats.UserBehaviorFactory
import com.cyvivio.app.main.stats.UserBehaviorType
import com.cyvivio.util.FunctionPermissionChecker
import com.cyvivio.util.H5UrlManager
import unnamed.ActivityBaseBinding

class BaseFragmentActivity : BaseActivity() {
    companion object {
        const val KEY_HIDE_TITLE_DIVIDER = "key_hide_title_divider"

        /**
         * Can launch from any Context, because FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
         * start it. A non-null extras Bundle is used as it is, so the "type" key is written into
         * the caller's own Bundle.
         */
        fun start(context: Context, fragmentType: Int, extras: Bundle?) {
            if (checkAccess(context, fragmentType)) {
                recordBehavior(context, fragmentType)

                val intent = Intent(context, BaseFragmentActivity::class.java)
                var b = extras
                if (b == null) {
                    b = Bundle()
                }
                b.putInt("type", fragmentType)
                intent.putExtras(b)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }

        /**
         * Takes the same steps as start but without the new-task flag, so the result comes back to
         * the calling activity under requestCode.
         */
        fun startForResult(activity: Activity, fragmentType: Int,
                           requestCode: Int, extras: Bundle?) {
            if (checkAccess(activity, fragmentType)) {
                recordBehavior(activity, fragmentType)

                val intent = Intent(activity, BaseFragmentActivity::class.java)
                var b = extras
                if (b == null) {
                    b = Bundle()
                }
                b.putInt("type", fragmentType)
                intent.putExtras(b)
                activity.startActivityForResult(intent, requestCode)
            }
        }

        /**
         * Types missing from the table are allowed without a lookup. For a listed type, the
         * permission result is passed to checkOrShowDialog and then returned, so false stops the
         * launch before recordBehavior runs.
         */
        private fun checkAccess(context: Context, fragmentType: Int): Boolean {
            var function: String? = null
            when (fragmentType) {
                8600 -> function = "zb1_dpql"
                8900 -> function = "zb1_qljx"
                9300 -> function = "ltmx"
                74333 -> function = "gg_qxzq"
                75000 -> function = "sy_ztqj"
                76000 -> function = "zb1_zqxy"
                78000 -> function = "sy_zqfk"
                else -> {
                }
            }

            if (function == null) return true

            val enabled = FunctionPermissionChecker.isFunctionEnabled(context, function)
            FunctionPermissionChecker.checkOrShowDialog(enabled, context)

            return enabled
        }

        /**
         * 记录用户行为
         */
        private fun recordBehavior(context: Context, fragmentType: Int) {
            // Only two types are recorded; any other type leaves bt null and nothing is sent. The
            // factory is given the application context.
            var bt: UserBehaviorType? = null

            when (fragmentType) {
                8600 -> bt = UserBehaviorType.BIG_DRAGON_BEHAVIOR
                74333 -> bt = UserBehaviorType.EMOTION_CYCLE_BEHAVIOR
            }
            if (bt != null) {
                val app = context.applicationContext
                UserBehaviorFactory.create(app, bt).statistics()
            }
        }

        /**
         * Lets the fragment react before the activity closes; finish then also calls the
         * fragment's onSetup.
         */
        private fun onBackClicked(fragment: BaseFragment2?, activity: BaseFragmentActivity, v: View) {
            fragment?.onBackClick()
            activity.finish()
        }
    }

    /**
     * Stays 0 when the intent has no extras or no "type" key, because getInt returns 0 for a
     * missing key.
     */
    private var fragmentType: Int = 0

    private var fragment: BaseFragment2? = null
    private var extras: Bundle? = null

    override fun onReadIntent(b: Bundle?) {
        this.extras = b
        if (b != null) {
            fragmentType = b.getInt("type")
        }
    }

    override fun initViews() {
        val tb = binding?.toolbar
        tb?.backTextView?.setTextSize(14f)
        // Made visible first so that the hidden-title-bar check below can still override it.
        tb?.root?.visibility = View.VISIBLE

        // This local shadows the field. When createFragment returns null, nothing is added and the
        // toolbar keeps its layout defaults; only the back handler is still set.
        val fragment = createFragment()

        if (fragment != null) {
            val extras = this.extras
            if (extras != null) {
                fragment.setArguments(extras)
            }
            this.fragment = fragment
            val ft = supportFragmentManager.beginTransaction()
            ft.add(R.id.web_page_container, fragment)
            ft.commit()
        }

        if (fragment != null) {
            val title = fragment.getTitleText();
            if (title != null) {
                tb?.titleView?.text = title
            }
        }

        if (fragment != null && fragment.isTitleBold()) {
            tb?.titleView?.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }

        if (fragment != null) {
            val titleTextSize = fragment.getTitleTextSize()
            tb?.titleView?.textSize = titleTextSize
        }

        if (fragment != null) {
            val color = fragment.getTitleBackgroundColor()
            // -1 means keep the layout's color. Since -1 is also opaque white as an ARGB int,
            // white cannot be applied through this path.
            if (color != -1) {
                tb?.titleBackgroundView?.setBackgroundColor(color)
                tb?.titleLayout?.setBackgroundColor(color)
            }
        }

        if (fragment != null) {
            val color = fragment.getContentBackgroundColor()
            if (color != -1) {
                binding?.contentLayout?.setBackgroundColor(color)
            }
        }

        if (fragment != null && fragment.isTitleBarHidden()) {
            tb?.root?.visibility = View.GONE
        }

        // Read from the launch extras, so it applies even when no fragment was created.
        if (extras?.getBoolean(KEY_HIDE_TITLE_DIVIDER, false) == true) {
            tb?.dividerView?.visibility = View.GONE
        }

        tb?.backLayout?.setOnClickListener { v: View -> onBackClicked(fragment, this, v) }
    }

    fun createFragment(): BaseFragment2? {
        return H5UrlManager.createFragment(fragmentType)
    }

    override fun finish() {
        fragment?.onSetup()
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()

        // fragment is a mutable property, hence the !! after the null check. onFragmentShown2 runs
        // only while fragmentShown is false.
        if (fragment != null && !fragment!!.fragmentShown) {
            fragment!!.onFragmentShown2()
        }
    }

    override fun onStop() {
        super.onStop()

        fragment?.onFragmentHidden2()
    }

    private var binding: ActivityBaseBinding? = null

    /**
     * The content view always comes from ActivityBaseBinding, whatever layoutResID is passed.
     * binding stays null until this runs, and the safe calls in initViews allow for that.
     */
    override fun setContentView(layoutResID: Int) {
        binding = ActivityBaseBinding.inflate(layoutInflater)
        super.setContentView(binding?.root)
    }

    override fun getLayoutResId(): Int = R.layout.activity_base

    override fun bindListeners() {
    }

}
