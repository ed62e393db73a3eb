package com.cyvivio.app.main.market

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.cyvivio.app.AppHost
import com.cyvivio.app.R

/** What the market jobs' tests read off a screen and how they reach the app's market tab. */
object MarketScreens {
    /** The rights of the market tab, the boards' pages and the market-live and block pages. */
    val RIGHTS = arrayOf("hq", "hq_btsz", "zb1_qljx", "gg_dpzb", "gg_qjss", "ltmx")

    /** The texts shown under [root], in tree order. */
    fun texts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    /** The shown view whose text is [text], or null. */
    fun viewWithText(root: View, text: String): View? {
        if (root.isShown && root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) viewWithText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The first fragment of [type] under [activity], at any depth. */
    fun <T : Fragment> fragment(activity: Activity, type: Class<T>): T? {
        fun find(fm: FragmentManager): T? {
            for (f in fm.fragments) {
                if (type.isInstance(f)) return type.cast(f)
                find(f.childFragmentManager)?.let { return it }
            }
            return null
        }
        return find((activity as FragmentActivity).supportFragmentManager)
    }

    /**
     * A session with [rights] through the app's login; returns the main screen. Each test's app is
     * a new process on Android: the quote gateways' clients, built once per process from the first
     * address the config chain gave, are forgotten (each test's stand-in has its own port).
     */
    fun login(host: AppHost, vararg rights: String): Activity {
        for (api in listOf("com.cyvivio.common.remote.quote.QuoteGatewayApi\$Holder", "com.cyvivio.common.remote.quote.QuoteLHBPluginApi\$Holder")) {
            val holder = Class.forName(api)
            holder.getDeclaredField("cachedApi").apply { isAccessible = true }.set(null, null)
        }
        if (rights.isNotEmpty()) host.giveRights(host.account().first, *rights)
        return host.login()
    }

    /** Taps the bottom menu's market tab (position 1) as a user does. */
    fun openMarketTab(host: AppHost, main: Activity) {
        main.findViewById<ViewGroup>(R.id.nav_menu)!!.getChildAt(1).performClick()
        host.settle(5_000)
    }
}
