/*
 * Turns a root view holding a tv_content TextView and a tv_expand CheckBox into a toggle between a
 * one-line and a full-length text. The root starts GONE and appears only after setVisible(true).
 * Tapping it flips the checkbox, applies the matching line limit and passes the new state to the
 * listener. release() clears every reference so the views and listener can be collected.
 */
package com.cyvivio.app.main.market.corehotspot

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.cyvivio.app.R

class ExpandableItemHelper(
    private var rootLayout: View?, private var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener?
) {

    private var toggleView: View? = null
    private var contentText: TextView? = null
    private var checkBox: CheckBox? = null

    init {
        this.bindViews()
    }

    private fun setupToggle() {
        // Hidden from the start; callers must call setVisible(true) once there is content to show.
        this.toggleView?.visibility = View.GONE
        this.toggleView?.setOnClickListener { this.onToggleClick(it) }
    }

    private fun onToggleClick(view: View) {
        // The checkbox state is the only record of whether the text is expanded, so the new state
        // is the inverse of it.
        val expanded = !checkBox!!.isChecked
        setExpanded(expanded)
        this.onCheckedChangeListener?.onCheckedChanged(checkBox, expanded)
    }

    private fun bindViews() {
        toggleView = rootLayout
        contentText = rootLayout?.findViewById(R.id.tv_content)
        checkBox = rootLayout?.findViewById(R.id.tv_expand)
        setupToggle()
    }

    fun setContent(content: String) {
        contentText?.text = content
    }

    fun setVisible(visible: Boolean) {
        toggleView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setExpanded(expanded: Boolean) {
        // Integer.MAX_VALUE removes the line limit, while 1 collapses the text to a single line.
        val lines = if (expanded) Integer.MAX_VALUE else 1
        checkBox?.isChecked = expanded
        contentText?.maxLines = lines
    }

    fun release() {
        this.contentText = null
        this.checkBox = null
        this.toggleView = null
        this.rootLayout = null
        this.onCheckedChangeListener = null
    }

}
