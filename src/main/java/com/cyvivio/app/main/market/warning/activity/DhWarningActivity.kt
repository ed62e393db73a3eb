/*
 * Stock alert screen built on DhWarningSetUpActivity: request queries the stock's existing alert,
 * loadData observes that reply to fill the form, and onSubmit sends the form's bean through the
 * view model. The loading dialog opened on submit is closed by the warningResult observer, which
 * finishes the screen on success or shows a message otherwise. hasPendingConfirm, set from a
 * loaded untriggered alert, lets a submit with every box unchecked still go through.
 */
package com.cyvivio.app.main.market.warning.activity

import android.content.Context
import com.cyvivio.app.R
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.widget.dialog.LoadingDialog
import com.cyvivio.util.FunctionPermissionChecker
import net.valvarex.quote.sdk.Utils
import unnamed.AlertType

class DhWarningActivity : DhWarningSetUpActivity() {

    private var hasPendingConfirm = false


    override fun loadData() {
        super.loadData()
        viewModel.singleWarning.observe(this) {
            if (it != null) {
                setRightTextStyle(
                    it.triggeredCount ?: 0
                )
                if (it.isTriggered != true) {
                    setAllWarningBean(it)
                    // A null check box counts as on, so this is false only when all four exist and
                    // are unchecked.
                    hasPendingConfirm =
                        upCheck?.isChecked != false ||
                        downCheck?.isChecked != false ||
                        volumeCheck?.isChecked != false ||
                        amountCheck?.isChecked != false
                } else {
                    setWarningBean(it)
                }
            }
        }
        viewModel.warningResult.observe(this) {
            loading?.dismiss()
            if (it.isSuccess) {
                toast(R.string.warning_add_successml)
                finish()
            } else if (it.message != null && it.message!!.contains(AlertType.PRICE_DOWN.type)) {
                toast(R.string.warning_error_buy)
            } else if (it.message != null && it.message!!.contains(AlertType.PRICE_UP.type)) {
                toast(R.string.warning_error_sell)
            } else {
                toast(it.message)
            }
        }
    }

    override fun request() {
        // With no stock, the exchange is looked up for market id 0 and the code is empty.
        viewModel.queryWarning(
            this,
            Utils.getExchangeIdBy(mStock?.marketId ?: 0),
            mStock?.code ?: ""
        )
    }

    override fun onSubmit() {
        val builder = LoadingDialog.Builder(this)
        builder.setMessage(getString(R.string.loading))
        builder.setCancelable(true)
        loading = builder.show()
        val warningBean = getWarningBean()
        if (warningBean == null) loading?.dismiss()

        // 未开启任何预警时给出提示
        if (!hasPendingConfirm &&
            upCheck != null && upCheck?.isChecked == false &&
            downCheck != null && downCheck?.isChecked == false &&
            volumeCheck != null && volumeCheck?.isChecked == false &&
            amountCheck != null && amountCheck?.isChecked == false
        ) {
            toast(R.string.warning_no_open_warn_tips)
            loading?.dismiss() ?: return
            return
        }
        warningBean?.run {
            viewModel.addWarning(this)
        }
    }

    companion object {

        fun launch(context: Context, stock: BaseStock?) {
            // The screen opens only when the permission check passes; checkOrShowDialog gets the
            // result either way.
            val isAuth =
                FunctionPermissionChecker.isFunctionEnabled(context, "hq_ggyj")
            FunctionPermissionChecker.checkOrShowDialog(isAuth, context)
            if (isAuth) {
                DhWarningSetUpActivity.start(context, stock, -1, DhWarningActivity::class.java)
            }
        }
    }

}
