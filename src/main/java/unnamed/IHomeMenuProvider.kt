package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.cyvivio.app.base.AppConfig
import com.cyvivio.app.base.BaseFragmentActivity
import com.cyvivio.app.main.home.bean.HomeMenuBean
import com.cyvivio.app.main.user.bean.BannerInfo
import com.cyvivio.app.main.web.DJWebActivity
import com.cyvivio.app.widget.NavigationMenu
import com.cyvivio.util.FunctionPermissionChecker

interface IHomeMenuProvider {

    /**
     * Provide menu configuration for home page
     */
    fun getHomeMenus(context: Context, isHideGraphic: Boolean): List<HomeMenuBean?>

    /**
     * Provide page-related config
     */
    fun getPageConfig(context: Context, isHideGraphic: Boolean): PageConfig

    /**
     * Provide banner config
     */
    fun getBannerConfig(context: Context, isHideGraphic: Boolean, banner: BannerInfo): BannerDisplay

    /**
     * Wrap menu creation, returns null when isHidden is set
     */
    fun createMenu(isHidden: Boolean, nameRes: Int, iconRes: Int, onClickListener: View.OnClickListener): HomeMenuBean? {
        // Hidden menus become null, which is why getHomeMenus returns List<HomeMenuBean?> and
        // callers must skip nulls.
        return if (isHidden) {
            null
        } else HomeMenuBean(nameRes, iconRes, onClickListener)
    }

    /**
     * All providers check function codes through FunctionPermissionChecker, so they share one
     * rule.
     */
    fun hasFunction(context: Context, funCode: String): Boolean =
        FunctionPermissionChecker.isFunctionEnabled(context, funCode)

    /**
     * Checks whether the examine switch matches the app version name
     */
    fun isCurrentChannel(context: Context): Boolean {
        val examineSwitch = UserSessionStore.getExamineSwitch(context)
        val channelName = AppConfig.getVersionName()
        // True only on an exact match; if the stored switch is null or differs from versionName,
        // this returns false.
        return examineSwitch == channelName
    }

    /**
     * Helper for open fragment pages
     */
    fun openFragmentPage(context: Context, titleRes: Int) {
        // An empty Bundle is passed, so the page receives no arguments beyond titleRes.
        BaseFragmentActivity.start(context, titleRes, Bundle())
    }

    /**
     * Helper for open web pages
     */
    fun openWeb(context: Context, url: String, resId: Int) {
        // resId must name a string resource; otherwise getString throws before the page opens.
        val title = context.getString(resId)
        DJWebActivity.startWebFragment(context, url, title)
    }

    /**
     * Page metadata bundle
     */
    interface PageConfig {
        fun getTitleIds(): IntArray
        fun getIconIds(): IntArray
        fun getSelectedIconIds(): IntArray
        fun getFragments(): List<Fragment>
        fun getNavigationMenu(context: Context): NavigationMenu.OnMenuInterceptListener
    }
}
