/*
 * Parses the web command's stage, block and stock parameters from JSON, keeps its customDate, id
 * and selectedTime as strings, and packs them into one JumpMasterStockPageData that is passed in a
 * Bundle to H5UrlManager to open an activity.
 */
package unnamed

import android.os.Bundle
import android.webkit.WebView
import com.cyvivio.app.main.market.master.entity.JumpMasterStockPageData
import com.cyvivio.util.H5UrlManager
import net.valvarex.webs.bean.CommandBean
import net.valvarex.webs.jsbridge.CallBackFunction
import net.valvarex.webs.ui.WebViewHelper

/**
 * Opens the master stock detail page, built from the stage, block and stock
 * parameters of the web command.
 */
class StockPageJumpHandler : WebCommandHandler {
    /**
     * Returns true in every case; type, callback and webViewHelper are not read.
     */
    override fun handleCommand(
        view: WebView,
        type: Int,
        bean: CommandBean?,
        callback: CallBackFunction?,
        webViewHelper: WebViewHelper
    ): Boolean {
        // If bean is null or the parameter is missing, an empty string is passed to
        // JsonUtils.fromJson instead of null.
        val stage: JumpMasterStockPageData.Stage? =
            JsonUtils.fromJson(bean?.getParamsElement("stage")
                ?: "", JumpMasterStockPageData.Stage::class.java);
        val block: JumpMasterStockPageData.Block? =
            JsonUtils.fromJson(bean?.getParamsElement("block")
                ?: "", JumpMasterStockPageData.Block::class.java);
        val stock: JumpMasterStockPageData.Stock? =
            JsonUtils.fromJson(bean?.getParamsElement("stock")
                ?: "", JumpMasterStockPageData.Stock::class.java);
        // These stay null when bean is null; only id is converted, through NumberFormats.parseInt.
        val customDate = bean?.getParamsElement("customDate")
        val id = bean?.getParamsElement("id");
        val selectedTime = bean?.getParamsElement("selectedTime");

        val jumpMasterStockPageData = JumpMasterStockPageData(
            NumberFormats.parseInt(id), block, customDate, stage, stock, selectedTime
        );
        val bundle = Bundle();
        bundle.putSerializable("object", jumpMasterStockPageData);
        H5UrlManager.openActivity(view.getContext(), 9000, bundle);
        return true;
    }
}
