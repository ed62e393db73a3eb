/*
 * Base for fragments that inflate the layout given by layoutId and, once the view exists, restore
 * a shown flag from the arguments and then call initViews, initListeners and initData in that
 * order. Subclasses opt into EventBus through usesEventBus: registration happens in onCreateView
 * and unregistration in onDestroyView, so the two stay paired for each view. A lazily built
 * main-thread Handler, with this fragment as its callback, runs posted and delayed runnables and
 * toasts, and its queue is emptied in onDestroy.
 */
package net.valvarex.toolkit.common

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ToastUtils

abstract class BaseFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, Handler.Callback {
    /** activity  */
    var hostActivity: FragmentActivity? = null
        private set
    /**
     * Set in onAttach only when the attaching context implements WrapDataProvider; otherwise it
     * stays null.
     */
    private var hostFragment: WrapDataProvider? = null

    /**
     * Read and written under the same monitor, through the synchronized isReady getter and
     * setReady.
     */
    private var ready = false

    /** 告诉外部时候可以更新页面  */
    @get:Synchronized
    open val isReady: Boolean
        get() = ready
    /** fragment 自己根据情况看是否要显示  */
    var isShown = false
        private set

    abstract val layoutId: Int

    /** 是否已经resume了  */
    var isPageResumed = false
        private set

    /**
     * Emptied by clearViewCache on every onDestroyView, so cached views do not outlive their
     * hierarchy.
     */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Created on first use; because this fragment is the callback, plain messages reach
     * handleMessage first.
     */
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper(), this) }

    @Synchronized
    open fun setReady(ready: Boolean) {
        this.ready = ready
    }

    /**
     * activity 为空时的补救
     */
    private fun ensureActivity() {
         // Caches the activity only if none is stored yet; any exception here is ignored, so
         // onCreate carries on.
         try {
            if (hostActivity == null) {
                hostActivity = activity
             }
            SimpleApplication.getApp()
         } catch (e: Exception) {

         }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is WrapDataProvider) {
            hostFragment = context
        }


        // Stays false until onResume, so show and hide callbacks before then get resumed = false.
        isPageResumed = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ensureActivity()
    }

    /**
     * 恢复上个显示状态
     */
    open fun restoreShowState(savedInstanceState: Bundle?) {
        // With no bundle or no saved key, the result is isShownByDefault (false unless
        // overridden); a stored true gives true.
        isShown = savedInstanceState?.getBoolean(FRAGMENT_SHOW_STATE, isShownByDefault)
            ?: isShownByDefault
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    /*避免内存泄露*/
    override fun onDestroy() {
        super.onDestroy()
        // A null token matches everything, so all queued runnables, delayed posts and toasts are
        // dropped.
        mainHandler.removeCallbacksAndMessages(null)
        isPageResumed = false
        // Once this is cleared, getContext falls back to super.getContext() or the application.
        hostActivity = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Uses the same check as onCreateView, so each registration made for a view is matched by
        // one unregistration.
        if (usesEventBus()) {
            EventBus.getDefault().unregister(this)
        }

        clearViewCache()
    }

    /**
     * 没有保存的状态时默认的显示状态
     */
    open val isShownByDefault: Boolean
        get() = false

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        isPageResumed = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (usesEventBus()) {
            EventBus.getDefault().register(this)
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        /*恢复显示状态*/
        restoreShowState(arguments)

        //控件初始化
        initViews(view)
        //事件注册
        initListeners(view)
        //数据初始化
        initData()
    }

    /*children extend*/

    abstract fun initViews(view: View?)
    open fun initListeners(view: View) {}

    abstract fun initData()

    /**
     * 显示页面
     */
    fun dispatchShow(){
        // The flag is set before the callback, so onPageShow already sees isShown as true.
        isShown = true
        onPageShow(isPageResumed)
    }
    /**
     * 隐藏页面
     */
    fun dispatchHide(){
        // onPageHide runs while isShown is still true; the visibility callback then gets
        // isPageResumed as its argument.
        onPageHide(isPageResumed)
        isShown = false
        onPageVisibilityChanged(isPageResumed)
    }

    fun removeCallbacks(runnable: Runnable?) {
        // A null runnable throws NullPointerException.
        mainHandler.removeCallbacks(runnable!!)
    }

    open fun onPageShow(resumed: Boolean) {}

    override fun onRefresh() {

    }

    open fun onPageHide(resumed: Boolean) {}

    open fun onPageVisibilityChanged(visible: Boolean) {
        /*回调给子类*/
    }

    /**
     * 用于eventbus的回调，如果需要用的话，直接重写，不需要使用注解
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    open fun onMessageEvent(event: IntPairTag?) {

    }

    /**
     * Returning false lets the Handler go on to its own handleMessage, which does nothing for a
     * plain Handler.
     */
    override fun handleMessage(msg: Message): Boolean {
        return false
    }

    fun postOnMainThread(runnable: Runnable?) {
        mainHandler.post(runnable!!)
    }

    /**
     *  延迟多久执行某个runnable
     */
    fun postRunnableWithDelay(runnable: Runnable?, delayMillis: Long) {
        postRunnable(runnable, delayMillis)
    }

    fun postRunnable(runnable: Runnable?, delayMillis: Long) {
        // For example, a delay of 0 or -5 posts right away, while 500 posts after 500 ms.
        if (delayMillis <= 0) {
            mainHandler.post(runnable!!)
        } else {
            mainHandler.postDelayed(runnable!!, delayMillis)
        }
    }

    open fun usesEventBus(): Boolean {
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Never returns null: it tries hostActivity first, then the platform context, then the
     * application.
     */
    override fun getContext(): Context {
        val c = super.getContext()
        return hostActivity ?: (c ?: SimpleApplication.getApp())
    }

    /**
     * 覆盖后确保toast不崩溃
     */
    fun showToastLater(text: String?){
        // Posting puts the toast on the main thread, so this can be called from any thread.
        mainHandler.post { showToast(this, text) }
    }

    private fun showToast(fragment: BaseFragment, text: String?) {
        ToastUtils.show(fragment.hostActivity?:SimpleApplication.getApp(),text)
    }

    companion object {
        private const val FRAGMENT_SHOW_STATE = "fragmentShow"
    }
}
