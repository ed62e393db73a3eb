/*
 * Builds popups and confirmation dialogs: each entry point inflates its own view, wires list
 * adapters and click handlers, and reports choices through the lambdas or callback it receives.
 * Most popups go through createDimmedPopup, which dims the host Activity window before showing and
 * restores it on dismiss via dismissAndRestoreAlpha. The day picker builds a plain PopupWindow
 * with no dimming. Popup references are captured by click lambdas before they are assigned, so
 * those handlers only act once the create call has returned. The object keeps no state between
 * calls.
 */
package com.cyvivio.util

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.File

import com.cyvivio.app.widget.dialog.DialogUtils

import net.valvarex.webs.bean.TelItem
import net.valvarex.widget.recyclerview.ItemAdapter
import net.valvarex.widget.recyclerview.SpacingItemDecoration

import unnamed.AppUtils
import unnamed.DayPickerBinding
import unnamed.ImagePickerHelper
import unnamed.LabeledValue
import unnamed.NotifySwitch
import unnamed.RadioGroupBinding
import unnamed.ResultCallback2
import unnamed.ViewUtils

object NewDialogManager {

    fun showPermissionDialog(
        context: Context,
        onConfirm: () -> Unit,
        onCancel: () -> Unit
    ) {
        val title = context.getString(R.string.open_pdf_request_permission)
        DialogUtils.showResDialogWithTimeout(
            context,
            title,
            R.string.cancel,
            R.string.ok,
            true,
            false,
            0
        ) { tag, which, extra ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                onConfirm()
            } else {
                // Any which value other than BUTTON_POSITIVE ends up here.
                onCancel()
            }
        }
    }

    /**
     * Shows a bottom sheet listing the upload_file strings. Row 0 opens the gallery through
     * imagePickerHelper and row 1 defers to onSelectCamera. A null imagePickerHelper makes row 0
     * only dismiss the sheet.
     */
    fun showUploadDialog(
        context: Context,
        imagePickerHelper: ImagePickerHelper?,
        onSelectImage: (File) -> Unit,
        onSelectCamera: () -> Unit
    ) {
        // With a non-null root, inflate attaches the layout to the new FrameLayout and returns
        // that FrameLayout, so the popup content is the wrapper and the findViewById lookups
        // search inside it.
        val view = LayoutInflater.from(context).inflate(R.layout.popup_upload, FrameLayout(context))
        val dp16 = ViewUtils.dpToPx(context, 16f)
        val rv = view.findViewById<RecyclerView>(R.id.call_phone_layout_id)
        val tvCancel = view.findViewById<View>(R.id.tv_cancel)
        rv!!.setPadding(0, ViewUtils.dpToPx(context, 20f), 0, ViewUtils.dpToPx(context, 12f))
        rv!!.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The order of this array fixes which positions the click handler below treats as gallery
        // and camera.
        val strings = context.resources.getStringArray(R.array.upload_file).toList()

        // Declared before the adapter so the click lambda can capture it; it stays null until
        // createDimmedPopup returns, hence the null-checked dismiss calls.
        var popUp: PopupWindow? = null
        val adapter = ItemAdapter(context, R.layout.item_choose_method, strings.toMutableList()) { item, text, position ->
            val proxyTextView = item.findViewById<TextView>(R.id.proxyTextView)
            proxyTextView!!.text = text
            proxyTextView!!.textSize = 16f
            proxyTextView!!.setPadding(0, dp16, 0, dp16)
        }
        adapter.setOnItemClickListener { parent, view, position, id ->
            when (position) {
                0 -> {
                    imagePickerHelper?.startGallery(object : ImagePickerHelper.ExtendedCallback {
                        override fun onResult(bitmap: Bitmap?, file: File?, fromCamera: Boolean) {
                            // Only a non-null file is forwarded; the bitmap and fromCamera values
                            // are not used.
                            file?.let { onSelectImage(it) }
                        }
                        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
                    }, true)
                }
                1 -> {
                    onSelectCamera()
                }
            }
            // Runs for every position, including any beyond 1, so any row click closes the sheet.
            popUp?.dismiss()
        }

        rv!!.adapter = adapter
        tvCancel?.setOnClickListener { popUp?.dismiss() }
        popUp = createDimmedPopup(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.BottomAnimStyle) {
            it.showAtLocation(view, Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * Only the positive button has an effect; every other which value is ignored, so there is no
     * cancel callback.
     */
    fun showReadMessageDialog(
        context: Context,
        onConfirm: () -> Unit
    ) {
        val title = context.getString(R.string.read_message_content)
        DialogUtils.showResDialogWithTimeout(
            context,
            title,
            R.string.cancel,
            R.string.confirm,
            true,
            false,
            0
        ) { tag, which, extra ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                onConfirm()
            }
        }
    }

    /**
     * Shows a centered popup whose close icon and button both dismiss it. onClose receives the
     * popup from the dismiss listener, so it runs however the popup closes, including through
     * outside touches.
     */
    fun showClosablePopup(
        context: Context,
        onClose: (PopupWindow) -> Unit
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.popup_dynamic_detail, FrameLayout(context))
        val ivClose = view.findViewById<ImageView>(R.id.ivClose)
        val tvToWelfare = view.findViewById<Button>(R.id.tv_24)
        // lateinit works because the click listeners can only fire after the popup is shown, and
        // popUp is assigned by then.
        lateinit var popUp: PopupWindow
        ivClose!!.setOnClickListener {
            popUp.dismiss()
        }
        tvToWelfare!!.setOnClickListener {
            popUp.dismiss()
        }
        popUp = createDimmedPopup(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.BottomAnimStyle) {
            it.showAtLocation(view, Gravity.CENTER, 0, 0)
        }
        // Replaces the listener set by createDimmedPopup, so the alpha restore has to be repeated
        // here or the Activity window would stay dimmed after closing.
        popUp.setOnDismissListener {
            onClose(popUp)
            dismissAndRestoreAlpha(popUp, context)
        }
    }

    /**
     * Shows a bottom sheet of customer phone numbers; tapping a row starts a call through
     * AppUtils.callPhone.
     */
    fun showCallCustomerDialog(
        context: Context,
        telList: MutableList<TelItem>
    ) {
        if (context is Activity) {
            ViewUtils.hideKeyboard(context)
        }
        // An empty list is filled in place from two parallel string arrays, so the caller's list
        // keeps these defaults for later calls. customer_tel_list needs at least as many entries
        // as customer_tel_name, or nums[index] throws.
        if (telList.isEmpty()) {
            val names = context.resources.getStringArray(R.array.customer_tel_name)
            val nums = context.resources.getStringArray(R.array.customer_tel_list)
            names.forEachIndexed { index, s ->
                telList.add(TelItem(s, nums[index]))
            }
        }
        val view = LayoutInflater.from(context).inflate(R.layout.popup_call_customer, FrameLayout(context))
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val rvCall = view.findViewById<View>(R.id.call_phone_layout_id) as RecyclerView
        val dividerColor = ViewUtils.getThemeColor(context, R.attr.bottom_picker_divider_color)
        val dividerHeight = ViewUtils.dpToPx(context, 1f)
        rvCall.addItemDecoration(SpacingItemDecoration(dividerColor, dividerHeight))
        // Vertical scrolling is disabled, so rows beyond the visible area cannot be scrolled into
        // view.
        rvCall.layoutManager = object: LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        // formatTelItem matches the (View, TelItem, Int) binder signature, so it is passed as a
        // function reference.
        val adapter = CallCustomerAdapter(context, telList, TelItemFormatter::formatTelItem)

        adapter.setOnItemClickListener { parent, view, position, id ->
            if (context is Activity) {
                // Taps from a non-Activity context do nothing. position indexes the same telList
                // the adapter was built on.
                AppUtils.callPhone(context, 102, telList[position].getRealTel())
            }
        }

        // As in showUploadDialog, this is captured by the cancel listener before it is assigned.
        var popUp: PopupWindow? = null
        rvCall.adapter = adapter
        tvCancel!!.setOnClickListener { popUp?.dismiss() }
        popUp = createDimmedPopup(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.BottomAnimStyle) {
            it.showAtLocation(view, Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * Shows an undimmed drop-down of day choices under view. Picking a row passes the matching
     * integer from day_selection_array to onConfirm, and onDismissListener runs on every close.
     */
    fun showDaySelectionPopup(
        view: View,
        selectedDay: String,
        onConfirm: (Int) -> Unit,
        onDismissListener: PopupWindow.OnDismissListener
    ) {
        val context = view.context
        val dayValues = context.resources.getIntArray(R.array.day_selection_array)
        // Each integer becomes a label through the last_any_day format string, in the same order,
        // so list index pos maps back to dayValues[pos].
        val days = dayValues.toList().map {
            context.getString(R.string.last_any_day).format(it)
        }.toMutableList()
        val binding = DayPickerBinding.inflate(LayoutInflater.from(context))
        // A row is checked only when its label equals selectedDay exactly, so selectedDay must
        // come from the same format string; an unmatched value leaves every box unchecked.
        val adapter = ItemAdapter(context, R.layout.item_day, days) { item, bean, position ->
            (item as? CheckBox)?.text = bean
            (item as? CheckBox)?.isChecked = TextUtils.equals(bean, selectedDay)
        }
        binding.recyclerView.adapter = adapter
        // Built directly rather than through createDimmedPopup, so the host window is not dimmed
        // and the caller's dismiss listener is the only one.
        val popup = PopupWindow(binding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.isFocusable = true
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popup.isOutsideTouchable = true
        popup.setOnDismissListener(onDismissListener)
        adapter.setOnItemClickListener { _, _, pos, _ ->
            onConfirm(dayValues[pos])
            popup.dismiss()
        }
        binding.cancelButton.setOnClickListener { popup.dismiss() }
        // The negative offsets shift the popup 6dp left and 10dp up from the anchor's bottom-left
        // corner.
        popup.showAsDropDown(view, -ViewUtils.dpToPx(context, 6f), -ViewUtils.dpToPx(context, 10f))
    }

    /**
     * Shows a drop-down with two radio options for weightStatus.label and, when configSize is 7,
     * one notification switch. Radio picks write the label back into weightStatus, and switch
     * toggles report through callback. A null view shows nothing.
     */
    fun showWeightDialog(
        view: View?,
        configSize: Int,
        weightStatus: LabeledValue,
        callback: ResultCallback2<Boolean>
    ) {
        if (view == null) return
        val context = view.context
        val binding = RadioGroupBinding.inflate(LayoutInflater.from(context))
        val defaultTypeface = Typeface.DEFAULT
        val boldTypeface = Typeface.DEFAULT_BOLD
        // The current label is matched against the radio texts. If neither matches, no option is
        // selected and both keep the default typeface.
        when (weightStatus.label) {
            binding.firstRadio.text -> {
                binding.radioGroup.check(R.id.first_radio)
                binding.firstRadio.typeface = boldTypeface
            }
            binding.secondRadio.text -> {
                binding.radioGroup.check(R.id.second_radio)
                binding.secondRadio.typeface = boldTypeface
            }
            else -> {
                binding.radioGroup.clearCheck()
            }
        }
        // Attached after the initial check so that restoring the saved selection does not fire it
        // and rewrite weightStatus.label.
        binding.radioGroup.setOnCheckedChangeListener { group, checkId ->
            binding.secondRadio.typeface = defaultTypeface
            binding.firstRadio.typeface = defaultTypeface
            // Both typefaces are reset just above, so only the radio found here ends up bold.
            val radio = group.findViewById<RadioButton>(checkId)
            radio!!.typeface = boldTypeface
            // Falls back to the forward_weight string if the radio has no text.
            weightStatus.label = radio!!.text?.toString() ?: context.getString(R.string.forward_weight)
        }

        val switchList = mutableListOf<NotifySwitch>()
        // Any other configSize leaves the list empty, which hides the list view below.
        if (configSize == 7) {
            switchList.add(NotifySwitch.LHB)
        }
        val switchAdapter = ItemAdapter(context, R.layout.layout_notify_switch, switchList) { item, setting, position ->
            val tvContent = item.findViewById<TextView>(R.id.tv_content)
            val cbSwitch = item.findViewById<CheckBox>(R.id.cb_switch)
            tvContent!!.text = setting.getDisplayName(context)
            cbSwitch!!.isChecked = setting.isEnable(context)
            // Set after isChecked is assigned, so binding the stored value neither writes it back
            // nor calls callback; each user toggle reports the setting's key.
            cbSwitch!!.setOnCheckedChangeListener { buttonView, isChecked ->
                setting.setEnabled(context, isChecked)
                callback.onResult(true, 0, setting.key)
            }
        }
        binding.recyclerView.adapter = switchAdapter
        binding.recyclerView.visibility = if (switchList.isEmpty()) View.GONE else View.VISIBLE

        val anchorWidth = view.measuredWidth
        // Example: a 100px-wide anchor, with 17.5dp converting to 35px, gives -50 + 35 = -15,
        // moving the popup 15px left.
        val horizontalOffset = -(anchorWidth / 2) + ViewUtils.dpToPx(context, 17.5f)
        createDimmedPopup(binding.root, ViewUtils.dpToPx(context, 220f), ViewGroup.LayoutParams.WRAP_CONTENT, null) {
            // TOP or END aligns the popup's end edge with the anchor's end edge before the offset
            // is applied.
            it.showAsDropDown(view, horizontalOffset, 0, Gravity.TOP or Gravity.END)
        }
    }

    /**
     * Makes a focusable PopupWindow that dismisses on outside touches, dims the host Activity
     * window to half alpha and applies an optional animation. It then hands the popup to
     * showBlock, which must show it. The dismiss listener undoes the dimming unless a caller
     * replaces it.
     */
    private fun createDimmedPopup(
        contentView: View,
        width: Int,
        height: Int,
        animationStyle: Int?,
        showBlock: (PopupWindow) -> Unit
    ): PopupWindow {
        val popupWindow = PopupWindow(contentView, width, height)
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        popupWindow.setOnDismissListener {
            dismissAndRestoreAlpha(popupWindow, contentView.context)
        }

        // Dimming happens only when the view's context is an Activity; for other contexts the
        // popup is undimmed, and the restore step skips them too.
        val activity = contentView.context as? Activity
        activity?.let {
            val params = it.window.attributes
            params.alpha = 0.5f
            it.window.attributes = params
            it.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        animationStyle?.let {
            popupWindow.animationStyle = it
        }

        // The window is dimmed before this runs, so it is already dim when the popup appears.
        showBlock(popupWindow)
        return popupWindow
    }

    /**
     * The isShowing check keeps a call made from inside a dismiss listener from dismissing again.
     * The window alpha returns to 1 and the dim flag is cleared whenever the context is an
     * Activity.
     */
    private fun dismissAndRestoreAlpha(popupWindow: PopupWindow, context: Context) {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
        (context as? Activity)?.let {
            val params = it.window.attributes
            params.alpha = 1.0f
            it.window.attributes = params
            it.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }
}
