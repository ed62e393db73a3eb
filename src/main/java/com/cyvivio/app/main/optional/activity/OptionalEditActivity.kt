/*
 * Hosts a two-page editor where a radio group switches a ViewSwitcher between a select page and a
 * group page, each filled by its own fragment. Callers launch it for a result through start or
 * startWithAction, which put "arg" and "action" extras on the intent. onReadIntent copies these
 * into fields, and onContentInflated passes them to both fragments, so they carry the intent
 * values only if onReadIntent ran first. The back button and the right button both finish the
 * activity.
 */
package com.cyvivio.app.main.optional.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ViewSwitcher
import com.cyvivio.app.R
import com.cyvivio.app.base.AppBaseActivity
import com.cyvivio.app.main.optional.fragment.OptionalGroupFragment
import com.cyvivio.app.main.optional.fragment.OptionalSelectFragment

class OptionalEditActivity : AppBaseActivity() {

    companion object {
        /**
         * Request code passed to startActivityForResult, so the launching activity can match this
         * screen's result in its onActivityResult.
         */
        const val REQCODE_OPTIONAL_EDIT = 2001
        const val ACTION_SELECT_ALL = "select_all"
        /**
         * Launches without an action, through startWithAction with null.
         */
        fun start(activity: Activity, arg: Int) {
            startWithAction(activity, arg, null)
        }

        /**
         * Extra keys "arg" and "action" must match the names onReadIntent reads back. A null
         * action is stored as a null extra and read back as null.
         */
        fun startWithAction(activity: Activity, arg: Int, action: String?) {
            val intent = Intent(activity, OptionalEditActivity::class.java)
            intent.putExtra("arg", arg)
            intent.putExtra("action", action)
            activity.startActivityForResult(intent, REQCODE_OPTIONAL_EDIT)
        }
    }

    /**
     * Stays 0 when the intent has no "arg" extra, matching the getIntExtra default.
     */
    private var argument: Int = 0
    private var action: String? = null

    /**
     * Only the group radio id shows child 1. Any other id, including -1 when the group is cleared,
     * falls to the else branch and shows child 0. The checked tab gets bold text and the indicator
     * drawable at its bottom, and the other tab loses both.
     */
    private fun onFilterChecked(gp: RadioGroup, checked: Int) {
        when (checked) {
            R.id.optional_stock_group_radio -> {
                viewSwitcher!!.displayedChild = 1
                firstRadio!!.setTypeface(null, Typeface.NORMAL)
                secondRadio!!.setTypeface(null, Typeface.BOLD)
                firstRadio!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                secondRadio!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_filter_indicator)
            }
            else -> {
                viewSwitcher!!.displayedChild = 0
                firstRadio!!.setTypeface(null, Typeface.BOLD)
                secondRadio!!.setTypeface(null, Typeface.NORMAL)
                secondRadio!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                firstRadio!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_filter_indicator)
            }
        }
    }

    private fun onCancelClicked(v: View) {
        finish()
    }

    /**
     * Styles the right button as the complete action; onContentInflated makes it visible.
     */
    override fun loadData() {
        setTitle(R.string.down_title_stock)
        rightButton.setText(R.string.common_text_complete)
        rightButton.setTextSize(14f)
        rightButton.setTextColor(Color.parseColor("#EB5400"))
    }

    private var viewSwitcher: ViewSwitcher? = null
    private var firstRadio: RadioButton? = null
    private var secondRadio: RadioButton? = null

    private var firstFragment: OptionalSelectFragment? = null
    private var secondFragment: OptionalGroupFragment? = null

    override fun onReadIntent(bundle: Bundle?) {
        super.onReadIntent(bundle)
        action = intent.getStringExtra("action")
        argument = intent.getIntExtra("arg", 0)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_edit_optional
    }

    override fun onContentInflated(contentView: View?) {
        // The listener only reacts to later check changes, so setting it before the view fields
        // are assigned does not reach the !! dereferences early.
        contentView!!.findViewById<RadioGroup>(R.id.filter_radio_group)!!.setOnCheckedChangeListener { group, checkedId -> onFilterChecked(group, checkedId) }
        viewSwitcher = contentView.findViewById(R.id.edit_view_switcher)

        firstRadio = contentView.findViewById(R.id.optional_stock_radio)
        secondRadio = contentView.findViewById(R.id.optional_stock_group_radio)

        // Fresh fragments are created on each inflation. Both receive the same Bundle with the
        // same "arg" and "action" values.
        firstFragment = OptionalSelectFragment()
        secondFragment = OptionalGroupFragment()

        val args = Bundle()
        args.putInt("arg", argument)
        args.putString("action", action)
        firstFragment!!.setArguments(args)
        secondFragment!!.setArguments(args)

        // Both pages are added in one transaction, so they are committed together into their
        // containers.
        var transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.select_page, firstFragment!!)
        transaction.add(R.id.group_page, secondFragment!!)
        transaction.commit()

        rightButton.visibility = View.VISIBLE

        // The back button ends the screen through onCancelClicked, which only calls finish.
        backButton.setOnClickListener { v -> onCancelClicked(v) }
    }

    /**
     * The base handling runs first, then the screen closes.
     */
    override fun onRightAction() {
        super.onRightAction()
        finish()
    }

}
