/*
 * Handles results for the move-to-group picker. After a successful creation it closes the current
 * picker, reopens it with the new group shown through showCreateGroupAndAddStocks, and closes the
 * name dialog stored on AccountStorage. Move results are toasted and passed on to the wrapped
 * callback.
 */
package unnamed

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.cyvivio.app.R
import com.cyvivio.app.main.optional.entity.AddGroupResult
import com.cyvivio.app.main.optional.entity.AddOptionalParam

class GroupCreateCallback(
    private val context: Context,
    private val dialogRef: Array<AlertDialog?>,
    private val accountStorage: AccountStorage,
    private val groupId: Int,
    private val checkedList: List<AddOptionalParam>,
    private val callback: OptionalCallback?
) : OptionalCallback {
    override fun onGroupCreated(
        groupName: String,
        data: AddGroupResult?,
        error: Int,
        msg: String?
    ) {
        val stringRes =
            if ((error == 0) && (data != null)) R.string.create_group_success else R.string.create_group_failed
        ToastUtils.showLongToast(context, stringRes)

        // A null result stops here after the failure toast, even when error is 0.
        if (data == null) {
            return
        }

        if (error == 0) {
            if (dialogRef[0] != null) {
                dialogRef[0]!!.dismiss()
            }
            // groupId returns as the preselected source, and the new group's id becomes
            // showGroupId.
            accountStorage.showCreateGroupAndAddStocks(
                context,
                groupId,
                data.groupId,
                checkedList,
                callback
            )

            if (accountStorage.dialog != null) {
                accountStorage.dialog!!.dismiss()
            }
            accountStorage.dialog = null
        }
    }

    override fun onStocksMoved(
        newGroupId: Int, oldGroupId: Int,
        checkedList: List<AddOptionalParam>, error: Int, msg: String?
    ) {

        val defaultTxt = ViewUtils.getString(
            context,
            if (error == 0) R.string.move_group_success else R.string.move_group_failed
        )
        // The server message wins over the default text when one is present.
        ToastUtils.showToastMessage(context, msg ?: defaultTxt)

        if (callback != null) {
            callback.onStocksMoved(
                newGroupId,
                oldGroupId,
                checkedList,
                error,
                msg
            )
        }
    }
}
