/*
 * Keeps a bounded queue of page hash codes. push appends a code and, once maxSize entries are
 * held, evicts and returns the oldest so finishActivityByHash can ask the activity to close that
 * page. handleFinishBroadcast finishes the activity whose hashCode matches the broadcast's "what"
 * extra.
 */
package unnamed

import android.content.Intent
import android.text.TextUtils
import com.cyvivio.app.base.BaseActivity

class HashCodeHelper {
    /**
     * 结束页面时发出的hashcode，最多存放maxSize个
     */
    private val hashCodes = mutableListOf<String>()
    private var maxSize: Int

    constructor(maxSize: Int) {
        this.maxSize = maxSize
    }

    /**
     * 添加hashcode请使用这个方法，移除则使用remove(hashCode)
     */
    @Synchronized
    fun push(hashCode: String): String? = if (hashCodes.size == maxSize && maxSize > 0) {
        // With maxSize 2 holding [a, b], pushing c returns a and leaves [b, c]. A maxSize of 0 or
        // less never evicts and always returns null.
        hashCodes.removeAt(0).also {
            hashCodes.add(hashCode)
        }
    } else {
        hashCodes.add(hashCode)
        null
    }

    /**
     * 添加hashcode，并且移除掉要被关闭的activity
     */
    fun finishActivityByHash(hashCode: String, activity: BaseActivity?) {
        push(hashCode).also { needRemoveHash ->
            activity?.finishActivityByHashCode(needRemoveHash)
        }
    }

    @Synchronized
    fun remove(hashCode: String) = hashCodes.remove(hashCode)

    fun handleFinishBroadcast(activity: BaseActivity, intent: Intent) {
        if (TextUtils.equals(intent.action, "action.FINISH_ACTIVITY_WITH_HASHCODE")) {
            intent.getStringExtra("what").let {
                if (NumberUtils.parseInt(it) == activity.hashCode()) {
                    activity.finish()
                    Logger.d("HashCodeHelper", "删除当前页面的hashCode=$it")
                }
            }
        }
    }
}
