/*
 * Configures the home screen: five bottom tabs, a grid of home menu shortcuts and banner click
 * handling. The tab title, icon and selected-icon arrays and the fragment list are parallel,
 * matched by index. The tab listener checks that same index to block tabs whose config flag is
 * off. The menu list is rebuilt from config flags on every call, and each shortcut's click action
 * runs its own permission check when tapped. The class is its own PageConfig and BannerDisplay,
 * and the private helpers at the end forward to the IHomeMenuProvider functions.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.cyvivio.app.main.home.bean.HomeMenuBean
import com.cyvivio.app.main.info.activity.DhNoticeActivity
import com.cyvivio.app.main.market.block.ui.SmartInvestmentCalendarFragment
import com.cyvivio.app.main.market.corehotspot.activity.AiStockSelectionDetailActivity
import com.cyvivio.app.main.market.corehotspot.activity.CoreHotspotDetailActivity
import com.cyvivio.app.main.market.corehotspot.entity.CoreHotspotBean
import com.cyvivio.app.main.market.fragment.MarketTabsFragment
import com.cyvivio.app.main.user.bean.BannerInfo
import com.cyvivio.app.main.web.DJWebActivity
import com.cyvivio.app.widget.NavigationMenu
import com.cyvivio.util.FunctionPermissionChecker
import com.cyvivio.util.H5UrlManager

class HomeMenuManager:IHomeMenuProvider,IHomeMenuProvider.PageConfig,BannerDisplay {
    /**
     * 底栏
     */
    override fun getTitleIds(): IntArray = intArrayOf(R.string.home_tab_home, R.string.home_tab_market, R.string.home_ztjxrkyc, R.string.home_dsql, R.string.home_tab_mine)
    /**
     * Each array here must have the same length and order as getFragments. Index 2 is the calendar
     * tab and index 3 is the dsql tab; the broadcasts below target these positions with "to".
     */
    override fun getIconIds(): IntArray = intArrayOf(R.attr.nav_icon_home, R.attr.nav_icon_market, R.attr.nav_icon_calendar, R.attr.nav_icon_dsql, R.attr.nav_icon_mine)
    override fun getSelectedIconIds(): IntArray = intArrayOf(R.attr.nav_icon_home_selected, R.attr.nav_icon_market_selected, R.attr.nav_icon_calendar_selected, R.attr.nav_icon_dsql_selected, R.attr.nav_icon_mine_selected)
    override fun getFragments(): List<Fragment> {
        return listOf(
            HomeFragment(),
            MarketTabsFragment(),
            SmartInvestmentCalendarFragment(),
            CaptureDragonsTabFragment.newInstance(true),
            MineFragment(),
        )
    }

    override fun getNavigationMenu(context: Context): NavigationMenu.OnMenuInterceptListener {
        return NavigationMenu.OnMenuInterceptListener { view, menuKey, menuPosition ->
            val isIntercept = when(menuPosition) {
                // The home tab and any position outside 0 to 4 are never intercepted.
                0-> false
                1 -> {
                    val check = isConfigFlagOn(context,"hq")
                    FunctionPermissionChecker.checkOrShowDialog(check,context)
                    check.not()
                }
                2 -> {
                    val check = isConfigFlagOn(context, "sy_ztjx")
                    FunctionPermissionChecker.checkOrShowDialog(check,context)
                    check.not()
                }
                3 -> {
                    val check = isConfigFlagOn(context,"dsql")
                    FunctionPermissionChecker.checkOrShowDialog(check,context)
                    check.not()
                }
                4 -> {
                    val check = isConfigFlagOn(context,"wd")
                    FunctionPermissionChecker.checkOrShowDialog(check,context)
                    check.not()
                }
                else -> false
            }
            isIntercept
        }
    }

    override fun getPageConfig(context: Context, isFullScreen: Boolean): IHomeMenuProvider.PageConfig {
        // Both parameters are ignored; the same instance serves every page config.
        return this
    }

    /**首页菜单**/
    override fun getHomeMenus(context: Context, isThemeNight: Boolean): List<HomeMenuBean> {
        // Entries are nullable because a hidden entry may yield null; filterNotNull at the end
        // removes those nulls and keeps the listed order. Most entries hide when their "no_" flag
        // is on. Their click action then checks a separate permission flag at tap time, not when
        // the list is built.
        val list = listOf<HomeMenuBean?>(
            createMenuBean(!isMenuEnabled(context) && isConfigFlagOn(context,"no_djxt"),R.string.home_pxkc,R.attr.home_menu_icon_pxkc){
                H5UrlManager.requestServiceUrl("strikingCourse") {
                    val url = it
                    openUrl(context, url, R.string.home_pxkc)
                }
            },
            createMenuBean(isConfigFlagOn(context,"no_qxzq"),R.string.home_qxzq,R.attr.home_menu_icon_qxzq){
                openPage(context, 74333)
            },
            createMenuBean(isConfigFlagOn(context,"no_zljk"),R.string.home_zljk,R.attr.home_menu_icon_zljk){
                // The result goes to checkOrShowDialog whether it is granted or not, and the page
                // opens only when it is true. The zlzz, hxfk, ztsx, wzbb, ztjxrkyc, dkzb and ggzx
                // entries follow this same check-then-act pattern.
                val permission = isConfigFlagOn(context, "sy_zljk")
                FunctionPermissionChecker.checkOrShowDialog(permission,context)
                if (permission){
                    // The page opens inside the callback, using the URL passed to it by
                    // requestH5ServiceUrl.
                    H5UrlManager.requestH5ServiceUrl("zljk") {
                        val url = it
                        openUrl(context, url, R.string.home_zljk)
                    }
                }
            },
            createMenuBean(isConfigFlagOn(context,"no_zlzz"),R.string.home_zlzz,R.attr.home_menu_icon_zlzz){
                val permission = isConfigFlagOn(context, "sy_zlzz")
                FunctionPermissionChecker.checkOrShowDialog(permission,context)
                if (permission){
                    H5UrlManager.requestH5ServiceUrl("zlzz") {
                        val url = it
                        openUrl(context, url, R.string.home_zlzz)
                    }
                }
            },
            createMenuBean(isConfigFlagOn(context,"no_dsql"),R.string.home_dsql,R.attr.home_menu_icon_dsql){
                // This uses the same "dsql" flag as the tab interceptor for position 3. So the
                // shortcut and the tab are gated alike before the broadcast asks for a switch to
                // tab 3.
                val permission = isConfigFlagOn(context,"dsql")
                FunctionPermissionChecker.checkOrShowDialog(permission,context)
                if (permission){
                    AppUtils.sendBroadcast(context, Intent("action.BROADCAST_MOVE_HOME_PAGE").also {it.putExtra("to",3) })
                }
            },
            createMenuBean(isConfigFlagOn(context,"no_dpql"),R.string.home_dpql,R.attr.home_menu_icon_dpql){
                openPage(context, 8600)
            },
            createMenuBean(isConfigFlagOn(context,"no_hxfk"),R.string.home_hxfk,R.attr.home_menu_icon_hxfk){
                val permission = isConfigFlagOn(context,"sy_hxfk")
                FunctionPermissionChecker.checkOrShowDialog(permission,context)
                if (permission){
                    CoreHotspotDetailActivity.start(context, CoreHotspotBean())
                }
            },
            createMenuBean(isConfigFlagOn(context,"no_ztxg"),R.string.home_ztxg,R.attr.home_menu_icon_ztxg){
                AiStockSelectionDetailActivity.start(context)
            },
            createMenuBean(isConfigFlagOn(context,"no_ltmx"),R.string.home_ltmx,R.attr.home_menu_icon_ltmx){
                openPage(context, 9300)
            },
            createMenuBean(isConfigFlagOn(context,"no_ztsx"),R.string.home_ztsx,R.attr.home_menu_icon_ztsx){
                val permission = isConfigFlagOn(context, "sy_ztsx")
                FunctionPermissionChecker.checkOrShowDialog(permission,context)
                if (permission){
                    H5UrlManager.requestH5ServiceUrl("ztsx") {
                        val url = it
                        openUrl(context, url, R.string.home_ztsx)
                    }
                }
            },
            createMenuBean(isConfigFlagOn(context,"no_wzbb"),R.string.dh_home_menu_wzbb,R.attr.home_menu_icon_wzbb){
                val permission = isConfigFlagOn(context, "sy_wzbb")
                FunctionPermissionChecker.checkOrShowDialog(permission,context)
                if (permission){
                    H5UrlManager.requestServiceUrl("textLive") {
                        // This opens the web page directly with the title as a string, not through
                        // openUrl with a resource id as the other URL entries do.
                        DJWebActivity.startWeb(context, it,context.getString(R.string.dh_home_menu_wzbb), false)
                    }
                }
            },
            createMenuBean(isConfigFlagOn(context,"sy_ztjxrkyc"),R.string.home_ztjxrkyc,R.attr.home_menu_icon_ztjxrkyc){
                // This mirrors the tab interceptor for position 2: the same "sy_ztjx" flag, then a
                // broadcast with "to" set to 2.
                val permission = isConfigFlagOn(context, "sy_ztjx")
                FunctionPermissionChecker.checkOrShowDialog(permission,context)
                if (permission){
                    AppUtils.sendBroadcast(context,Intent("action.BROADCAST_MOVE_HOME_PAGE").also {it.putExtra("to",2) })
                }
            },
            createMenuBean(!isMenuEnabled(context) && isConfigFlagOn(context,"no_dkzb"),R.string.home_dkzb,R.attr.home_menu_icon_dkzb){
                val permission = isConfigFlagOn(context, "sy_dkzb")
                FunctionPermissionChecker.checkOrShowDialog(permission,context)
                if (permission){
                    H5UrlManager.requestServiceUrl("liveCourse") {
                        val url = it
                        openUrl(context, url, R.string.home_dkzb)
                    }
                }
            },
            createMenuBean(isConfigFlagOn(context,"no_ztqj"),R.string.home_ztqj,R.attr.home_menu_icon_ztqj){
                openPage(context, 75000)
            },
            createMenuBean(isConfigFlagOn(context,"no_ggzx"),R.string.home_ggzx,R.attr.home_menu_icon_ggzx){
                val permission = isConfigFlagOn(context,"sy_ggzx")
                FunctionPermissionChecker.checkOrShowDialog(permission,context)
                if (permission){
                    DhNoticeActivity.start(context, context.getString(R.string.home_ggzx))
                }
            },
            createMenuBean(isConfigFlagOn(context,"zb1_qljx_kzzs").not(),R.string.home_ylm,R.attr.home_menu_icon_ylm){
                openPage(context, 8900)
            }
        )
        return list.filterNotNull()
    }

    override fun getBannerConfig(context: Context, isFullScreen: Boolean, bannerInfo: BannerInfo): BannerDisplay {
        // Returns this, so banner clicks are handled by start in this class.
        return this
    }

    override fun start(context: Context, bannerInfo: BannerInfo, callback: (() -> Unit)?) {
        // Known jump codes reuse the menu's targets: LTMX and ZTQJ open the same page ids (9300,
        // 75000) as their menu entries. ZLZZ and ZTJX repeat those entries' permission checks.
        when(bannerInfo.jumpCode) {
            ServiceCode.LTMX.code -> openPage(context, 9300)
            ServiceCode.ZTQJ.code -> openPage(context, 75000)
            ServiceCode.ZLZZ.code -> {
                val permission = isConfigFlagOn(context, "sy_zlzz")
                FunctionPermissionChecker.checkOrShowDialog(permission,context)
                if (permission){
                    H5UrlManager.requestH5ServiceUrl("zlzz") {
                        openUrl(context, it, R.string.home_zlzz)
                    }
                }
            }
            ServiceCode.ZTJX.code -> {
                val permission = isConfigFlagOn(context, "sy_ztjx")
                FunctionPermissionChecker.checkOrShowDialog(permission,context)
                if (permission){
                    AppUtils.sendBroadcast(context,Intent("action.BROADCAST_MOVE_HOME_PAGE").also {it.putExtra("to",2) })
                }
            }
            else -> {
                // Any other code falls back to the banner's link, opened as a web fragment with an
                // empty title. A null or empty link does nothing.
                val link = bannerInfo.link
                if (link.isNullOrEmpty()) return
                DJWebActivity.startWebFragment(context, link,"")
            }
        }
    }
    // the provider helpers of IHomeMenuProvider under the names this file calls
    private fun createMenuBean(hidden: Boolean, nameRes: Int, iconRes: Int, listener: View.OnClickListener) = createMenu(hidden, nameRes, iconRes, listener)
    /**
     * One flag lookup serves three uses: menu visibility with "no_" codes, permission with "sy_"
     * codes, and the tab gating codes.
     */
    private fun isConfigFlagOn(context: Context, code: String) = hasFunction(context, code)
    private fun isMenuEnabled(context: Context) = isCurrentChannel(context)
    private fun openPage(context: Context, pageId: Int) = openFragmentPage(context, pageId)
    private fun openUrl(context: Context, url: String, titleRes: Int) = openWeb(context, url, titleRes)
}
