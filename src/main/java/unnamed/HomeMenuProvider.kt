/*
 * Supplies the home screen's setup: five bottom tabs (fragments, titles, icons, selected icons), a
 * grid of shortcut menus, a tab-switch interceptor and the handler for banner taps. The class
 * implements both the page-config and banner interfaces, so getPageConfig and getBannerConfig hand
 * back this same object. Most actions ask hasFunction for a key, pass the result to
 * FunctionPermissionChecker.checkOrShowDialog, and navigate only when it is true. Tabs 2 and 3 are
 * reached both by tapping them and by broadcasting action.BROADCAST_MOVE_HOME_PAGE with extra
 * "to", and both routes check the same key.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.cyvivio.app.main.home.bean.HomeMenuBean
import com.cyvivio.app.main.info.activity.DhNoticeActivity
import com.cyvivio.app.main.market.corehotspot.activity.AiStockSelectionDetailActivity
import com.cyvivio.app.main.market.corehotspot.activity.CoreHotspotDetailActivity
import com.cyvivio.app.main.market.corehotspot.entity.CoreHotspotBean
import com.cyvivio.app.main.market.block.ui.SmartInvestmentCalendarFragment
import com.cyvivio.app.main.market.fragment.MarketTabsFragment
import com.cyvivio.app.main.user.bean.BannerInfo
import com.cyvivio.app.main.web.DJWebActivity
import com.cyvivio.app.widget.NavigationMenu
import com.cyvivio.util.FunctionPermissionChecker
import com.cyvivio.util.H5UrlManager

/**
 * Holds no fields, so each call rebuilds its lists and lambdas, and hasFunction is evaluated again
 * every time getHomeMenus runs.
 */
class HomeMenuProvider : IHomeMenuProvider, IHomeMenuProvider.PageConfig, BannerDisplay {

    /**
     * Routes a banner tap by jumpCode, tested in order, so a matching code wins over link. With no
     * match and a null or empty link the tap does nothing. The callback function runs only in the
     * ZTJX branch, and only after the broadcast when permitted.
     */
    override fun start(
        context: Context,
        data: BannerInfo,
        function: (() -> Unit)?
    ) {
        // LTMX opens the same page id, 9300, as the lead-others menu, and ZTQJ shares 75000 with
        // the tanke menu.
        if (data.jumpCode == ServiceCode.LTMX.code) {
            openFragmentPage(context, 9300)
        } else if (data.jumpCode == ServiceCode.ZTQJ.code) {
            openFragmentPage(context, 75000)
        } else if (data.jumpCode == ServiceCode.ZLZZ.code) {
            val hasFun = hasFunction(context, "sy_zlzz")
            // The checker receives the flag before the guard below, so a denied user gets the
            // checker's handling and no navigation.
            FunctionPermissionChecker.checkOrShowDialog(hasFun, context)
            if (hasFun) {
                // The page opens from the callback, so only once the service URL for "zlzz" is
                // delivered.
                H5UrlManager.requestH5ServiceUrl(
                    "zlzz"
                ) { url ->
                    openWeb(context, url, R.string.dh_zlhc_zzzz)
                }
            }
        } else if (data.jumpCode == ServiceCode.ZTJX.code) {
            val hasFun = hasFunction(context, "sy_ztjx")
            FunctionPermissionChecker.checkOrShowDialog(hasFun, context)
            if (hasFun) {
                // Switches the home pager to tab 2 by broadcast instead of opening a page;
                // getNavigationMenu guards that tab with the same sy_ztjx key.
                val intent = Intent("action.BROADCAST_MOVE_HOME_PAGE")
                intent.putExtra("to", 2)
                AppUtils.sendBroadcast(context, intent)
                function?.invoke()
            }
        } else if (!data.link.isNullOrEmpty()) {
            // link is known to be non-empty here; the elvis only satisfies the nullable type.
            DJWebActivity.startWebFragment(context, data.link?:"", "")
        }
    }

    /**
     * Creates five new fragments on each call, matching the five entries in each of getTitleIds,
     * getIconIds and getSelectedIconIds and the indexes 0 to 4 the interceptor handles.
     */
    override fun getFragments(): List<Fragment> {
        return listOf(
            HomeFragment(),
            MarketTabsFragment(),
            SmartInvestmentCalendarFragment(),
            ChartWebFragment(),
            MineFragment()
        )
    }

    /**
     * Each createMenu call gets a boolean, a title string, a view id and a click action.
     * filterNotNull drops entries for which createMenu returns null, so the result can be shorter
     * than the sixteen entries built here.
     */
    override fun getHomeMenus(context: Context, isFixed: Boolean): List<HomeMenuBean> {
        return listOf(
            createMenu(
                hasFunction(context, "no_dpql"),
                R.string.common_dp_dpql,
                R.id.bottom_layout_page_short
            ) {
                openFragmentPage(context, 8600)
            },
            createMenu(
                hasFunction(context, "no_hxfk"),
                R.string.dh_home_hxfk,
                R.id.bottom_layout_page_insight
            ) {
                // The first argument uses the no_ key but the click checks the sy_ key, so an
                // entry in the list can still be refused on tap.
                val hasFun = hasFunction(context, "sy_hxfk")
                FunctionPermissionChecker.checkOrShowDialog(hasFun, context)
                if (hasFun) {
                    CoreHotspotDetailActivity.start(context, CoreHotspotBean())
                }
            },

            createMenu(
                hasFunction(context, "no_ltmx"), R.string.dh_lead_others,
                R.id.bottom_layout_page_lead
            ) {
                openFragmentPage(context, 9300)
            },
            createMenu(
                hasFunction(context, "no_ztsx"),
                R.string.common_dp_dlhc,
                R.id.bottom_layout_page_dx
            ) {
                val hasFun = hasFunction(context, "sy_ztsx")
                FunctionPermissionChecker.checkOrShowDialog(hasFun, context)
                if (hasFun) {
                    H5UrlManager.requestH5ServiceUrl(
                        "ztsx"
                    ) { url ->
                        openWeb(context, url, R.string.common_dp_dlhc)
                    }
                }
            },
            createMenu(
                hasFunction(context, "no_ztqj"),
                R.string.dh_hcjk_zttb,
                R.id.bottom_layout_page_tanke
            ) {
                openFragmentPage(context, 75000)
            },
            createMenu(
                hasFunction(context, "no_zljk"),
                R.string.dh_hcjk_zljk,
                R.id.bottom_layout_page_zlda
            ) {
                val hasFun = hasFunction(context, "sy_zljk")
                FunctionPermissionChecker.checkOrShowDialog(hasFun, context)
                if (hasFun) {
                    // Moves to tab 3, which the interceptor guards with the same sy_zljk key.
                    val intent = Intent("action.BROADCAST_MOVE_HOME_PAGE")
                    intent.putExtra("to", 3)
                    AppUtils.sendBroadcast(context, intent)
                }
            },
            createMenu(
                hasFunction(context, "no_zlzz"),
                R.string.dh_zlhc_zzzz,
                R.id.bottom_layout_page_zlzz
            ) {
                val hasFun = hasFunction(context, "sy_zlzz")
                FunctionPermissionChecker.checkOrShowDialog(hasFun, context)
                if (hasFun) {
                    H5UrlManager.requestH5ServiceUrl(
                        "zlzz"
                    ) { url ->
                        openWeb(context, url, R.string.dh_zlhc_zzzz)
                    }
                }
            },
            createMenu(
                hasFunction(context, "sy_ztjxrkyc"),
                R.string.dh_zlhc_rkyc,
                R.id.bottom_layout_page_rkyc
            ) {
                // The first argument uses sy_ztjxrkyc, while the click checks sy_ztjx, the key
                // that guards tab 2, which this broadcast targets.
                val hasTreeGame = hasFunction(context, "sy_ztjx")
                FunctionPermissionChecker.checkOrShowDialog(hasTreeGame, context)
                if (hasTreeGame) {
                    val intent = Intent("action.BROADCAST_MOVE_HOME_PAGE")
                    intent.putExtra("to", 2)
                    AppUtils.sendBroadcast(context, intent)
                }
            },
            createMenu(
                hasFunction(context, "no_dsql"),
                R.string.common_home_dsql,
                R.id.iv_dsql
            ) {
                val hasFun = hasFunction(context, "dsql")
                FunctionPermissionChecker.checkOrShowDialog(hasFun, context)
                if (hasFun) {
                    openFragmentPage(context, 9500)
                }
            },
            createMenu(
                hasFunction(context, "no_qxzq"),
                R.string.dh_home_qianyi_new,
                R.id.bottom_layout_page_com_zb
            ) {
                openFragmentPage(context, 74333)
            },
            createMenu(
                hasFunction(context, "no_wzbb"),
                R.string.dh_home_menu_wzbb,
                R.id.bottom_layout_page_wzbb
            ) {
                val hasTreeGame = hasFunction(context, "sy_wzbb")
                FunctionPermissionChecker.checkOrShowDialog(hasTreeGame, context)
                if (hasTreeGame) {
                    // Unlike the other web entries, this one calls requestServiceUrl and
                    // DJWebActivity.startWeb directly, passing the title string and false.
                    H5UrlManager.requestServiceUrl(
                        "textLive"
                    ) { url ->
                        DJWebActivity.startWeb(
                            context, url,
                            context.getString(R.string.dh_home_menu_wzbb),
                            false
                        )
                    }
                }
            },
            createMenu(
                !isCurrentChannel(context) && hasFunction(context, "no_dkzb"),
                R.string.dh_hcjk_dkzb,
                R.id.bottom_layout_page_dkzb
            ) {
                // This entry's first argument is true only when isCurrentChannel is false and
                // no_dkzb holds; the tap then still needs sy_dkzb.
                val hasFun = hasFunction(context, "sy_dkzb")
                FunctionPermissionChecker.checkOrShowDialog(hasFun, context)
                if (hasFun) {
                    H5UrlManager.requestServiceUrl(
                        "liveCourse"
                    ) { url ->
                        openWeb(context, url, R.string.dh_hcjk_dkzb)
                    }
                }
            },
            createMenu(
                !isCurrentChannel(context) && hasFunction(context, "no_djxt"),
                R.string.djxt, R.id.bottom_layout_page_dj
            ) {
                // No permission check comes before this request; its first argument also requires
                // isCurrentChannel to be false.
                H5UrlManager.requestServiceUrl(
                    "strikingCourse"
                ) { url ->
                    openWeb(context, url, R.string.djxt)
                }
            },
            createMenu(
                hasFunction(context, "no_ggzx"),
                R.string.dh_hcjk_ggzx,
                R.id.bottom_layout_page_ggzx
            ) {
                val hasFun = hasFunction(context, "sy_ggzx")
                FunctionPermissionChecker.checkOrShowDialog(hasFun, context)
                if (hasFun) {
                    DhNoticeActivity.start(context, context.getString(R.string.dh_hcjk_ggzx))
                }
            },
            createMenu(
                hasFunction(context, "no_ztxg"),
                R.string.dh_zlhc_ztxg, R.id.bottom_layout_page_ztxg
            ) {
                // Opens directly, with no function check.
                AiStockSelectionDetailActivity.start(context)
            },
            createMenu(
                !hasFunction(context, "zb1_qljx_kzzs"),
                R.string.dh_home_gzsx,
                R.id.bottom_layout_page_gzsx
            ) {
                // This entry's first argument negates hasFunction, the reverse of the others.
                openFragmentPage(context, 8900)
            }
        ).filterNotNull()
    }

    // Returns true to block switching to the tab when the user lacks the function.
    override fun getNavigationMenu(context: Context): NavigationMenu.OnMenuInterceptListener {
        // Index 0 and any index above 4 are never blocked. For 1 to 4 the checker sees the flag
        // and the negated flag is returned. For example, hasFunction("wd") false at index 4
        // returns true, so the switch to that tab is blocked.
        return NavigationMenu.OnMenuInterceptListener { view, title, mItemIndex ->
            if (mItemIndex == 1) {
                val action_hq = hasFunction(context, "hq")
                FunctionPermissionChecker.checkOrShowDialog(action_hq, context)
                !action_hq
            } else if (mItemIndex == 2) {
                val hasTreeGame = hasFunction(context, "sy_ztjx")
                FunctionPermissionChecker.checkOrShowDialog(hasTreeGame, context)
                !hasTreeGame
            } else if (mItemIndex == 3) {
                val hasAction = hasFunction(context, "sy_zljk")
                FunctionPermissionChecker.checkOrShowDialog(hasAction, context)
                !hasAction
            } else if (mItemIndex == 4) {
                val hasAction = hasFunction(context, "wd")
                FunctionPermissionChecker.checkOrShowDialog(hasAction, context)
                !hasAction
            } else {
                false
            }
        }
    }

    /**
     * Returns this whatever isColorTheme is, so callers read the tab arrays below from this
     * provider.
     */
    override fun getPageConfig(context: Context, isColorTheme: Boolean): IHomeMenuProvider.PageConfig {
        return this
    }

    /**
     * Five titles. Positions 2 and 3 use the same strings as the rkyc and zljk menus, which
     * broadcast "to" 2 and 3.
     */
    override fun getTitleIds(): IntArray {
        return intArrayOf(
            R.string.common_voice,
            R.string.common_dp,
            R.string.dh_zlhc_rkyc,
            R.string.dh_hcjk_zljk,
            R.string.common_home_mine
        )
    }

    /**
     * Five drawables, one per tab position, in the same order as the titles.
     */
    override fun getIconIds(): IntArray {
        return intArrayOf(
            R.drawable.ic_home_news,
            R.drawable.ic_home_recommend,
            R.drawable.ic_home_stock,
            R.drawable.ic_home_chart,
            R.drawable.ic_home_mine
        )
    }

    /**
     * Selected-state drawables, five as in getIconIds, one per tab position.
     */
    override fun getSelectedIconIds() = intArrayOf(
        R.drawable.core_member_icon_home,
        R.drawable.core_member_icon_news,
        R.drawable.core_member_icon_chang,
        R.drawable.core_member_icon_find,
        R.drawable.core_member_icon_mine
    )

    /**
     * Returns this for any arguments, so the caller gets this provider, including its start
     * handler, as its BannerDisplay.
     */
    override fun getBannerConfig(
        context: Context,
        isTwoColor: Boolean,
        data: BannerInfo
    ): BannerDisplay {
        return this
    }
}
