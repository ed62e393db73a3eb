package unnamed

import android.content.Context

import com.cyvivio.app.main.home.bean.HomeMenuBean
import com.cyvivio.app.main.user.bean.BannerInfo

object UserLevelHomeMenuProvider : IHomeMenuProvider {

    private fun selectProvider(context: Context, isLoginIn: Boolean): IHomeMenuProvider {
        // Missing user info counts as level 0 and selects HomeMenuProvider2.
        val type = UserSessionStore.getUserInfo(context)?.level ?: 0
        // The ranges are below 20, 20 to 999, and 1000 or more. Together they cover every Int, so
        // the else branch is never reached.
        return when {
            type < 20 -> HomeMenuProvider2()
            type in 20..999 -> HomeMenuProvider()
            type >= 1000 -> HomeMenuManager()
            else -> HomeMenuManager()
        }
    }

    /**
     * 获取首页菜单列表
     * @param context Context 上下文
     * @param isLoginIn Boolean 是否已登录
     * @return List<HomeMenuBean> 菜单列表
     */
    override fun getHomeMenus(context: Context, isLoginIn: Boolean): List<HomeMenuBean?> {
        // A provider is chosen on each call, so a level change applies from the next call.
        return selectProvider(context, isLoginIn).getHomeMenus(context, isLoginIn)
    }

    /**
     * 获取页面配置
     * @param context Context 上下文
     * @param isLoginIn Boolean 是否已登录
     * @return IHomeMenuProvider.PageConfig 页面配置
     */
    override fun getPageConfig(context: Context, isLoginIn: Boolean): IHomeMenuProvider.PageConfig {
        return selectProvider(context, isLoginIn).getPageConfig(context, isLoginIn)
    }

    /**
     * 获取Banner配置
     * @param context Context 上下文
     * @param isLoginIn Boolean 是否已登录
     * @param bannerInfo BannerInfo Banner信息
     * @return BannerDisplay Banner显示配置
     */
    override fun getBannerConfig(context: Context, isLoginIn: Boolean, bannerInfo: BannerInfo): BannerDisplay {
        return selectProvider(context, isLoginIn).getBannerConfig(context, isLoginIn, bannerInfo)
    }


}
