/*
 * Shows a toast for the result of adding stocks to a watchlist group, picking success or failure
 * text from the status alone and ignoring the list and message.
 */
package unnamed

import android.content.Context
import com.cyvivio.app.main.optional.entity.NewOptionalBean

class AddOptionalCallback(private val context: Context) : OptionalCallback {
    override fun onOptionalAdded(list: List<NewOptionalBean>, status: Int, msg: String?) {
        if (status == 0) {
            ToastUtils.showToast(context, R.string.str_h5_webs_add_optional_success)
        } else {
            ToastUtils.showToast(context, R.string.str_h5_webs_add_optional_fail)
        }
    }
}
