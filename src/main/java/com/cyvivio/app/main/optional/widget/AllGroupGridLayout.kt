/*
 * Shows each group from OptionalGroupManager.service as a radio button styled as a toggle in a
 * two-column grid, and lets the caller read back which group is checked. The groups are loaded at
 * construction, but populate() builds the buttons, and it must run after this view has been
 * measured because item width comes from measuredWidth. Check listeners keep at most one button
 * checked and refuse to let the last checked one be cleared. maxHeight gives the caller a grid
 * height: row count times item height.
 */
package com.cyvivio.app.main.optional.widget

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.GridLayout
import android.widget.RadioButton
import com.cyvivio.app.R
import com.cyvivio.app.main.optional.entity.NewOptionalGroup
import unnamed.OptionalGroupManager
import unnamed.ViewUtils

class AllGroupGridLayout(
    context: Context, private var checkedGroupId: Int, private var hideGroupId: Int
) : GridLayout(context) {

    private val groups: MutableList<NewOptionalGroup> = mutableListOf()
    /**
     * Only the buttons that populate() created, in group order; the single-selection listeners and
     * getCheckedOptionalGroup both scan this list.
     */
    private val radioButtons: MutableList<RadioButton> = mutableListOf()

    init {
        setColumnCount(2)
        groups.addAll(OptionalGroupManager.service.getGroups())
    }

    val itemMarginStartEnd: Int = ViewUtils.dp2px(context, 10f)
    val itemMarginTopBottom: Int = ViewUtils.dp2px(context, 6f)

    fun populate() {
        // Half the width less both side margins, so two cells fit in a row; e.g. 1080 px measured
        // with 30 px margins gives 540 - 60 = 480 px per button.
        val itemWidth: Int = this.measuredWidth / 2 - itemMarginStartEnd * 2
        for (group in groups) {
            // A hideGroupId of -1 means no group is skipped.
            if (hideGroupId != -1 && group.id == hideGroupId) {
                continue
            }
            val params: GridLayout.LayoutParams = GridLayout.LayoutParams()
            val button: RadioButton = createRadioButton(group.name!!)
            params.width = itemWidth
            params.height = itemHeight
            button.tag = group
            button.isChecked = false
            button.setSingleLine()
            button.ellipsize = TextUtils.TruncateAt.MIDDLE
            button.setOnCheckedChangeListener { _, checked ->
                if (checked) {
                    uncheckOthers(button)
                } else {
                    checkIfNoneChecked(button)
                }
            }

            // A checkedGroupId of 0 means nothing was preselected, so groups flagged isDefault ==
            // 1 are checked instead. Setting true fires the listener, which unchecks the buttons
            // made earlier, so if several groups match, the last one stays checked.
            if (checkedGroupId != 0) {
                button.isChecked = checkedGroupId == group.id
            } else {
                // 默认中没有，则有默认的为默认
                button.isChecked = group.isDefault == 1
            }

            addView(button, params)
            val marginParams = button.layoutParams as? GridLayout.LayoutParams
            marginParams?.setMargins(itemMarginStartEnd, itemMarginTopBottom, itemMarginStartEnd, itemMarginTopBottom)
            radioButtons.add(button)
        }
    }

    fun getCheckedOptionalGroup(): NewOptionalGroup? {
        return radioButtons
                .firstOrNull { it.isChecked }
                ?.let { it.tag as NewOptionalGroup }
    }

    private fun uncheckOthers(checkedButton: RadioButton) {
        radioButtons.forEach {
            if (it != checkedButton) {
                it.isChecked = false
            }
        }
        checkedButton.isChecked = true
    }

    /**
     * Runs when a button is unchecked; if nothing is left checked, that button is checked again,
     * so a tap cannot clear the selection.
     */
    private fun checkIfNoneChecked(uncheckedButton: RadioButton) {
        val hasChecked: Boolean = radioButtons.any { it.isChecked }
        if (!hasChecked) {
            uncheckedButton.isChecked = true
        }
    }

    private fun createRadioButton(text: String): RadioButton {
        val button = RadioButton(context)
        button.text = text
        button.textSize = 15f
        button.gravity = Gravity.CENTER
        val padding = ViewUtils.dp2px(context, 4f)
        button.setPadding(padding, padding, padding, padding)
        button.setTextColor(ViewUtils.getColor(context, R.color.optional_group_spinner_text_color))
        button.buttonDrawable = null
        button.setBackgroundResource(R.drawable.optional_group_spinner_button)
        return button
    }

    private val itemHeight: Int
        get() {
            return ViewUtils.dp2px(context, 30f)
        }

    val maxHeight: Int
        get() {
            return newRowCount * itemHeight
        }

    private val newRowCount: Int
        get() {
            val groupSize: Int = groups.size
            // Rows needed at two per row, rounded up: 5 groups give 3.
            return if (groupSize % 2 != 0) groupSize / 2 + 1 else groupSize.div(2)
        }
}
