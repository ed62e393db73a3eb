/*
 * Adds view and string helpers: a click-to-open popup list bound to a view, an http/https prefix
 * check, a header-change listener for quote fragments, and phone number grouping by area code.
 * bindDropDown does all its work inside the click listener: it hides the keyboard, sizes the popup
 * from the anchor's width and the item count, then hands PopupDialogs a binder that fills each
 * row. formatPhoneNumber is used by that binder for phone-mode login items. The caller learns of
 * state through callbacks: onPopupOpen runs right after showPopupList is called, onPopupClose on
 * dismiss, onSelect with the tapped item, and onDelete with its row position.
 */
package unnamed

import android.app.Activity
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import com.cyvivio.app.entity.UserLoginItem
import com.cyvivio.app.main.market.block.ui.AbsStockQuoteFragment
import net.valvarex.quote.list.HeaderCell
import net.valvarex.widget.PopupDialogs

/**
 * Installing this replaces any earlier click listener on the receiver; the list reference is read
 * on every click, and the row position indexes into it for both onSelect and onDelete.
 */
fun <T> View.bindDropDown(
    dropDownView: View? = null,
    list: List<T>,
    defaultText: String = "",
    alignView: View? = null,
    itemTextColor: Int? = null,
    lineColor: Int? = null,
    onDelete: (Int) -> Unit,
    onSelect: (T) -> Unit,
    onPopupOpen: (() -> Unit)? = null,
    onPopupClose: (() -> Unit)? = null
) {
    setOnClickListener {
        val activity = context as? Activity
        activity?.let {
            ViewUtils.hideKeyboard(it)
        }
        val rowHeightDp = ViewUtils.pxToDp(context, context.resources.getDimension(R.dimen.py3))
        // Width is read at click time, after layout, so the popup matches the anchor's current
        // pixel width converted to dp.
        val w = ViewUtils.pxToDp(context, dropDownView!!.width)
        // Each row takes the py3 dimension in dp, and the height is capped at 200 once there are
        // more than 5 items. For example, if rowHeightDp is 40, 3 items give 120 and 6 items give 200.
        val h = if(list.size > 5) 200 else list.size * rowHeightDp
        // Padding, arrow gravity and corner radius are fixed here; only the width and height vary
        // per call.
        val dialogSettings = DialogSetting(
            dropdownWidthDp = w,
            dropdownHeightDp = h,
            dropdownPaddingRect = Rect(15, 25, 15, 0),
            arrowGravity = Gravity.END,
            dropdownCardRadius = 10
        )
        PopupDialogs.showPopupList(
            context,
            anchorView = dropDownView,
            config = dialogSettings,
            itemLayoutRes = R.layout.item_communication_list,
            items = list,
            customBinder = { popupWindow, root, item, position ->
                val guideLine = root.findViewById<Guideline>(R.id.id_guideline)!!
                val phoneAreaCode = root.findViewById<TextView>(R.id.id_phone_area_code)!!
                val contentTv = root.findViewById<TextView>(R.id.id_content_tv)!!
                val deleteView = root.findViewById<ImageView>(R.id.id_del_btn)!!
                val dividerView = root.findViewById<View>(R.id.id_line)!!
                if(alignView != null){
                    val alignRect = Rect()
                    val anchorRect = Rect()
                    alignView.getGlobalVisibleRect(alignRect)
                    dropDownView.getGlobalVisibleRect(anchorRect)
                    // The guideline is set to the horizontal gap between alignView and dropDownView
                    // in global coordinates. For example, lefts of 160 and 40 give 120 px, which
                    // aligns row text with that view.
                    guideLine.setGuidelineBegin(alignRect.left - anchorRect.left) }
                dividerView.visibility = if (position == list.size - 1) View.GONE else View.VISIBLE
                if(itemTextColor!=null){ contentTv.setTextColor(itemTextColor!!)}
                if(lineColor!=null){ dividerView.setBackgroundColor(lineColor) }
                when (item) {
                    is String -> contentTv.text = item
                    is UserLoginItem -> {
                        // Mode 0 shows the area code and the grouped phone number; any other mode
                        // shows the account and clears the area code text.
                        if(item.mode==0){
                            val phoneNumber = item.phone.formatPhoneNumber(item.areaCode)
                            phoneAreaCode.text = item.areaCode;
                            contentTv.text = phoneNumber
                        }else{
                            phoneAreaCode.text = ""
                            contentTv.text = item.account
                        }
                        // String items never touch the delete icon, so it keeps the layout's own
                        // visibility for them.
                        deleteView.setVisibility(if (item.isDeletable) View.VISIBLE else View.GONE);
                    }
                }
                deleteView.setOnClickListener {
                    // The row position is reported before the popup is dismissed, so the dismiss
                    // callback (onPopupClose) runs after onDelete.
                    onDelete(position)
                    popupWindow.dismiss()
                }
            },
            onItemSelected = { position ->
                onSelect(list[position])
            },
            onDismiss = { onPopupClose?.invoke() } )
        onPopupOpen?.invoke()
    }
}


fun isHttpUrl(urls : String):Boolean
{
    return urls.startsWith("http://") || urls.startsWith("https://");
}

/**
 * On each header change the header layout is emptied and rebuilt by updateFloatTitle. Every
 * progress step posts an invalidate of the layout to the main thread and forwards the step to
 * callback. Exceptions are logged and swallowed, and header edits are ignored.
 */
fun <T> AbsStockQuoteFragment<T>.setCommonChangeHeaderTitleListener(layout_header: LinearLayout?, listIndex: Int, listPosition: Int, callback: ProgressCallback) {
    setHeaderChangeListener( object : AbsStockQuoteFragment.HeaderChangeListener {
        override fun onHeaderEdited() {}
        override fun onHeaderChanged(header: MutableList<HeaderCell>) {
            try {
                layout_header?.removeAllViews()
                updateFloatTitle(listIndex, listPosition, layout_header, ProgressCallback { progress, msg ->
                    postOnMainThread { layout_header?.invalidate() }
                    callback.nextStep(progress, msg)
                })
            } catch (e: Exception) {
                PrintUtils.debugLog.e("setCommonChangeHeaderTitleListener", e.toString())
            }
        }
    })
}

/**
 * 按区号给手机号分段显示：+86 分为 3-4-余下位，+852 分为 4-余下位
 */
fun String.formatPhoneNumber(areaCode:String,divider:String = " "):String {
    var formatted = this;
    val length = this.length
    // Examples: "+86" with "13812345678" gives "138 1234 5678", with "13812" gives "138 12", and
    // three digits or fewer stay unchanged; "+852" with "91234567" gives "9123 4567"; any other
    // area code returns the number as is.
    if(areaCode=="+86"){
        if (length in 4..7) {
            formatted = substring(0, 3) + divider + substring(3, length)
        } else if (length > 7) {
            formatted = substring(0, 3) + divider + substring(3, 7) + divider + substring(7, length)
        }
    }else if(areaCode=="+852"){
        if (length > 4) {
            formatted = substring(0, 4) + divider + substring(4, length)
        }
    }
    return formatted
}
