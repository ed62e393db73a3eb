package unnamed

import net.valvarex.quote.chart.entity.KlineMessage

/**
 * 图表对话框接口
 * 
 * 功能：定义图表对话框的基本操作
 * 业务场景：用于Dialog式图表的显示和隐藏操作
 */
interface ChartDialog {
    /**
     * 关闭对话框
     * 
     * 功能：隐藏图表对话框
     * 业务场景：用于关闭已显示的图表对话框
     * 
     * 输入：animated，默认为true
     * 输出：无返回值，执行关闭操作
     */
    fun dismiss(animated: Boolean = true)

    /**
     * 显示对话框
     * 
     * 功能：显示图表对话框
     * 业务场景：用于展示图表对话框
     * 
     * 输入：无
     * 输出：无返回值，执行显示操作
     */
    fun show()

    /**
     * K线消息处理
     *
     * 功能：接收并处理K线行情消息
     * 业务场景：用于更新图表显示的K线数据
     *
     * 输入：incoming - K线消息对象，包含行情数据
     * 输出：无返回值，处理消息后更新图表显示
     */
    fun onKlineMessage(incoming: KlineMessage)
}
