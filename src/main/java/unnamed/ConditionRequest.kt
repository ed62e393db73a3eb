/*
 * Base for requests that report message function code 111 and pass a URL and optional request id
 * up to DZRequest. The nested enum gives fixed numeric codes, 1 through 12, for adding, querying
 * and deleting conditions, rebound conditions and their trigger history.
 */
package unnamed

import dz.app.quote.DZRequest

abstract class ConditionRequest(url: String, reqId: String?) :
    DZRequest(url, reqId) {

    enum class ConditionOperation(private val code: Int) {
        ADD(1),
        QUERY(2),
        QUERY_ALL(3),
        DELETE(4),
        DELETE_CONDITION_BY_HISTORY(5),

        /**
         * 添加条件
         */
        ADD_CONDITION(6),

        /**
         * 添加反弹条件
         */
        ADD_REBOUND_CONDITION(7),

        /**
         * 删除条件
         */
        DELETE_CONDITION(8),

        /**
         * 删除反弹条件
         */
        DELETE_REBOUND_CONDITION(9),

        /**
         * 查询条件触发记录
         */
        QUERY_HISTORY(10),

        /**
         * 查询所有条件触发记录
         */
        QUERY_ALL_HISTORY(11),

        /**
         * 删除条件触发记录
         */
        DELETE_HISTORY(12);

        /**
         * Returns the constructor value, so each constant has one fixed number; for example
         * QUERY_HISTORY gives 10.
         */
        fun getCode(): Int {
            return code
        }
    }

    override fun getMf(): Int {
        return 111
    }
}
