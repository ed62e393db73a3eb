/*
 * Picks the first android entry whose non-empty market equals the configured market and turns it
 * into a label. The label goes to H5UrlManager and to UserSessionStore, while a null or empty list
 * or no match changes nothing.
 */
package unnamed

import com.cyvivio.app.main.user.bean.CheckVersionBean
import com.cyvivio.util.H5UrlManager

//版本检测
private class CheckVersionCallback(private val appMarket: String) :
    Function1<List<CheckVersionBean>?, Unit> {
    override fun invoke(versions: List<CheckVersionBean>?) {
        if (versions.isNullOrEmpty()) return
        //在这获取app的标签
        val versionCheckBean = versions.firstOrNull {
            it.clientType == "android"
                    && !it.appMarket.isNullOrEmpty()
                    && appMarket == it.appMarket
        } ?: return
        // For example, version "3" with market "android" gives "3", and with market "m" gives
        // "3.m".
        val label = if (versionCheckBean.appMarket == "android") {
            versionCheckBean.versionChecking ?: ""
        } else {
            (versionCheckBean.versionChecking ?: "") + "." + (versionCheckBean.appMarket ?: "")
        }
        H5UrlManager.setLabel(label)

        //更新存储版本标签
        UserSessionStore.saveExamineSwitch(ViewUtils2.getApp(), label)
    }
}
