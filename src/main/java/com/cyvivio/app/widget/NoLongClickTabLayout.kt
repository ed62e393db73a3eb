/*
 * Tab layout whose tabs ignore long presses: every tab passing through the three-argument addTab
 * gets a long-click listener installed before TabLayout adds it.
 */
package com.cyvivio.app.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

open class NoLongClickTabLayout : TabLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun disableLongClick(tab: TabLayout.Tab) {
        // Returning true consumes the long click, so the tab view's own long-click handling does
        // not run.
        tab.view.setOnLongClickListener { true }
    }

    override fun addTab(tab: TabLayout.Tab, position: Int, setSelected: Boolean) {
        disableLongClick(tab)
        super.addTab(tab, position, setSelected)
    }
}
