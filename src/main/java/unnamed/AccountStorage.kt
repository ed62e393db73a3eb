/*
 * Keeps the user's watch-list groups in memory and lets dialogs add, move and remove their stocks.
 * Group state lives in the companion, where `groups` fixes the display order, `groupMap` looks
 * groups up by id and `sStockCache` holds the union of all groups' stocks for "watched anywhere"
 * checks. Each mutator updates the structures it touches, and most then broadcast an action Intent
 * that carries the group id. The dialog flows build a group picker, can open a name-input dialog,
 * and hand server work to OptionalGroupManager, whose callbacks reopen the picker after a group is
 * created. OptionalCache reads and writes the groups for each account as an encoded JSON file.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.BadTokenException
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cyvivio.app.R
import com.cyvivio.app.main.market.quotation.MarketUtils
import com.cyvivio.app.main.market.quotation.SimpleStock
import com.cyvivio.app.main.market.util.QuotationUtils
import com.cyvivio.app.main.optional.entity.AddOptionalParam
import com.cyvivio.app.main.optional.entity.NewOptionalBean
import com.cyvivio.app.main.optional.entity.NewOptionalGroup
import com.cyvivio.app.main.optional.entity.OptionalBean
import com.cyvivio.app.main.optional.widget.AllGroupGridLayout
import com.cyvivio.app.main.stats.StatisticsPresenter
import com.cyvivio.app.widget.dialog.CommonDialog
import com.cyvivio.app.widget.dialog.DialogUtils
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray

class AccountStorage {
    /**
     * The name-input dialog opened from a picker. The create-group callbacks dismiss it and set it
     * back to null once a group has been made.
     */
    internal var dialog: AlertDialog? = null

    /**
     * Appends the group, indexes it by id and caches its stocks. The broadcast sits in finally, so
     * listeners hear of the addition even if one of these steps throws.
     */
    @Synchronized
    fun addGroup(data: NewOptionalGroup) {
        try {
            ensureNewOptionalGroups()
            groups.add(data)
            groupMap[data.id] = data
            cacheGroup(data)
        } finally {
            val intent = Intent("action.ADD_OPTIONAL_GROUP")
            intent.putExtra("arg", data.id)
            AppUtils.sendBroadcast(AppHolder.getApplication(), intent)
        }
    }

    /**
     * The group leaves both the list and the id map before the cache is pruned, because the prune
     * keeps only stocks still found in the remaining groups. An unknown id does nothing and sends
     * no broadcast.
     */
    @Synchronized
    fun deleteGroup(groupId: Int) {
        ensureNewOptionalGroups()
        val groupData = findGroup(groupId)
        if (groupData != null) {
            try {
                groups.remove(groupData)
                groupMap.remove(groupId)
                removeGroupStocksFromCache(groupData)
            } finally {
                val intent = Intent("action.DELETE_OPTIONAL_GROUP")
                intent.putExtra("arg", groupId)
                AppUtils.sendBroadcast(AppHolder.getApplication(), intent)
            }
        }
    }

    /**
     * Reorders only the `groups` list and sends no broadcast. Both arguments are used as list
     * positions: with groups [A,B,C], moveGroup(0, 2) removes A and reinserts it at index 2,
     * giving [B,C,A].
     */
    @Synchronized
    fun moveGroup(fromGroupId: Int, toGroupId: Int) {
        ensureNewOptionalGroups()
        val groupData = groups[fromGroupId]
        groups.remove(groupData)
        groups.add(toGroupId, groupData)
    }

    /**
     * The broadcast is in finally, outside the null check, so it goes out with the id and the new
     * name even when no group has that id.
     */
    @Synchronized
    fun renameGroup(groupId: Int, groupName: String) {
        try {
            ensureNewOptionalGroups()
            val group = findGroup(groupId)
            if (group != null) {
                group.name = groupName
            }
        } finally {
            val intent = Intent("action.RENAME_OPTIONAL_GROUP")
            intent.putExtra("arg", groupId)
            intent.putExtra("object", groupName)
            AppUtils.sendBroadcast(AppHolder.getApplication(), intent)
        }
    }

    @Synchronized
    fun addStocks(groupId: Int, stockData: List<NewOptionalBean>) {
        addStocksToGroup(groupId, stockData)
    }

    /**
     * A group that is found loses only the matching stocks. When no group matches and the id is
     * zero or negative, the stocks are removed from every group instead. A positive id that
     * matches no group changes nothing and sends no broadcast.
     */
    @Synchronized
    fun deleteStocks(groupId: Int, stocks: List<SimpleStock>) {
        ensureNewOptionalGroups()
        val group = findGroup(groupId)
        if (group != null && group.stocks != null) {
            try {
                removeStocksFromGroup(group, stocks)
            } finally {
                val intent = Intent("action.DELETE_OPTIONAL_STOCKS")
                intent.putExtra("arg", groupId)
                AppUtils.sendBroadcast(AppHolder.getApplication(), intent)
            }
        } else if (groupId <= 0) {
            try {
                for (newGroup in groups) {
                    removeStocksFromGroup(newGroup, stocks)
                }
            } finally {
                val intent = Intent("action.DELETE_OPTIONAL_STOCKS")
                intent.putExtra("arg", groupId)
                AppUtils.sendBroadcast(AppHolder.getApplication(), intent)
            }
        }
    }

    /**
     * Replaces all state with the given list and rebuilds the cache from scratch, so stocks of
     * dropped groups leave it. Unlike the other mutators, it sends no broadcast.
     */
    @Synchronized
    fun setGroups(newOptionalGroups: List<NewOptionalGroup>) {
        groups.clear()
        groups.addAll(newOptionalGroups)
        sStockCache.clear()
        groupMap.clear()
        for (value in newOptionalGroups) {
            groupMap[value.id] = value
            cacheGroup(value)
        }
    }

    @Synchronized
    fun getGroup(groupId: Int): NewOptionalGroup? {
        ensureNewOptionalGroups()
        return findGroup(groupId)
    }

    /**
     * Returns -1 when index is at or past the end. Only that upper bound is checked, so callers
     * must pass an index of zero or more.
     */
    @Synchronized
    fun getGroupIdAt(index: Int): Int {
        ensureNewOptionalGroups()
        return if (groups.isNotEmpty() && groups.size > index) {
            groups[index].id
        } else -1
    }

    /**
     * Hands back a copy so callers cannot change the shared list. An empty store returns an empty
     * list instead.
     */
    @Synchronized
    fun getGroups(): List<NewOptionalGroup> {
        ensureNewOptionalGroups()
        return if (groups.isNotEmpty()) {
            val copy = ArrayList<NewOptionalGroup>()
            copy.addAll(groups)
            copy
        } else emptyList()
    }

    /**
     * Moves the checked stocks from one group to the front of another. Example: source [A,B,C],
     * target [C], checked B and C. removeList is [B,C] and addList is [B], since C is already in
     * the target, so the source becomes [A] and the target [B,C]. Nothing changes and no broadcast
     * is sent unless both groups exist, and any exception is printed and swallowed.
     */
    @Synchronized
    fun moveStocksToGroup(fromGroupId: Int, toGroupId: Int, checkedList: List<AddOptionalParam>) {
        try {
            ensureNewOptionalGroups()
            val fromGroupData = findGroup(fromGroupId)
            val toGroupData = findGroup(toGroupId)
            val removeList: MutableList<NewOptionalBean> = ArrayList()
            val addList: MutableList<NewOptionalBean> = ArrayList()
            // Indexes the checked stocks by their market-and-code key, so each source stock is
            // tested with one map lookup instead of a list scan.
            val makers = QuotationUtils.groupByKey(checkedList)
            if (fromGroupData != null && toGroupData != null) {
                for (value in fromGroupData.stocks) {
                    if (makers[MarketUtils.buildKey(
                            NumberUtils.parseInt(value.marketCode),
                            value.stockCode
                        )] != null
                    ) {
                        removeList.add(value)
                        if (!toGroupData.stocks.contains(value)) {
                            addList.add(value)
                        }
                    }
                }

                if (!removeList.isEmpty()) {
                    fromGroupData.stocks.removeAll(removeList)
                    if (!addList.isEmpty()) {
                        toGroupData.stocks.addAll(0, addList)
                    }
                }
                val intent = Intent("action.MOVE_GROUP_OPTIONAL_STOCKS")
                intent.putExtra("arg", fromGroupId)
                intent.putExtra("arg1", toGroupId)
                AppUtils.sendBroadcast(AppHolder.getApplication(), intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Moves to index 0 the first stock whose market code equals the stock's market id as text and
     * whose code matches. The loop breaks right after changing the list, so it never keeps
     * iterating over the altered list. The broadcast is sent even when no stock matched.
     */
    @Synchronized
    fun moveStockToTop(groupId: Int, simpleStock: SimpleStock) {
        ensureNewOptionalGroups()
        val group = findGroup(groupId)
        if (group != null && group.stocks != null) {
            try {
                var i = 0
                for (value in group.stocks) {
                    if (TextUtils.equals(value.marketCode, simpleStock.marketId.toString())
                        && TextUtils.equals(
                            value.stockCode,
                            simpleStock.code
                        )
                    ) {
                        val item = group.stocks[i]
                        group.stocks.remove(item)
                        group.stocks.add(0, item)
                        break
                    }
                    i++
                }
            } finally {
                val intent = Intent("action.TOP_OPTIONAL_STOCKS")
                intent.putExtra("arg", groupId)
                AppUtils.sendBroadcast(AppHolder.getApplication(), intent)
            }
        }
    }

    /**
     * Moves a stock by position within one group: with [A,B,C], stockIndex 0 and toIndex 2 removes
     * A and then inserts it at 2, giving [B,C,A]. Out-of-range indices are printed and ignored,
     * but the broadcast with from and to is still sent.
     */
    @Synchronized
    fun moveStockInGroup(groupId: Int, stockIndex: Int, toIndex: Int) {
        ensureNewOptionalGroups()
        val group = findGroup(groupId)
        if (group == null || group.stocks == null) return
        try {
            try {
                val stocks = group.stocks

                val movingItem = stocks[stockIndex]
                stocks.remove(movingItem)
                stocks.add(toIndex, movingItem)
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }
        } finally {
            val intent = Intent("action.MOVE_OPTIONAL_STOCKS")
            intent.putExtra("arg", groupId)
            intent.putExtra("from", stockIndex)
            intent.putExtra("to", toIndex)
            AppUtils.sendBroadcast(AppHolder.getApplication(), intent)
        }
    }

    /**
     * Returns one param for each group stock whose key appears in list, in the group's order
     * rather than the input order. Null market or stock codes become empty strings, and an unknown
     * group gives an empty list.
     */
    @Synchronized
    fun getAddOptionalParams(groupId: Int, list: List<OptionalBean>): List<AddOptionalParam> {
        ensureNewOptionalGroups()
        val group = findGroup(groupId)
        return if (group != null) {
            val params: MutableList<AddOptionalParam> = ArrayList()
            val makers = QuotationUtils.groupByKey(list)
            for (value in group.stocks) {
                if (makers[MarketUtils.buildKey(
                        NumberUtils.parseInt(value.marketCode),
                        value.stockCode
                    )] != null
                ) {
                    params.add(AddOptionalParam(groupId, value.marketCode ?: "", value.stockCode ?: ""))
                }
            }
            params
        } else emptyList()
    }

    /**
     * Answers from the union cache instead of scanning each group.
     */
    fun isStockInAllGroups(marketId: Int, code: String): Boolean {
        return containsStock(sStockCache, marketId, code)
    }

    /**
     * A group id of zero or less means "any group" and is answered from the cache. A positive id
     * that matches no group gives false.
     */
    fun isStockInGroup(groupId: Int, marketId: Int, code: String): Boolean {
        ensureNewOptionalGroups()
        return if (groupId > 0) {
            val group = findGroup(groupId)
            if (group != null) {
                containsStock(group.stocks, marketId, code)
            } else false
        } else {
            isStockInAllGroups(marketId, code)
        }
    }

    @Synchronized
    fun getGroupAt(index: Int): NewOptionalGroup? {
        ensureNewOptionalGroups()
        return if (groups.isNotEmpty() && groups.size > index) {
            groups[index]
        } else null
    }

    /**
     * Returns the id of the first group, in list order, whose isDefault is 1, or -1 if no group is
     * marked.
     */
    @Synchronized
    fun getDefaultGroupId(): Int {
        ensureNewOptionalGroups()
        for (group in groups) {
            if (group != null && group.isDefault == 1) {
                return group.id
            }
        }
        return -1
    }

    /**
     * Wraps the single stock in a one-element list and uses the multi-stock flow.
     */
    fun showAddStockDialog(
        context: Context,
        marketId: Int,
        stockCode: String,
        showGroupId: Int,
        callback: PrivacyStepCallback?
    ) {
        showAddStocksDialog(context, listOf(SimpleStock(marketId, stockCode)), showGroupId, callback)
    }

    /**
     * Looks groups up by id only through groupMap, which addGroup, deleteGroup and setGroups keep
     * in step with `groups`.
     */
    private fun findGroup(groupId: Int): NewOptionalGroup? {
        return if (groupMap.isNotEmpty()) groupMap[groupId] else null
    }

    /**
     * A null or empty list gives false. The market id is compared as decimal text, so a stored
     * market code of "1" matches marketId 1.
     */
    private fun containsStock(
        groupStocks: List<NewOptionalBean>?,
        marketId: Int,
        code: String?
    ): Boolean {
        if (groupStocks != null && !groupStocks.isEmpty()) {
            for (value in groupStocks) {
                if (TextUtils.equals(marketId.toString(), value.marketCode)
                    && TextUtils.equals(code, value.stockCode)
                ) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Shows the group picker for moving checkedList into another group. newGroupId is preselected
     * in the picker and is the first argument to updateGroupStocks, so choosing that same group
     * does nothing. Tapping "create new group" opens the name dialog. After a successful creation,
     * GroupCreateCallback calls this method again with the new group's id as showGroupId.
     */
    fun showCreateGroupAndAddStocks(
        context: Context,
        newGroupId: Int,
        showGroupId: Int,
        checkedList: List<AddOptionalParam>,
        callback: OptionalCallback?
    ) {
        val hint = ViewUtils.getString(context, R.string.optional_group_rename)
        // A one-slot holder, so the callback, which is built before the picker exists, can dismiss
        // the picker once it is stored here.
        val dialogRef = arrayOfNulls<AlertDialog>(1)
        val sessionCode = UserSessionStore.getSessionCode(context)
        val holder = OptionalGroupManager(
            sessionCode,
            GroupCreateCallback(
                context,
                dialogRef,
                this,
                newGroupId,
                checkedList,
                callback
            )
        )

        // The picker reports "create new group" as a null group with BUTTON_NEGATIVE, and OK as
        // the checked group with BUTTON_POSITIVE. Other reports, such as a dismissal, are ignored
        // here.
        dialogRef[0] = createGroupPickerDialog(
            context,
            hint,
            showGroupId,
            newGroupId
        ) { group, which, inputText ->
            if (group == null && which == DialogInterface.BUTTON_NEGATIVE) {
                // Only the dialog half of the returned pair is kept, so the create callbacks can
                // dismiss it after creation succeeds.
                dialog = showNameInputDialog(
                    context,
                    ViewUtils.getString(context, R.string.create_new_group),
                    "",
                    ru = { value, changed, field ->
                        if (changed == DialogInterface.BUTTON_POSITIVE) {
                            // A non-empty name starts creation, and its result arrives in
                            // GroupCreateCallback.onGroupCreated. An empty name only shows a
                            // warning.
                            if (!TextUtils.isEmpty(value)) {
                                holder.createGroup(value!!)
                            } else {
                                ToastUtils.showWarningToast(
                                    context,
                                    R.string.group_name_can_not_empty
                                )
                            }
                        } else {
                            // Any other button closes the name dialog and clears the field, so the
                            // create callbacks find nothing left to dismiss.
                            dialog?.dismiss()
                            dialog = null
                        }
                    }
                ).second
            } else if (group != null && which == DialogInterface.BUTTON_POSITIVE) {
                val id = group.id
                if (newGroupId != id) {
                    holder.updateGroupStocks(newGroupId, id, checkedList)
                }
            }
        }
    }

    /**
     * Shows the group picker for adding stocks, with no group preselected (-1). Picking a group
     * and pressing OK adds the stocks through OptionalGroupManager, whose result reaches
     * StocksAddCallback. Creating a group reopens this picker with the new group shown. Every
     * other picker report is passed to callback.nextStep.
     */
    fun showAddStocksDialog(
        context: Context,
        stocks: List<SimpleStock>,
        showGroupId: Int,
        callback: PrivacyStepCallback?
    ) {
        val dialogRef = arrayOfNulls<AlertDialog>(1)
        val sessionCode = UserSessionStore.getSessionCode(context)
        val holder = OptionalGroupManager(sessionCode, StocksAddCallback(context, callback, dialogRef, this, stocks))
        dialogRef[0] = createGroupPickerDialog(
            context,
            ViewUtils.getString(context, R.string.optional_stocks_adding),
            showGroupId,
            -1,
        ) { group, which, inputText ->
            if (group == null && which == DialogInterface.BUTTON_NEGATIVE) {
                dialog = showNameInputDialog(
                    context,
                    ViewUtils.getString(context, R.string.create_new_group),
                    "",
                    ru = { value, changed, field ->
                        if (changed == DialogInterface.BUTTON_POSITIVE) {
                            if (!TextUtils.isEmpty(value)) {
                                holder.createGroup(value!!)
                            } else {
                                ToastUtils.showWarningToast(
                                    context,
                                    R.string.group_name_can_not_empty
                                )
                            }
                        } else {
                            dialog?.dismiss()
                            dialog = null

                            // Cancelling the name dialog also ends the flow for the caller, which
                            // receives the button and the text.
                            callback?.nextStep(changed, field)
                        }
                    }
                ).second
            } else if (group != null && which == DialogInterface.BUTTON_POSITIVE) {
                holder.addStocks(group.id, stocks)
            } else if (callback != null) {
                // Reached for dismissals (a null group with BUTTON_NEUTRAL from onPickerDismissed)
                // and for OK with no group checked.
                callback.nextStep(which, inputText)
            }
        }
    }

    /**
     * Opens the shared input dialog for a group name and returns its field and dialog. The field
     * gets LengthLimitWatcher to cap the name, and focus and the soft keyboard are requested 300
     * ms later, after the dialog has been shown. ru receives the text, button code and message
     * from the dialog's result callback.
     */
    fun showNameInputDialog(
        context: Context,
        title: String? = "",
        hint: String? = "",
        isZero: Boolean = true,
        ru: OnDialogClickListener<String>?
    ): Pair<EditText, AlertDialog> {

        val hintText = ViewUtils.getString(
            context, R.string.group_name_hint
        )
        val confirmText = ViewUtils.getString(
            context, R.string.confirm
        )

        val pair = DialogUtils.showInputDialog(
            context, title,
            hintText,
            hint,
            ViewUtils.getString(context, R.string.group_name),
            confirmText,
            true,
            5,
            isZero,
            ResultCallback2<String> { data, code, msg -> ru?.onDialogClick(data, code, msg) }
        )

        val editText = pair.first
        editText.addTextChangedListener(LengthLimitWatcher(editText, context))
        editText.postDelayed({ focusEditText(editText) }, 300L)
        return pair
    }

    /**
     * Builds the picker, anchored at the bottom, with a bold "create new group" row above an
     * AllGroupGridLayout, both inside a vertical LinearLayout in a ScrollView. Taps reach ru
     * through the companion helpers. The dialog is returned even if showing it failed.
     */
    private fun createGroupPickerDialog(
        context: Context,
        title: String,
        showGroupId: Int,
        selectedGroupId: Int,
        ru: OnDialogClickListener<NewOptionalGroup>?
    ): AlertDialog {
        val layout = AllGroupGridLayout(
            context,
            showGroupId,
            selectedGroupId
        )
        val tvAdd = TextView(context)
        tvAdd.text = context.getString(R.string.create_new_group)
        tvAdd.compoundDrawablePadding = ViewUtils.dpToPx(context, 8f)
        tvAdd.setCompoundDrawablesWithIntrinsicBounds(
            ViewUtils.getThemeDrawable(
                context,
                R.attr.ic_optional_more
            ), null, null, null
        )
        tvAdd.setOnClickListener { view: View? ->
            onAddGroupClicked(ru, view)
        }

        tvAdd.textSize = 16f
        tvAdd.setTextColor(ViewUtils.getThemeColor(context, R.attr.main_color))
        tvAdd.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        val contentLayout = LinearLayout(context)
        contentLayout.orientation = LinearLayout.VERTICAL
        val scrollView = ScrollView(context)
        scrollView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        contentLayout.addView(tvAdd)
        contentLayout.addView(layout)
        // The cast succeeds because addView has already given the row LinearLayout params, which
        // would not exist before it was added. The margins line the row up with the grid's item
        // spacing.
        val lp = tvAdd.layoutParams as? LinearLayout.LayoutParams
        if (lp != null) {
            lp.setMargins(
                layout.itemMarginStartEnd,
                layout.itemMarginTopBottom,
                0,
                layout.itemMarginTopBottom
            )
        }
        scrollView.addView(contentLayout)
        val builder = CommonDialog.Builder(context)
        builder.setTitle(title)
        builder.setCloseButtonVisible(true)
        builder.setPositiveBackground(Color.TRANSPARENT)
        builder.setPositiveTextColor(ViewUtils.getThemeColor(context, R.attr.main_color))
        builder.setDismissOnPositive(false)
        builder.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
        builder.setPositiveTextRes(R.string.dialog_ok_tv)
        builder.setCustomView(scrollView)
        builder.setBackground(R.color.Black)
        builder.setOnDismissListener { dialog: DialogInterface? ->
            onPickerDismissed(ru, dialog)
        }
        // OK passes the checked group on, and onPickerConfirmed then dismisses the dialog itself.
        builder.setClickListener { dialog: DialogInterface?, changed: Int ->
            onPickerConfirmed(ru, layout, dialog, changed)
        }

        val dialog: AlertDialog = builder.create()
        // BadTokenException is thrown when the context's window can no longer host a dialog, for
        // example a finishing activity. It is printed, and the unshown dialog is still returned.
        try {
            val window = dialog.window
            window?.setGravity(Gravity.BOTTOM)
            dialog.show()

        } catch (e: BadTokenException) {
            e.printStackTrace()
        }
        // window弹出之后
        scrollView.post {
            // Posted so the grid is filled and the scroll height is fixed only after the dialog's
            // window is up.
            adjustPickerHeight(
                context,
                layout,
                scrollView
            )
        }

        return dialog
    }

    private fun focusEditText(editText: EditText) {
        showSoftKeyboard(editText)
    }

    /**
     * Makes the field focusable in touch mode before requesting focus, then asks the input method
     * service to show the keyboard. A null field is ignored.
     */
    private fun showSoftKeyboard(editText: EditText?) {
        if (editText != null) {
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
            val inputManager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputManager?.showSoftInput(editText, 0)
        }
    }

    /**
     * Must run after the group has left `groups`: a stock stays cached while any remaining group
     * still holds it.
     */
    private fun removeGroupStocksFromCache(group: NewOptionalGroup) {
        val stocks = group.stocks
        if (!stocks.isEmpty()) {
            sStockCache.removeAll(stocks.filter { !isStockInAnyGroup(it) })
        }
    }

    /**
     * Relies on NewOptionalBean equality, the same test that cacheGroup and addStocksToGroup use
     * against the cache.
     */
    private fun isStockInAnyGroup(stock: NewOptionalBean): Boolean =
        groups.any { it?.stocks?.contains(stock) == true }

    /**
     * Removes the stocks whose market-and-code key is in checkedList, then drops from the cache
     * only those that no group still holds. The removal must come first, or this group itself
     * would keep them cached.
     */
    private fun removeStocksFromGroup(group: NewOptionalGroup, checkedList: List<SimpleStock>) {
        val groupStocks = group.stocks
        val removeList: MutableList<NewOptionalBean> = ArrayList()
        val makers = QuotationUtils.groupByKey(checkedList)
        for (value in groupStocks) {
            if (makers[MarketUtils.buildKey(
                    NumberUtils.parseInt(value.marketCode),
                    value.stockCode
                )] != null
            ) {
                removeList.add(value)
            }
        }
        groupStocks.removeAll(removeList)
        sStockCache.removeAll(removeList.filter { !isStockInAnyGroup(it) })
    }

    /**
     * Prepends, in input order, the stocks the group lacks, and appends to the cache the stocks it
     * lacks. Example: group [A,B] with stockData [C,A] becomes [C,A,B]. An unknown group changes
     * nothing, but finally still sends the broadcast.
     */
    private fun addStocksToGroup(groupId: Int, stockData: List<NewOptionalBean>) {
        try {
            ensureNewOptionalGroups()
            val groupData = findGroup(groupId)
            val tempData = ArrayList<NewOptionalBean>()
            val cacheData = ArrayList<NewOptionalBean>()
            if (groupData != null) {
                for (value in stockData) {
                    if (!groupData.stocks.contains(value)) {
                        tempData.add(value)
                    }
                    if (!sStockCache.contains(value)) {
                        cacheData.add(value)
                    }
                }

                //本地储存的修改增加到list头
                if (!tempData.isEmpty()) {
                    groupData.stocks.addAll(0, tempData)
                }
                if (!cacheData.isEmpty()) {
                    sStockCache.addAll(cacheData)
                }
            }
        } finally {
            val intent = Intent("action.ADD_OPTIONAL_STOCKS")
            intent.putExtra("arg", groupId)
            AppUtils.sendBroadcast(AppHolder.getApplication(), intent)
        }
    }

    /**
     * Adds each stock not yet cached, so the cache stays a duplicate-free union of all groups'
     * stocks.
     */
    private fun cacheGroup(group: NewOptionalGroup) {
        val stocks = group.stocks
        if (!stocks.isEmpty()) {
            for (value in stocks) {
                if (!sStockCache.contains(value)) {
                    sStockCache.add(value)
                }
            }
        }
    }

    /**
     * Loads nothing. When no groups are held it only broadcasts that there is no cache, and the
     * caller goes on with the empty state.
     */
    private fun ensureNewOptionalGroups() {
        if (groups.isEmpty()) {
            AppUtils.sendBroadcastAction(AppHolder.getApplication(), "action.NO_OPTIONAL_GROUP_CACHE")
        }
    }

    /** The group that the quote rows' watch-list toggle adds to and removes from: the default group. */
    val currentGroupId: Int
        get() = getDefaultGroupId()

    /**
     * A missing group passes null to containsStock and so yields false. Unlike isStockInGroup, a
     * non-positive id is not treated as "all groups".
     */
    @Synchronized
    fun isInOptional(groupId: Int, marketId: Int, code: String?): Boolean =
        containsStock(findGroup(groupId)?.stocks, marketId, code)

    /** Whether any group holds the stock (search results mark it as added). */
    @Synchronized
    fun isOptional(marketId: Int, code: String?): Boolean =
        groups.any { containsStock(it?.stocks, marketId, code) }

    /**
     * Persists groups as JSON text, encoded with StringCodec, in a GBK file named after the
     * account plus "_optionals.txt". array holds what writeCache writes, and readCache passes what
     * it reads to OptionalGroupManager.service.setGroups.
     */
    class OptionalCache(private var array: JSONArray) : BaseCache<NewOptionalGroup>() {

        @Synchronized
        override fun readCache(context: Context, fileNameOnly: String) {
            try {
                val builder = FileUtils.readFileTextGbk(
                    FileUtils.getFileInFilesDir(context, fileNameOnly + "_optionals.txt").absolutePath
                )
                if (builder != null) {
                    val content = StringCodec.decode(builder.toString())
                    val list = JsonUtils.parseList(JSONArray(content), NewOptionalGroup::class.java)
                    // An empty or unparsable result leaves the current groups untouched, and
                    // errors are only logged.
                    if (list != null && !list.isEmpty()) {
                        dataList.clear()
                        OptionalGroupManager.service.setGroups(list)
                    }
                    Logger.d(
                        "NewOptionalHelper\$OptionalCache",
                        "读取自选分组完成！" + fileNameOnly
                    )
                } else {
                    Logger.e(
                        "NewOptionalHelper\$OptionalCache",
                        "读取自选分组失败，原因：没有缓存," + fileNameOnly
                    )
                }
            } catch (e: Exception) {
                Logger.e(
                    "NewOptionalHelper\$OptionalCache",
                    "读取自选分组失败，原因" + e.message + ", " + fileNameOnly,
                    e
                )
            }
        }

        /**
         * Writes through the shared OptionalGroupManager.emptyParams instance, not this one. Its
         * array is replaced, and it is then written under the current user account name.
         * Null-pointer and other failures are logged, not thrown.
         */
        fun saveGroups(context: Context, newArray: JSONArray) {
            try {
                OptionalGroupManager.emptyParams.array = newArray
                val cache = OptionalGroupManager.emptyParams
                val account = UserSessionStore.getUserAccount(context)
                cache.writeCache(context, account)
            } catch (e: NullPointerException) {
                Logger.e("NewOptionalHelper\$OptionalCache", "缓存分组数据空异常>>" + e)
            } catch (e: Exception) {
                Logger.e("NewOptionalHelper\$OptionalCache", "缓存分组数据其他异常>>" + e)
            }
        }

        @Synchronized
        override fun writeCache(context: Context, fileNameOnly: String) {
            try {
                // The file lives in the app's files directory. A failure is reported to statistics
                // and logged instead of thrown.
                val file = FileUtils.getFileInFilesDir(context, fileNameOnly + "_optionals.txt")
                val content = StringCodec.encode(array.toString())
                FileUtils.writeGbkText(file.absolutePath, content, false)
                Logger.d(
                    "NewOptionalHelper\$OptionalCache",
                    "用户" + fileNameOnly + "写入自选分组缓存完成"
                )
            } catch (e: Exception) {
                StatisticsPresenter.statisticsMessage(
                    context,
                    "用户" + fileNameOnly + "写入自选分组失败，原因>>" + e
                )
                Logger.e(
                    "NewOptionalHelper\$OptionalCache",
                    "用户" + fileNameOnly + "写入自选分组失败，原因>>" + e
                )
            }
        }
    }

    companion object {
        /**
         * Groups in display order. Being a copy-on-write list, it is iterated over a snapshot, as
         * isStockInAnyGroup and isOptional do.
         */
        private val groups = CopyOnWriteArrayList<NewOptionalGroup>()
        /**
         * Union of all groups' stocks, each held at most once by equality, which answers "in any
         * group" checks without scanning the groups.
         */
        private val sStockCache: MutableList<NewOptionalBean> = ArrayList()
        /**
         * Id-to-group index used by findGroup. It is kept in step with `groups` but is not
         * reordered by moveGroup.
         */
        private val groupMap: MutableMap<Int, NewOptionalGroup> = LinkedHashMap()

        /**
         * The add-group row reports a null group with BUTTON_NEGATIVE, which the picker listeners
         * read as "create a new group".
         */
        private fun onAddGroupClicked(
            ru: OnDialogClickListener<NewOptionalGroup>?,
            view: View?
        ) {
            ru?.onDialogClick(null, DialogInterface.BUTTON_NEGATIVE, "createGroup")
        }

        private fun onPickerDismissed(
            ru: OnDialogClickListener<NewOptionalGroup>?,
            dialog: DialogInterface?
        ) {
            ru?.onDialogClick(null, DialogInterface.BUTTON_NEUTRAL, "dismiss")
        }

        /**
         * Only OK forwards the checked group, which may be null. Every button then closes the
         * dialog.
         */
        private fun onPickerConfirmed(
            ru: OnDialogClickListener<NewOptionalGroup>?,
            layout: AllGroupGridLayout,
            dialog: DialogInterface?,
            changed: Int
        ) {
            if (changed == DialogInterface.BUTTON_POSITIVE && ru != null) {
                ru.onDialogClick(layout.getCheckedOptionalGroup(), changed, "click ok")
            }
            dialog?.dismiss()
        }

        /**
         * Fills the grid and then fixes the scroll view at 160 dp, so a long group list scrolls
         * instead of growing the sheet.
         */
        private fun adjustPickerHeight(
            context: Context,
            layout: AllGroupGridLayout,
            scrollView: ScrollView
        ) {
            val hMax = ViewUtils.dpToPx(context, 160f)

            layout.populate()
            // scrollView 高度限制
            val layoutParams = scrollView.layoutParams
            if (layoutParams != null) {
                layoutParams.height = hMax
                scrollView.layoutParams = layoutParams
            }
        }
    }
}
