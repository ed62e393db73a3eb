/*
 * Supplies the page registry's handler classes by returning WebMessageRouter's handler map.
 */
package unnamed

/**
 * 页面处理者注册
 */
open class ActionRegistry : PageRegistry {
    override fun getPageClasses(): Map<String, Class<out WebCommandHandler>> {
        return WebMessageRouter.getHandlerMap()
    }
}
