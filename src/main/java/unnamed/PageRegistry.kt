/*
 * Declares a source of named WebCommandHandler classes, where the whole map may be null.
 */
package unnamed

/**
 * 页面注册表接口
 */
interface PageRegistry {
    fun getPageClasses(): Map<String, Class<out WebCommandHandler>>?
}
