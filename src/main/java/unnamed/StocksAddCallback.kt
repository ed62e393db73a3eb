/*
 * Handles results for the add-stocks picker. A created group closes the picker and the name dialog
 * and reopens the picker with the new group shown. Creation failures and add results end the flow
 * through callback.nextStep.
 */
package unnamed

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.cyvivio.app.R
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.optional.entity.AddGroupResult
import com.cyvivio.app.main.optional.entity.NewOptionalBean

class StocksAddCallback(
    private val context: Context,
    private val callback: PrivacyStepCallback?,
    private val dialogRef: Array<AlertDialog?>,
    private val accountStorage: AccountStorage,
    private val stocks: List<SimpleStock>
) : OptionalCallback {
    override fun onGroupCreated(
        groupName: String,
        data: AddGroupResult?,
        error: Int,
        msg: String?
    ) {
        ToastUtils.showLongToast(
            context,
            if (error == 0 && data != null) R.string.create_group_success else R.string.create_group_failed
        )
        // The picker is reopened before the name dialog is dismissed, and accountStorage.dialog is
        // cleared afterwards.
        if ((data != null) && (error == 0)) {
            if (dialogRef[0] != null) {
                dialogRef[0]!!.dismiss()
            }
            accountStorage.showAddStocksDialog(context, stocks, data.groupId, callback)
            if (accountStorage.dialog != null) {
                accountStorage.dialog!!.dismiss()
            }
            accountStorage.dialog = null
        } else if (callback != null) {
            // A failed creation, including a null result with error 0, ends the flow with step
            // code 1 and the message.
            callback.nextStep(1, msg)
        }
    }

    override fun onAddStocksFinished(
        newAddStocks: MutableList<NewOptionalBean>,
        error: Int,
        msg: String?
    ) {
        val stringRes = if (error == 0) R.string.add_stocks_success else R.string.add_stocks_failed
        ToastUtils.showLongToast(context, stringRes)
        // The add error code is passed on as the step code.
        if (callback != null) {
            callback.nextStep(error, msg)
        }
    }
}
