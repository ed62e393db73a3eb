/*
 * Each override of OptionalStockCallback calls its named methods in a set order, all with the same
 * arguments, so a listener that overrides two of those names is told twice about one result. Some
 * results also split on code: a nonzero code also reaches a failure method. Overriding a method
 * that calls others replaces the whole chain under it.
 */
package unnamed;

import com.cyvivio.app.main.market.quotation.SimpleStock;
import com.cyvivio.app.main.optional.entity.AddGroupResult;
import com.cyvivio.app.main.optional.entity.AddOptionalParam;
import com.cyvivio.app.main.optional.entity.NewOptionalBean;
import com.cyvivio.app.main.optional.entity.NewOptionalGroup;

import java.util.List;

/**
 * An {@link OptionalStockCallback} whose results a caller takes by overriding only what it needs.
 * Each result of the watch-list service is handed on to the names its listeners override
 * (onGroupsCreated to onGroupsLoaded, onOptionalStocksLoaded to onStocksLoaded / onDeleteResult /
 * onComplete / onResult / onStockListResult, ...); everything not overridden does nothing.
 */
public interface OptionalCallback extends OptionalStockCallback {

    // ===== 添加自选 =====

    @Override
    default void onOptionalListFetched(List<NewOptionalBean> options, int code, String message) {
        // The five names run in this order on every add result, success or not; nothing here
        // checks code, so each listener has to test it itself.
        onStocksAdded(options, code, message);
        onAddResult(options, code, message);
        onOptionalListResult(options, code, message);
        onOptionalAdded(options, code, message);
        onAddStocksFinished(options, code, message);
    }

    default void onStocksAdded(List<NewOptionalBean> stocks, int code, String message) {
    }

    default void onAddResult(List<NewOptionalBean> data, int errorCode, String errorMessage) {
    }

    default void onOptionalListResult(List<NewOptionalBean> data, int status, String message) {
    }

    default void onOptionalAdded(List<NewOptionalBean> list, int status, String msg) {
    }

    default void onAddStocksFinished(List<NewOptionalBean> newAddStocks, int error, String msg) {
    }

    // ===== 删除自选 =====

    @Override
    default void onOptionalStocksLoaded(int groupId, List<? extends SimpleStock> options, int code, String message) {
        // The same fan-out for a group's stock list: all five receive the same groupId, list, code
        // and message, whatever names their parameters carry.
        onStocksLoaded(groupId, options, code, message);
        onDeleteResult(groupId, options, code, message);
        onComplete(groupId, options, code, message);
        onResult(groupId, options, code, message);
        onStockListResult(groupId, options, code, message);
    }

    default void onStocksLoaded(int groupId, List<? extends SimpleStock> stocks, int code, String message) {
    }

    default void onDeleteResult(int groupId, List<? extends SimpleStock> stocks, int errorCode, String errorMessage) {
    }

    default void onComplete(int type, List<? extends SimpleStock> otherList, int result, String msg) {
    }

    default void onResult(int type, List<? extends SimpleStock> list, int code, String message) {
    }

    default void onStockListResult(int code, List<? extends SimpleStock> stocks, int status, String message) {
    }

    // ===== 分组排序 =====

    @Override
    default void onOptionalStocksCleared(int groupId, String message) {
    }

    /**
     * The two-argument onGroupRenamed is the interface's own result and does nothing here; it is a
     * different overload from the four-argument one that onStockGroupModified calls.
     */
    @Override
    default void onGroupRenamed(int groupId, String message) {
    }

    // ===== 分组改名 =====

    @Override
    default void onStockGroupModified(int groupId, String newName, int code, String message) {
        // The rename result goes to onGroupRenamed whatever the code, and a nonzero code also
        // reaches onRenameFailed, so a failed rename is seen by both.
        onGroupRenamed(groupId, newName, code, message);
        if (code != 0) {
            onRenameFailed(groupId, newName, code, message);
        }
    }

    default void onGroupRenamed(int groupId, String newGroupName, int code, String message) {
    }

    default void onRenameFailed(int groupId, String newGroupName, int code, String msg) {
    }

    // ===== 新建分组 =====

    @Override
    default void onGroupAdded(String groupName, AddGroupResult result, int code, String message) {
        // All three run in this order with the same arguments, so a listener of onAddGroupFailed
        // has to test code to tell a failure from a success.
        onAddGroupResult(groupName, result, code, message);
        onGroupCreated(groupName, result, code, message);
        // also on success: its listener (OptionalGroupFragment) closes the new-group dialog there
        onAddGroupFailed(groupName, result, code, message);
    }

    default void onAddGroupResult(String groupName, AddGroupResult group, int resultCode, String errorMessage) {
    }

    default void onGroupCreated(String groupName, AddGroupResult data, int error, String msg) {
    }

    default void onAddGroupFailed(String groupName, AddGroupResult result, int code, String msg) {
    }

    // ===== 分组列表 =====

    @Override
    default void onGroupsCreated(List<NewOptionalGroup> groups, int code, String message) {
        onGroupsLoaded(groups, code, message);
    }

    default void onGroupsLoaded(List<NewOptionalGroup> groups, int code, String message) {
    }

    // ===== 移动自选 =====

    @Override
    default void onOptionalStocksAdded(int stockGroupId, int status, List<AddOptionalParam> optionalResultList, int code, String message) {
        // stockGroupId and status become onStocksMoved's first two arguments, and through it
        // onResult's, purely by position. onModifyFailed runs only for a nonzero code, with
        // stockGroupId as its first argument.
        onStocksMoved(stockGroupId, status, optionalResultList, code, message);
        if (code != 0) {
            onModifyFailed(stockGroupId, code, message);
        }
    }

    default void onResult(int successCount, int totalCount, List<AddOptionalParam> stocks, int optionalCode, String optionalMessage) {
    }

    /**
     * By default this calls the five-argument onResult, so a listener that overrides onStocksMoved
     * no longer reaches onResult unless its override calls the default.
     */
    default void onStocksMoved(int newGroupId, int oldGroupId, List<AddOptionalParam> checkedList, int error, String msg) {
        onResult(newGroupId, oldGroupId, checkedList, error, msg);
    }

    default void onModifyFailed(int index, int code, String msg) {
    }

    // ===== 置顶 =====

    @Override
    default void onStockMoved(int targetGroupId, SimpleStock simpleStock, int code, String message) {
    }

    // ===== 删除分组 =====

    @Override
    default void onGroupDeleted(int stockGroupId, int code, String message) {
        // Only a failed delete is passed on; a delete with code 0 reaches no method of this
        // interface.
        if (code != 0) {
            onDeleteFailed(code, message);
        }
    }

    default void onDeleteFailed(int code, String msg) {
    }
}
