package unnamed

import android.content.Context

import java.io.Serializable

import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.ui.widget.WebPageViews

/**
 * 命令处理器接口
 * 
 * 功能：定义WebView命令处理的接口
 * 业务场景：用于处理Web页面发送的命令请求
 */
interface CommandHandler2 : Serializable {
    /**
     * 获取页面视图
     * 
     * 功能：获取WebPageViews对象
     * 业务场景：用于获取当前WebView的页面视图对象
     * 
     * @return WebPageViews? - 页面视图对象，如果没有则返回null
     */
    fun getWidget(): WebPageViews?

    /**
     * 处理命令
     * 
     * 功能：处理Web页面发送的命令
     * 业务场景：用于执行Web页面发送的命令请求
     * 
     * @param context Context - 上下文对象
     * @param json String? - 命令数据
     * @param bean CommandBean - 命令对象
     */
    fun handleCommand(context: Context, json: String?, bean: CommandBean)
}
