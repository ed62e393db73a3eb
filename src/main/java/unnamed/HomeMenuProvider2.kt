/*
 * Configures the home screen: the shortcut menu grid, the five bottom navigation tabs, a
 * tab-switch interceptor and banner click routing. getHomeMenus builds one bean per shortcut
 * through createMenuBean, with a flag computed from feature codes. Most click handlers follow one
 * pattern: query a feature code, pass the result to FunctionPermissionChecker, and navigate only
 * when access is granted. Navigation goes by page id, by web URL obtained from H5UrlManager, by
 * activity start, or by a broadcast asking the home page to switch tabs. The class returns itself
 * as both PageConfig and BannerDisplay, so menus, tabs and banners share this one instance.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.cyvivio.app.R
import com.cyvivio.app.main.home.bean.HomeMenuBean
import com.cyvivio.app.main.info.activity.DhNoticeActivity
import com.cyvivio.app.main.market.corehotspot.activity.AiStockSelectionDetailActivity
import com.cyvivio.app.main.market.corehotspot.activity.CoreHotspotDetailActivity
import com.cyvivio.app.main.market.corehotspot.entity.CoreHotspotBean
import com.cyvivio.app.main.market.block.ui.SmartInvestmentCalendarFragment
import com.cyvivio.app.main.market.fragment.MarketTabsFragment
import com.cyvivio.app.main.user.bean.BannerInfo
import com.cyvivio.app.main.web.DJWebActivity
import com.cyvivio.app.widget.MenuItem
import com.cyvivio.app.widget.NavigationMenu
import com.cyvivio.util.FunctionPermissionChecker
import com.cyvivio.util.H5UrlManager

class HomeMenuProvider2 : IHomeMenuProvider, IHomeMenuProvider.PageConfig, BannerDisplay {

    /**
     * The returned list keeps the order written here. Each entry's first argument is handed to
     * createMenu unchanged. The dkzb and djxt entries also fold in isRestricted. The qljx entry
     * negates its feature result, unlike the others.
     */
    override fun getHomeMenus(context: Context, needAuth: Boolean): List<HomeMenuBean> {
        return listOfNotNull(
            createMenuBean(
                isFeatureEnabled(context, "no_dpql"),
                R.string.menu_name_dpql,
                R.drawable.menu_dpql_icon
            ) { onDpqlClick(this, context, it) },
            createMenuBean(
                isFeatureEnabled(context, "no_hxfk"),
                R.string.menu_name_hxfk,
                R.drawable.menu_hxfk_icon,
            ) { onHxfkClick(this, context, it) },
            createMenuBean(
                isFeatureEnabled(context, "no_ltmx"),
                R.string.menu_name_ltmx,
                R.drawable.menu_ltmx_icon,
            ) { onLtmxClick(context, it) },
            createMenuBean(
                isFeatureEnabled(context, "no_ztsx"),
                R.string.menu_name_ztsx,
                R.drawable.menu_ztsx_icon
            ) { onZtsxClick(this, context, it) },
            createMenuBean(
                isFeatureEnabled(context, "no_wzbb"),
                R.string.dh_home_menu_wzbb,
                R.drawable.menu_wzbb_icon
            ) { onWzbbClick(this, context, it) },
            createMenuBean(
                isFeatureEnabled(context, "no_ztqj"),
                R.string.public_ztqj,
                R.drawable.menu_ztqj_icon
            ) { onZtqjClick(this, context, it) },
            createMenuBean(
                isFeatureEnabled(context, "no_qxzq"),
                R.string.public_qxzq,
                R.drawable.menu_qxzq_icon
            ) { onQxzqClick(this, context, it) },
            createMenuBean(
                isFeatureEnabled(context, "no_zljk"),
                R.string.menu_name_zljk,
                R.drawable.menu_zljk_icon
            ) { onZljkClick(this, context, it) },
            createMenuBean(
                isFeatureEnabled(context, "no_zlzz"),
                R.string.menu_name_zlzz,
                R.drawable.menu_zlzz_icon
            ) { onZlzzClick(this, context, it) },
            // 涨停解析
            createMenuBean(
                isFeatureEnabled(context, "sy_ztjxrkyc"),
                R.string.menu_name_ztjx,
                R.drawable.menu_ztjx_icon,
            ) { onZtjxClick(this, context, it) },
            createMenuBean(
                isFeatureEnabled(context, "no_dsql"),
                R.string.account_dsqlDsql,
                R.drawable.menu_ql_icon,
            ) { onDsqlClick(this, context, it) },
            createMenuBean(
                !isRestricted(context) && isFeatureEnabled(context, "no_dkzb"),
                R.string.menu_name_dkzb,
                R.drawable.menu_dkzb_icon
            ) { onDkzbClick(this, context, it) },
            createMenuBean(
                !isRestricted(context) && isFeatureEnabled(context, "no_djxt"),
                R.string.menu_name_djxt,
                R.drawable.menu_djxt_icon
            ) { onDjxtClick(this, context, it) },
            createMenuBean(
                isFeatureEnabled(context, "no_ggzx"),
                R.string.menu_name_ggzx,
                R.drawable.menu_ggzx_icon
            ) { onGgzxClick(this, context, it) },
            createMenuBean(
                isFeatureEnabled(context, "no_ztxg"),
                R.string.menu_name_ztxg,
                R.drawable.menu_ztxg_icon
            ) { onZtxgClick(context, it) },
            createMenuBean(
                !isFeatureEnabled(context, "zb1_qljx_kzzs"),
                R.string.menu_name_qljx,
                R.drawable.menu_qljx_icon
            ) { onQljxClick(this, context, it) }
        )

    }

    /**
     * Opens page 8600 directly, with no feature check on click.
     */
    private fun onDpqlClick(provider: HomeMenuProvider2, context: Context, view: View) {
        provider.openPageById(context, 8600)
    }

    /**
     * Access is read once, handed to the checker, and only a true result starts the detail screen,
     * which receives a freshly constructed bean.
     */
    private fun onHxfkClick(provider: HomeMenuProvider2, context: Context, view: View) {
        val hasAccess = provider.isFeatureEnabled(context, "sy_hxfk")
        FunctionPermissionChecker.checkOrShowDialog(hasAccess, context)
        if (hasAccess) {
            CoreHotspotDetailActivity.start(
                context,
                CoreHotspotBean()
            )
        }
    }

    /**
     * Broadcasts a tab switch with "to" = 2, which is the tab whose title in getTitleIds is
     * menu_name_ltmx. The banner LTMX branch sends the same intent.
     */
    private fun onLtmxClick(context: Context, view: View) {
        AppUtils.sendBroadcast(context, Intent("action.BROADCAST_MOVE_HOME_PAGE").putExtra("to", 2))
    }

    /**
     * The web page opens only inside the callback, using the URL that requestH5ServiceUrl
     * supplies. The title comes from the menu's own name resource.
     */
    private fun onZtsxClick(provider: HomeMenuProvider2, context: Context, view: View) {
        val hasAccess = provider.isFeatureEnabled(context, "sy_ztsx")
        FunctionPermissionChecker.checkOrShowDialog(hasAccess, context)
        if (hasAccess) {
            H5UrlManager.requestH5ServiceUrl("ztsx") {
                provider.openWebPage(context, it, R.string.menu_name_ztsx)
            }
        }
    }

    /**
     * Unlike the other URL-based handlers, this uses requestServiceUrl and starts DJWebActivity
     * directly, with the title string and false rather than openWebPage.
     */
    private fun onWzbbClick(provider: HomeMenuProvider2, context: Context, view: View) {
        val hasAccess = provider.isFeatureEnabled(context, "sy_wzbb")
        FunctionPermissionChecker.checkOrShowDialog(hasAccess, context)
        if (hasAccess) {
            H5UrlManager.requestServiceUrl("textLive") {
                DJWebActivity.startWeb(
                    context, it,
                    context.getString(R.string.dh_home_menu_wzbb), false
                )
            }
        }
    }

    /**
     * Opens page 75000 with no feature check; the banner ZTQJ branch opens the same page.
     */
    private fun onZtqjClick(provider: HomeMenuProvider2, context: Context, view: View) {
        provider.openPageById(context, 75000)
    }

    /**
     * Opens page 74333 with no feature check.
     */
    private fun onQxzqClick(provider: HomeMenuProvider2, context: Context, view: View) {
        provider.openPageById(context, 74333)
    }

    /**
     * Same gate-then-fetch pattern as ztsx, keyed by "sy_zljk" and the service name "zljk".
     */
    private fun onZljkClick(provider: HomeMenuProvider2, context: Context, view: View) {
        val hasAccess = provider.isFeatureEnabled(context, "sy_zljk")
        FunctionPermissionChecker.checkOrShowDialog(hasAccess, context)
        if (hasAccess) {
            H5UrlManager.requestH5ServiceUrl("zljk") {
                provider.openWebPage(context, it, R.string.menu_name_zljk)
            }
        }
    }

    /**
     * Identical to the banner ZLZZ branch in start, so changes should be mirrored there.
     */
    private fun onZlzzClick(provider: HomeMenuProvider2, context: Context, view: View) {
        val hasAccess = provider.isFeatureEnabled(context, "sy_zlzz")
        FunctionPermissionChecker.checkOrShowDialog(hasAccess, context)
        if (hasAccess) {
            H5UrlManager.requestH5ServiceUrl("zlzz") {
                provider.openWebPage(context, it, R.string.menu_name_zlzz)
            }
        }
    }

    /**
     * Gated by "sy_ztjx", the same code the navigation interceptor checks for tab 3. The
     * broadcast's "to" = 3 targets that tab, titled menu_name_ztjx, so the menu entry and the tab
     * are gated alike.
     */
    private fun onZtjxClick(provider: HomeMenuProvider2, context: Context, view: View) {
        val hasAccess = provider.isFeatureEnabled(context, "sy_ztjx")
        FunctionPermissionChecker.checkOrShowDialog(hasAccess, context)
        if (hasAccess) {
            AppUtils.sendBroadcast(context, Intent("action.BROADCAST_MOVE_HOME_PAGE").putExtra("to", 3))
        }
    }

    /**
     * The click checks "dsql" while the menu flag uses "no_dsql". Page 9500 opens only on access.
     */
    private fun onDsqlClick(provider: HomeMenuProvider2, context: Context, view: View) {
        val hasAccess = provider.isFeatureEnabled(context, "dsql")
        FunctionPermissionChecker.checkOrShowDialog(hasAccess, context)
        if (hasAccess) {
            provider.openPageById(context, 9500)
        }
    }

    /**
     * Reachable only when the entry was built with isRestricted false. The click additionally
     * checks "sy_dkzb" before fetching the "liveCourse" URL through requestServiceUrl.
     */
    private fun onDkzbClick(provider: HomeMenuProvider2, context: Context, view: View) {
        val hasAccess = provider.isFeatureEnabled(context, "sy_dkzb")
        FunctionPermissionChecker.checkOrShowDialog(hasAccess, context)
        if (hasAccess) {
            H5UrlManager.requestServiceUrl("liveCourse") {
                provider.openWebPage(context, it, R.string.menu_name_dkzb)
            }
        }
    }

    /**
     * No feature check on click; the only gating is the flag passed when the menu was built.
     */
    private fun onDjxtClick(provider: HomeMenuProvider2, context: Context, view: View) {
        H5UrlManager.requestServiceUrl("strikingCourse") {
            provider.openWebPage(context, it, R.string.menu_name_djxt)
        }
    }

    /**
     * Gated by "sy_ggzx". It starts the notice screen titled with the menu name string.
     */
    private fun onGgzxClick(provider: HomeMenuProvider2, context: Context, view: View) {
        val hasAccess = provider.isFeatureEnabled(context, "sy_ggzx")
        FunctionPermissionChecker.checkOrShowDialog(hasAccess, context)
        if (hasAccess) {
            DhNoticeActivity.start(context, context.getString(R.string.menu_name_ggzx))
        }
    }

    /**
     * Starts the selection screen with no feature check.
     */
    private fun onZtxgClick(context: Context, view: View) {
        AiStockSelectionDetailActivity.start(context)
    }

    /**
     * Opens page 8900 with no feature check.
     */
    private fun onQljxClick(provider: HomeMenuProvider2, context: Context, view: View) {
        provider.openPageById(context, 8900)
    }

    /**
     * The five entries line up by index with getIconIds, getTitleIds and getFragments. Index i of
     * each array describes tab i, so reordering one array requires reordering all four.
     */
    override fun getSelectedIconIds(): IntArray {
        return intArrayOf(R.mipmap.icon_home_on, R.mipmap.icon_quatation_on, R.mipmap.icon_realtime_on, R.mipmap.icon_calendar_on, R.mipmap.icon_mine_on)
    }

    /**
     * Unselected counterparts of getSelectedIconIds, in the same tab order.
     */
    override fun getIconIds(): IntArray {
        return intArrayOf(R.mipmap.icon_noselect_home_bg, R.mipmap.icon_noselect_prints_bg, R.mipmap.icon_noselect_currents_bg, R.mipmap.icon_noselect_investcalendar_bg, R.mipmap.icon_noselect_mine_bg)
    }

    /**
     * Index 2 and index 3 use the ltmx and ztjx names. This is what ties the broadcast values "to"
     * = 2 and "to" = 3 to those tabs.
     */
    override fun getTitleIds(): IntArray {
        return intArrayOf(R.string.navigation_bar_title_home, R.string.navigation_bar_title_sell, R.string.menu_name_ltmx, R.string.menu_name_ztjx, R.string.navigation_bar_title_account)
    }

    /**
     * New fragment instances are created on every call, in the same order as the icon and title
     * arrays.
     */
    override fun getFragments(): List<Fragment> {
        return listOf(
            HomeFragment(), MarketTabsFragment(), TimeRangeFragment.newInstance(false),
            SmartInvestmentCalendarFragment(), MineFragment()
        )
    }

    /**
     * Returns true exactly when the tapped tab is 1, 3 or 4 and its feature code is denied.
     * Positions 0 and 2, and every granted case, fall through to false. For example, tapping
     * position 4 without "wd" shows the checker's handling and yields true.
     */
    override fun getNavigationMenu(context: Context): NavigationMenu.OnMenuInterceptListener {
        return NavigationMenu.OnMenuInterceptListener { view: MenuItem?, name: String?, position: Int ->
            when (position) {
                1 -> {
                    // 行情页面权限
                    val hasAccess = isFeatureEnabled(context, "hq")
                    FunctionPermissionChecker.checkOrShowDialog(hasAccess, context)
                    if (!hasAccess) return@OnMenuInterceptListener true
                }
                3 -> {
                    // 涨停解析页面权限
                    val hasAccess = isFeatureEnabled(context, "sy_ztjx")
                    FunctionPermissionChecker.checkOrShowDialog(hasAccess, context)
                    if (!hasAccess) return@OnMenuInterceptListener true
                }
                4 -> {
                    // 我的页面权限
                    val hasAccess = isFeatureEnabled(context, "wd")
                    FunctionPermissionChecker.checkOrShowDialog(hasAccess, context)
                    if (!hasAccess) return@OnMenuInterceptListener true
                }
            }
            false
        }
    }

    /**
     * Returns this instance, so page configuration is served by the same object.
     */
    override fun getPageConfig(context: Context, needAuth: Boolean): IHomeMenuProvider.PageConfig {
        return this
    }

    /**
     * Returns this instance for every banner, so banner clicks are routed by start below.
     */
    override fun getBannerConfig(context: Context, needAuth: Boolean, bean: BannerInfo): BannerDisplay {
        return this
    }

    /**
     * Routes a banner click by jumpCode. The callback runs only after the LTMX broadcast and after
     * a granted ZTJX broadcast; the ZTQJ, ZLZZ and link branches never invoke it.
     */
    override fun start(context: Context, data: BannerInfo, function: (() -> Unit)?) {
        when (data.jumpCode) {
            ServiceCode.LTMX.code -> {
                AppUtils.sendBroadcast(context, Intent("action.BROADCAST_MOVE_HOME_PAGE").putExtra("to", 2))
                function?.invoke()
            }
            ServiceCode.ZTQJ.code -> {
                openPageById(context, 75000)
            }
            ServiceCode.ZLZZ.code -> {
                val hasAccess = isFeatureEnabled(context, "sy_zlzz")
                FunctionPermissionChecker.checkOrShowDialog(hasAccess, context)
                if (hasAccess) {
                    H5UrlManager.requestH5ServiceUrl("zlzz") {
                        openWebPage(context, it, R.string.menu_name_zlzz)
                    }
                }
            }
            // Mirrors onZtjxClick but additionally runs the callback after broadcasting.
            ServiceCode.ZTJX.code -> {
                val hasAccess = isFeatureEnabled(context, "sy_ztjx")
                FunctionPermissionChecker.checkOrShowDialog(hasAccess, context)
                if (hasAccess) {
                    AppUtils.sendBroadcast(context, Intent("action.BROADCAST_MOVE_HOME_PAGE").putExtra("to", 3))
                    function?.invoke()
                }
            }
            else -> {
                // A null link makes the comparison null == true, which is false, so the banner
                // does nothing. An empty link is skipped the same way.
                if (data.link?.isNotEmpty() == true) {
                    DJWebActivity.startWebFragment(context, data.link ?: "", "")
                }
            }
        }
    }
    // the provider helpers of IHomeMenuProvider under the names this file calls
    private fun createMenuBean(hidden: Boolean, nameRes: Int, iconRes: Int, listener: View.OnClickListener) = createMenu(hidden, nameRes, iconRes, listener)
    private fun isFeatureEnabled(context: Context, code: String) = hasFunction(context, code)
    /**
     * Used negated in getHomeMenus to drop the dkzb and djxt flags to false when isCurrentChannel
     * is true.
     */
    private fun isRestricted(context: Context) = isCurrentChannel(context)
    private fun openPageById(context: Context, pageId: Int) = openFragmentPage(context, pageId)
    private fun openWebPage(context: Context, url: String, titleRes: Int) = openWeb(context, url, titleRes)
}
