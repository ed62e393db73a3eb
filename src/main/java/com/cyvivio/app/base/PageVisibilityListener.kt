package com.cyvivio.app.base

/**
 * <pre>
 *      desc   : 页面显示状态
</pre> *
 */
interface PageVisibilityListener {
    /**
     * 由外部通知页面显示隐藏
     * @param visible
     */
    fun onPageVisible(visible: Boolean)
}
