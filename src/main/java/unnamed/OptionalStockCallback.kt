/*
 * Receives the results of the user's optional stock and group operations, with one method per
 * operation. Most callbacks carry a code and an optional message alongside the affected group id
 * or data. onOptionalStocksCleared and onGroupRenamed carry only the group id and the message.
 */
package unnamed

import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.optional.entity.AddGroupResult
import com.cyvivio.app.main.optional.entity.AddOptionalParam
import com.cyvivio.app.main.optional.entity.NewOptionalBean
import com.cyvivio.app.main.optional.entity.NewOptionalGroup

/**
 * 用户自选股回调接口
 */
interface OptionalStockCallback {
    // 删除自选，修改自选，移动自选，添加自选，获取分组自选回调，清空自选回调
    fun onOptionalListFetched(options: List<NewOptionalBean>,code: Int, message: String?)
    fun onOptionalStocksLoaded(groupId: Int, options: List<SimpleStock>, code: Int, message: String?)
    fun onOptionalStocksCleared(groupId: Int, message: String?)
    fun onStockGroupModified(groupId: Int, newName: String, code: Int, message: String?)
    fun onGroupAdded(groupName: String, result: AddGroupResult?, code: Int, message: String?)
    fun onGroupRenamed(groupId: Int, message: String?)
    fun onGroupsCreated(groups:MutableList<NewOptionalGroup>,code: Int, message: String?)
    /**
     * Reports the target group, a status and the per-stock parameters used for the add.
     */
    fun onOptionalStocksAdded(stockGroupId: Int, status: Int, optionalResultList: MutableList<AddOptionalParam>, code: Int, message:String?)
    fun onStockMoved(targetGroupId: Int, simpleStock: SimpleStock, code: Int, message: String?)
    fun onGroupDeleted(stockGroupId: Int, code: Int, message: String?)
}
