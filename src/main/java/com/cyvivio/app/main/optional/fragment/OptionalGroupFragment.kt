/*
 * Shows the saved optional groups for editing. The default group is pinned as a greyed, disabled
 * header row, and the other groups sit in a drag-sortable list. A drop reorders the adapter,
 * broadcasts the shifted positions, tells the shared service to move the group, and passes the new
 * comma-joined id order to the group manager. The add button opens a name dialog whose
 * confirmation creates a group. The resulting "action.ADD_OPTIONAL_GROUP" broadcast rebuilds the
 * list, and manager callbacks report results as toasts on the UI thread.
 */
package com.cyvivio.app.main.optional.fragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cyvivio.app.R
import com.cyvivio.app.base.BaseFragment2
import com.cyvivio.app.main.optional.adapter.EditGroupAdapter
import com.cyvivio.app.main.optional.entity.AddGroupResult
import com.cyvivio.app.main.optional.entity.NewOptionalGroup
import com.cyvivio.app.widget.drag.DragSortListView
import unnamed.AppContext
import unnamed.AppUtils
import unnamed.OptionalCallback
import unnamed.OptionalGroupManager
import unnamed.PrintUtils
import unnamed.ReceiverRegistration
import unnamed.UserSessionStore
import unnamed.ViewUtils

class OptionalGroupFragment : BaseFragment2() {

    private var listView: DragSortListView? = null
    private var adapter: EditGroupAdapter? = null
    private var groupManager: OptionalGroupManager? = null
    private var groupReceiver: ReceiverRegistration? = null
    private var currentGroup: NewOptionalGroup? = null
    private var dialog: AlertDialog? = null
    /**
     * Only ever cleared here, when the view is destroyed.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Stays -1 until buildGroupList runs, then holds the service's default group id.
     */
    private var currentIndex = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_group
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the receiver registered in initViews, so group broadcasts stop reaching a
        // fragment whose list views are gone.
        groupReceiver?.unregister()
        clearViewCache()
    }

    override fun initViews(rootView: View?) {
        rootView?.findViewById<TextView>(R.id.tv_add)?.let { textView ->
            textView.setText(R.string.edit_group)
        }
        rootView?.findViewById<TextView>(R.id.tv_hint)?.let { textView ->
            textView.visibility = View.VISIBLE

            textView.setText(R.string.pull_drag_sort_group)
        }
        rootView?.findViewById<TextView>(R.id.tv_action)?.let { textView ->
            textView.setText(R.string.label_add_group)

            textView.setPadding(
                ViewUtils.toPx(context, 20f), textView.paddingTop,
                textView.paddingRight, textView.paddingBottom
            )
        }
        rootView?.findViewById<TextView>(R.id.tv_back)?.setOnClickListener {
            onAddGroupClick(it)
        }
        listView = rootView?.findViewById(R.id.lv_group)

        val deviceId = UserSessionStore.getSessionCode(context)
        groupManager = OptionalGroupManager(deviceId, object : OptionalCallback{
            override fun onAddGroupFailed(
                groupName: String,
                result: AddGroupResult?,
                code: Int,
                msg: String?
            ) {
                // Handles success as well: a non-null result with code 0 shows the success toast
                // and closes the add dialog. Anything else shows the server message, or a generic
                // failure text when it is null.
                post2{
                    if (result != null && code == 0) {
                        showToastRes(R.string.success_add_group)
                        dialog?.dismiss()
                        dialog = null
                    } else {
                        showToast(msg ?: ViewUtils.getString(context, R.string.fail_add_group))
                    }
                }
            }

            override fun onDeleteFailed(code: Int, msg: String?) {
                // A zero code is silent; only non-zero codes produce a toast.
                if (code != 0) {
                    post2 {
                        showToast(msg ?: ViewUtils.getString(context, R.string.fail_optional_delete))
                    }
                }
            }

            override fun onRenameFailed(groupId: Int, newGroupName: String, code: Int, msg: String?) {
                if (code != 0) {
                    post2 {
                        showToast(msg ?: ViewUtils.getString(context, R.string.fail_optional_rename))
                    }
                }

            }

            override fun onModifyFailed(index: Int, code: Int, msg: String?) {
                if (code != 0) {
                    post2 {
                        showToast(msg ?: ViewUtils.getString(context, R.string.fail_optional_modify))
                    }
                }
            }

        })

        // buildGroupList must run here, before bindHeader, because it is what sets currentGroup
        // and currentIndex.
        adapter = EditGroupAdapter(context!!, Handler(Looper.getMainLooper()), buildGroupList().toMutableList())

        // Holder 0 from the adapter is reused as the pinned header row for the default group.
        bindHeader(adapter?.obtainHolder(0, null, null), currentGroup)

        listView!!.apply {
            adapter = this@OptionalGroupFragment.adapter
            setDropListener{f, t->
                onGroupDropped(f, t)
            }
        }

        groupReceiver = ReceiverRegistration.register(context, { context, intent ->
            onGroupsChanged(context, intent)
        }, "action.ADD_OPTIONAL_GROUP")

    }

    private fun broadcastMove(from: Int, to: Int) {
        val intent = Intent("action.MOVE_OPTIONAL_GROUP")
        intent.putExtra("from", from)
        intent.putExtra("to", to)
        AppUtils.sendBroadcast(AppContext.getApp(), intent)
    }

    //拖动分组的处理
    private fun onGroupDropped(from: Int, to: Int) {


        // The adapter is reordered first, so the groups read on the next line already reflect the
        // drop.
        this.adapter!!.moveItem(from, to)
        //排序
        val results = adapter!!.groups
        // Builds the full order with the default group id first, e.g. currentIndex 3 and remaining
        // ids [5, 7] give "3,5,7". Without a valid default the result is "5,7", and with no
        // remaining groups it is just "3".
        val sb = StringBuilder().apply {
            if (isCurrentIndexValid()) {
                append("$currentIndex")
                append(if (results.isNotEmpty()) "," else "")
            }
            results.forEachIndexed { index, group ->
                append(group.id.toString())
                if (index != results.size - 1) {
                    append(",")
                }
            }
        }

        // Positions shift by one when the default group leads the order, e.g. from 0 and to 2 with
        // currentIndex 3 become nf 1 and nt 3.
        val nf = if (isCurrentIndexValid()) {
            from + 1
        } else {
            from
        }
        val nt = if (isCurrentIndexValid()) {
            to + 1
        } else {
            to
        }

        PrintUtils.debugLog.d("编辑分组", "f=$from, t=$to, nf=$nf, nt=$nt, sb=$sb")


        broadcastMove(nf, nt)

        // Listeners are notified first, then the shared service moves the group, and the manager
        // finally receives the id order string.
        OptionalGroupManager.service.moveGroup(nf, nt)

        groupManager!!.deleteGroups(sb.toString())
    }

    private fun buildGroupList(): List<NewOptionalGroup> {
        // Sets currentGroup and currentIndex as a side effect and returns every group except the
        // default one. If the default group is not found in the list, the remove call leaves the
        // list unchanged.
        val groups = OptionalGroupManager.service.getGroups().toMutableList()
        val currentDefaultIndex =
            OptionalGroupManager.service.getDefaultGroupId()
        val currentDefaultGroup = OptionalGroupManager.service.getGroup(currentDefaultIndex)
        currentGroup = currentDefaultGroup
        currentIndex = currentDefaultIndex

        groups.remove(currentDefaultGroup)
        return groups
    }

    private fun isCurrentIndexValid(): Boolean {
        // Both -1, meaning not loaded, and 0 count as having no default group to pin or offset.
        return currentIndex != -1 && currentIndex != 0
    }

    private fun onAddGroupClick(v: View) {
        showAddDialog()
    }

    private fun showAddDialog() {
        val title = ViewUtils.getString(context, R.string.bar_title_add_group2)
        // The dialog is kept in a field so the add-result callback can dismiss it. The second
        // element of the returned pair is the dialog itself.
        dialog = OptionalGroupManager.service.showNameInputDialog(
            context!!,
            title,
            "",
            false
        ) { data, which, _ ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // An empty name shows an error toast and does not call the manager.
                if (!TextUtils.isEmpty(data)) {
                    groupManager!!.createGroup(data!!)
                } else {
                    showToastRes(R.string.error_optional_group_name_empty)
                }
                PrintUtils.debugLog.print("新建分组：$data")
            } else {
                // Any button other than positive closes the dialog and drops the reference.
                dialog?.dismiss()
                dialog = null
            }
        }.second
    }

    private fun bindHeader(holder: EditGroupAdapter.EditGroupViewHolder?, group: NewOptionalGroup?) {
        holder?.let {
            // With a null group the header row is still added, only without the disabled styling.
            if (group != null) {
                it.nameText.text = group.name
                holder.nameText.isEnabled = false
                holder.deleteButton.isEnabled = false
                holder.renameButton.isEnabled = false

                // Each control is disabled and greyed out, so the pinned default group cannot be
                // renamed, deleted or dragged.
                val color = Color.parseColor("#DBDBDB")
                holder.nameText.setTextColor(color)
                (holder.deleteButton.getChildAt(0) as? ImageView)?.apply {
                    setImageResource(R.mipmap.ic_group_disable)
                }
                (holder.renameButton.getChildAt(0) as? ImageView)?.apply {
                    setImageResource(R.mipmap.ic_group_disable)
                }
                (holder.dragButton.getChildAt(0) as? ImageView)?.apply {
                    setImageResource(R.mipmap.ic_group_disable)
                }
            }
            // Sets list-style layout params before the view is attached as a header.
            it.itemView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            listView?.addHeaderView(it.itemView)
        }
    }

    private fun onGroupsChanged(context: Context?, intent: Intent?) {
        // Rebuilds the list from the service, which also refreshes currentGroup and currentIndex.
        adapter?.groups = buildGroupList().toMutableList()
        adapter?.notifyDataSetChanged()

        // Posted so the scroll runs after the list lays out the new data. With the header row
        // occupying position 0, position count is the last group, where a newly added group is
        // expected to appear.
        listView!!.post {
            listView!!.smoothScrollToPosition(adapter!!.count)
        }
    }

    override fun initData() {

    }

    /**
     * 清空所有的缓存的View
     */
    fun clearViewCache() {
        viewCache.clear()
    }
}
