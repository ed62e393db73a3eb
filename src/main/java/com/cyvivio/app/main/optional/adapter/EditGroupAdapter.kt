/*
 * A ListView adapter shows a mutable list of groups, each row offering delete and rename. getView
 * delegates to obtainHolder, which reuses the holder stored in the row's tag and rebinds the name
 * and click listeners for the current group. Rename and delete are refused for default groups,
 * confirmed in a dialog, and then sent through a new OptionalGroupManager with a callback. The
 * callback posts every list change, notifyDataSetChanged call and toast onto the supplied handler.
 * moveItem reorders the shared list directly.
 */
package com.cyvivio.app.main.optional.adapter

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cyvivio.app.R
import com.cyvivio.app.main.optional.entity.NewOptionalGroup
import com.cyvivio.app.widget.dialog.DialogUtils
import unnamed.OptionalCallback
import unnamed.OptionalGroupManager
import unnamed.ThemeUtil
import unnamed.ToastUtils
import unnamed.UserSessionStore
import unnamed.ViewUtils

class EditGroupAdapter(val context: Context, val handler: Handler, var groups: MutableList<NewOptionalGroup>) : BaseAdapter() {

    /**
     * Looks up the four row views once per inflated row. The !! throws if the row layout lacks any
     * of these ids.
     */
    class EditGroupViewHolder(val itemView: View) {

        val nameText: TextView
        val deleteButton: FrameLayout
        val renameButton: FrameLayout
        val dragButton: FrameLayout

        init {
            nameText = itemView.findViewById(R.id.oge_item_group_name_id)!!
            deleteButton = itemView.findViewById(R.id.oge_item_delete_id)!!
            renameButton = itemView.findViewById(R.id.oge_item_rename_id)!!
            dragButton = itemView.findViewById(R.id.oge_item_drag_id)!!
        }

    }

    /**
     * Inflates with attachToRoot false only when no recycled view is given; otherwise the holder
     * comes from the recycled view's tag. Listeners are reattached on every call, so a recycled
     * row always acts on the group now at this position.
     */
    fun obtainHolder(position: Int, convertView: View?, parent: ViewGroup?): EditGroupViewHolder {
        var holder: EditGroupViewHolder
        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            val newConvertView = inflater.inflate(R.layout.item_optional_group_edit, parent, false)
            holder = EditGroupViewHolder(newConvertView)
            newConvertView.tag = holder
        } else {
            holder = convertView.tag as EditGroupViewHolder
        }
        // With an empty list the holder is returned unbound, so getting the group by position
        // cannot fail.
        if (groups.isEmpty()) {
            return holder
        }
        val group = groups[position]
        holder.nameText.text = group.name
        // The listeners capture the group object rather than the position, so a later delete or
        // move does not make them act on another row.
        holder.deleteButton.setOnClickListener { v -> onDeleteClicked(group, v) }
        holder.renameButton.setOnClickListener { v -> onRenameClicked(group, v) }
        return holder
    }

    override fun getCount(): Int {
        return groups.size
    }

    override fun getItem(position: Int): Any {
        return groups[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is just the position, so a row's id changes after moveItem or a delete.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return obtainHolder(position, convertView, parent).itemView
    }

    private fun onRenameClicked(group: NewOptionalGroup, v: View) {
        confirmRename(group)
    }

    /**
     * Holds the open rename dialog so the rename callback can dismiss it. Each confirmRename call
     * replaces it.
     */
    private var dialog: AlertDialog? = null

    private fun confirmRename(group: NewOptionalGroup) {
        if (group.isDefault == 1) {
            ToastUtils.show(context, R.string.warn_cant_rename_default_group)
            return
        }
        // The dialog reference is the second value of the pair that showNameInputDialog returns.
        // Its lambda receives the entered name and the pressed button.
        val title = ViewUtils.getString(context, R.string.optional_group_rename_title)
        // 显示重命名输入框

        dialog = OptionalGroupManager.service.showNameInputDialog(context, title, group.name, false) { newName, which, _ ->
            if (which == AlertDialog.BUTTON_POSITIVE) {
                // An empty name on the positive button sends nothing and leaves the dialog open.
                if (!TextUtils.isEmpty(newName)) {
                    OptionalGroupManager(UserSessionStore.getSessionCode(context), object : OptionalCallback {
                        override fun onGroupRenamed(groupId: Int, newGroupName: String, code: Int, message: String?) {
                            // A success for a different group id is ignored with no toast. On
                            // failure the dialog stays open, so the user can try again.
                            if (code == 0 && group.id == groupId) {
                                group.name = newGroupName;
                                handler.post {
                                    notifyDataSetChanged();
                                    ToastUtils.show(context, R.string.optional_group_rename_success);
                                    dialog?.dismiss()
                                    this@EditGroupAdapter.dialog = null
                                }
                            } else if (code != 0) {
                                handler.post {
                                    ToastUtils.show(context, R.string.optional_group_rename_failed);
                                }
                            }
                        }
                    }).renameGroup(group.id, newName!!)
                }
            } else {
                // Any non-positive button closes the dialog and clears the reference.
                dialog?.dismiss()
                this@EditGroupAdapter.dialog = null
            }
        }.second
    }

    private fun onDeleteClicked(group: NewOptionalGroup, v: View) {
        confirmDelete(group)
    }

    private fun confirmDelete(group: NewOptionalGroup) {
        if (group.isDefault == 1) {
            ToastUtils.show(context, R.string.warn_cant_delete_default_group)
            return
        }
        val title = ViewUtils.getString(context, R.string.optional_group_delete_title)
        val prefix = ViewUtils.getString(context, R.string.optional_group_delete_tip)
        val positive = ViewUtils.getString(context, R.string.cancel)
        val negative = ViewUtils.getString(context, R.string.ok)
        // Only the suffix depends on ThemeUtil.isSystemNightMode. For a group named Tech, desc is
        // the prefix, then "Tech" in quotes, then the suffix.
        val postfix = if (ThemeUtil.isSystemNightMode(context)) "嗎？" else "吗？"
        val desc = prefix + "\"" + group.name + "\"" + postfix
        // Only BUTTON_POSITIVE triggers the request; other buttons leave the list untouched.
        DialogUtils.showTitledDialog(context, desc, title, positive, negative, true) { dialog, which, editText ->
            if (which == AlertDialog.BUTTON_POSITIVE) {
                val m = OptionalGroupManager(UserSessionStore.getSessionCode(context), object : OptionalCallback {
                    override fun onGroupDeleted(groupId: Int, code: Int, message: String?) {
                        if (code == 0 && group.id == groupId) {
                            // The group leaves the local list only on success for this id, in
                            // the same handler post that refreshes the view.
                            handler.post {
                                groups.remove(group)
                                notifyDataSetChanged()
                                ToastUtils.show(context, R.string.optional_group_delete_success)
                            }
                        } else if (code != 0) {
                            handler.post {
                                ToastUtils.show(context, R.string.optional_group_delete_failed)
                            }
                        }
                    }
                });
                m.deleteGroup(group.id);
            }
        }
    }

    /**
     * Removes the item by value, then inserts it at toPosition in the shortened list. Example:
     * [A,B,C] moving 0 to 2 becomes [B,C] and then [B,C,A]. toPosition must be at most size minus
     * one, or add throws.
     */
    fun moveItem(fromPosition: Int, toPosition: Int) {
        val item = groups[fromPosition]
        groups.remove(item)
        groups.add(toPosition, item)
        notifyDataSetChanged()
    }

}
