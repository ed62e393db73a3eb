/*
 * Carries out native actions requested by web pages. It opens stock, search, web and PDF screens,
 * and shows the phone-number, read-message and font-size dialogs. Values go back to the page only
 * through the callbacks passed in. The font size is stored through ThemeUtil, so the next dialog
 * starts from the last choice. Stock data that arrives as strings is turned into BaseStock before
 * StockDetailActivity is started.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.market.activity.StockDetailActivity
import com.cyvivio.app.main.search.activity.SearchActivity
import com.cyvivio.app.main.web.DJWebActivity
import com.cyvivio.app.main.web.activity.PdfActivity
import com.cyvivio.app.widget.dialog.DialogUtils
import com.cyvivio.util.H5UrlManager
import com.cyvivio.util.NewDialogManager
import net.valvarex.webs.bean.JsConfigBean
import net.valvarex.webs.bean.TelItem
import net.valvarex.webs.bean.WebSimpleStock
import org.json.JSONException
import org.json.JSONObject

class WebActionHandler : WebNativeActions {

    /**
     * Builds the page config from ThemeUtil's current theme mode, up/down colour and language tag;
     * only the font size comes from the caller, and the colour is stored in raise.
     */
    private fun createJsConfig(context: Context, fontSize: Int): JsConfigBean {
        val theme = ThemeUtil.getThemeMode(context)
        val upDownColor = ThemeUtil.getThemeColor(context)
        val language = ThemeUtil.getChineseLanguageTag(context)

        return JsConfigBean().apply {
            this.theme = theme
            this.language = language
            this.font_size = fontSize
            this.raise = upDownColor
        }
    }

    override fun showTelList(context: Context, tels: List<TelItem>) {
        NewDialogManager.showCallCustomerDialog(context, tels.toMutableList())
    }

    override fun loadJsConfig(context: Context, callback: (JsConfigBean) -> Unit) {
        // The saved font size is the starting selection in both dialogs; in the fallback dialog it
        // is the checked index into language_font_size.
        var currentSelection = ThemeUtil.getFontSize(context)
        var handled = false

        if (context is Activity) {
            val decorView = context.window.decorView.rootView
            if (decorView != null) {
                // Each selection saves the size and calls callback again, so callback may run
                // several times, or not at all if nothing is chosen.
                DialogUtils.showBrightnessPopup(context, decorView, currentSelection) { selection ->
                    currentSelection = selection
                    ThemeUtil.saveFontSize(context, selection)
                    callback(createJsConfig(context, selection))
                }
                handled = true
            }
        }

        // Used when context is not an Activity or has no root view; this plain single-choice
        // dialog does the same save-and-callback work.
        if (!handled) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.a0500)
                .setSingleChoiceItems(R.array.language_font_size, currentSelection) { _, which ->
                    currentSelection = which
                    ThemeUtil.saveFontSize(context, which)
                    callback(createJsConfig(context, which))
                }
            val dialog = builder.create()
            dialog.show()
        }
    }

    override fun finishPage(context: Context) {
        // Passes the fixed code 82000 and no extra data to H5UrlManager.openActivity.
        H5UrlManager.openActivity(context, 82000, null)
    }

    override fun openNewPage(context: Context, url: String, title: String, isNewWindow: Boolean) {
        DJWebActivity.start(context, url, title, isNewWindow)
    }

    override fun openUrl(context: Context, url: String, title: String) {
        PdfActivity.launch(context, url, title)
    }

    override fun openStockDetail(context: Context, market: Int, code: String) {
        val stock = BaseStock(market, code)
        StockDetailActivity.start(context, stock)
    }

    override fun openScheme(context: Context, marketScope: String) {
        SearchActivity.start(context)
    }

    override fun getUserInfo(context: Context, onConfirm: (JSONObject) -> Unit) {
        NewDialogManager.showReadMessageDialog(context) {
            val result = JSONObject()
            try {
                // If put throws, the error is only printed, and onConfirm still receives the
                // object.
                result.put("isReadAll", true)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            onConfirm(result)
        }
    }

    override fun addToWatchlist(context: Context, list: MutableList<WebSimpleStock>?, currentStock: WebSimpleStock) {
        if (!list.isNullOrEmpty()) {
            // Stays -1 when no item matches currentStock on both code and market, comparing the
            // raw strings before any parsing; for example, a list [A, B] where currentStock
            // matches B gives index 1.
            var index = -1
            for ((idx, item) in list.withIndex()) {
                if (item.code == currentStock.code && item.market == currentStock.market) {
                    index = idx
                    break
                }
            }

            // A null code or name becomes an empty string, so every list item gets a BaseStock in
            // the same order.
            val stocks = ArrayList<BaseStock>(list.size)
            for (item in list) {
                val stock = BaseStock(NumberFormats.parseInt(item.market), item.code ?: "")
                stock.name = item.name ?: ""
                stocks.add(stock)
            }

            val bundle = Bundle()
            StockDetailActivity.start(context, bundle, stocks, index, "")
        } else {
            openStockDetail(context, NumberFormats.parseInt(currentStock.market), currentStock.code ?: "")
        }
    }
}
