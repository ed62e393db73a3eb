package unnamed

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.cyvivio.app.entity.BaseStock
import com.cyvivio.app.main.market.activity.StockDetailActivity

class StockLinkSpan(private val market: Int, private val code: String): ClickableSpan() {
    override fun onClick(view: View) {
        // The view is scrolled back to the top before the detail page opens.
        view.scrollTo(0, 0)
        StockDetailActivity.start(view.context, BaseStock(market, code))
    }

    override fun updateDrawState(ds: TextPaint) {
        // Drawn with no underline in a fixed colour.
        ds.isUnderlineText = false
        ds.color = Color.parseColor("#EB5400")
    }
}
