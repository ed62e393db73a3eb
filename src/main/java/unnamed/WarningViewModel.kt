/*
 * Exposes warning queries and additions to the UI as LiveData. Each request goes to a
 * QuoteRequestApi built for the secondary host, with 3 as its last argument. Results come through
 * DataListCallback methods and are posted with postValue, so those callbacks need not run on the
 * main thread. Deletion reports a Boolean through a caller-supplied lambda instead.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cyvivio.app.base.AppConfig
import com.cyvivio.app.main.market.quotation.QuoteRequestApi
import com.cyvivio.app.main.user.model.Result

class WarningViewModel : ViewModel() {
    /**
     * Holds the single warning from queryWarning, or null when that query is empty or fails.
     */
    val singleWarning = MutableLiveData<DzWarnBean?>()
    /**
     * Result of addWarning: the submitted bean on a data response, null on empty or error.
     */
    val warningResult = MutableLiveData<Result<DzWarnBean>>()
    /**
     * Result of queryHistoryWarnings with the server code and message; the list is null on empty
     * or error.
     */
    val warningList = MutableLiveData<Result<List<DzWarnBean>?>>()
    private val repository = QuoteRequestApi(AppConfig.getSecondaryHost())

    /**
     * Both a returned list with code 0 and an empty list count as a successful delete; a non-zero
     * code or an error reports false.
     */
    class DeleteWarningCallback(private val callback: (Boolean) -> Unit) :
        DataListCallback<String> {
        // The list content is ignored; only the code decides the outcome.
        override fun onUpdateDataList(list: List<String>?, code: Int, msg: String?) {
            if (code != 0) {
                AppLogger.Logger.info("删除通知历史预警失败")
                callback(false)
                return
            }
            AppLogger.Logger.info("删除通知历史预警成功")
            callback(true)
        }

        override fun onUpdateEmptyList(msg: String?) {
            AppLogger.Logger.info("删除通知历史预警成功")
            callback(true)
        }

        override fun onUpdateError(code: Int, msg: String?) {
            AppLogger.Logger.info("删除通知历史预警失败")
            callback(false)
        }
    }


    /**
     * 删除预警历史
     * @param recIds 要删除的预警记录Id
     */
    fun deleteWarnings(context: Context, recIds: List<Long>, callback: (Boolean) -> Unit) {
        // The outcome reaches the lambda through DeleteWarningCallback and is not posted to any
        // LiveData here.
        repository.queryNewsIds(context, recIds, DeleteWarningCallback(callback), 3)
    }

    /**
     * 查询历史预警
     */
    fun queryHistoryWarnings(
        context: Context, id: Int, code: String
    ) {
        repository.queryFile(context, id, code,
            object : DataListCallback<DzWarnBean> {
                override fun onUpdateDataList(list: List<DzWarnBean>?, code: Int, msg: String?) {
                    // The server code and message are posted as given, without checking the code.
                    warningList.postValue(Result(code, msg, list))

                }

                override fun onUpdateEmptyList(msg: String?) {
                    // An empty response is posted as code 0 with a null list, while it is logged
                    // as a failure.
                    warningList.postValue(Result(0, msg, null))
                    AppLogger.Logger.error("查询历史触发通知预警失败", msg.toString())

                }

                override fun onUpdateError(code: Int, msg: String?) {
                    warningList.postValue(Result(code, msg, null))
                    AppLogger.Logger.error("查询历史触发通知预警失败", "$code, $msg")
                }

            }, 3)
    }

    /**
     * 查询一条预警
     */
    fun queryWarning(context: Context, id: Int, code: String) {
        repository.queryFileList(context, id, code,
            object : DataListCallback<DzWarnBean> {
                override fun onUpdateDataList(
                    list: List<DzWarnBean>?,
                    code: Int,
                    msg: String?
                ) {
                    // A null or empty list posts nothing, so singleWarning keeps its previous
                    // value. Otherwise only the first element is posted, and a null first element
                    // is replaced by a default DzWarnBean.
                    if (!list.isNullOrEmpty()) {
                        singleWarning.postValue(list[0] ?: DzWarnBean())
                    }
                }

                override fun onUpdateEmptyList(msg: String?) {
                    singleWarning.postValue(null)
                    AppLogger.Logger.error("查询通知预警失败", msg.toString())
                }

                override fun onUpdateError(resultCode: Int, msg: String?) {
                    singleWarning.postValue(null)
                    AppLogger.Logger.error("查询通知预警失败", "$resultCode,$msg")
                }
            }, 3)
    }

    fun addWarning(warningBean: DzWarnBean) {
        repository.queryFileInfo(warningBean, object : DataListCallback<String> {
            override fun onUpdateDataList(list: List<String>?, code: Int, msg: String?) {
                // Posts the bean that was sent, not anything from the response list, together with
                // the unchecked response code.
                warningResult.postValue(Result(code, msg, warningBean))
                AppLogger.Logger.info("添加通知预警成功")
            }

            override fun onUpdateEmptyList(msg: String?) {
                // An empty response counts as a failure here with code -1, unlike
                // queryHistoryWarnings, which posts code 0.
                warningResult.postValue(Result(-1, msg, null))
                AppLogger.Logger.info("添加通知预警失败")
            }

            override fun onUpdateError(code: Int, msg: String?) {
                warningResult.postValue(Result(code, msg, null))
                AppLogger.Logger.info("添加通知预警失败")
            }
        }, 3)
    }

}
