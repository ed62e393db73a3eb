/*
 * Handicap fragment that fills a quote header with the symbol's high, low, open, previous close,
 * volume and turnover, then colours the high and low by their difference from the previous close.
 * Titles come from a string array resource, getLineItems returns null and updateLine does nothing,
 * so the header carries all the content shown here.
 */
package unnamed;

import android.content.res.Resources;

import com.cyvivio.app.main.market.quotation.MarketCache;
import com.cyvivio.app.main.market.quotation.MarketUtils;
import com.cyvivio.app.main.market.quotation.entity.Finance;
import com.cyvivio.app.main.market.quotation.entity.Symbol;
import com.cyvivio.app.main.market.widget.HandicapLine;
import com.cyvivio.app.main.market.widget.StockQuoteView;

public class SymbolDetailPanel extends AbsHandicapFragment {

    @Override
    protected String[] getLineItems() {
        return null;
    }

    @Override
    protected String[] getHandicapTitles() {
        Resources r = getContext().getResources();
        return r.getStringArray(R.array.market_trans_icon_names);
    }

    @Override
    protected void updateHeader(Symbol symbol, Finance finance, StockQuoteView head) {
        int decimal = getDecimalPlaces();
        boolean hasCrtm = MarketUtils.isSpecialMarket(symbol.market);

        // Volume is divided by this market-specific unit before formatting, so the shown figure is
        // in those units rather than raw shares.
        long volumeUnit = MarketCache.getVolumeUnit(getContext(), symbol.market);

        // Suffix strings passed to both the volume and turnover formatters, together with hasCrtm
        // from isSpecialMarket.
        String[] array = getContext().getResources().getStringArray(R.array.number_format_suffix);
        String thighPrice = NumberFormatter.formatCompact(symbol.high, decimal);
        String tlowPrice = NumberFormatter.formatCompact(symbol.low, decimal);
        String tsopenPrice = NumberFormatter.formatCompact(symbol.open, decimal);
        String tlcPrice = NumberFormatter.formatCompact(symbol.lastClose, decimal);
        String tvolume = NumberFormatter.formatDefault(
                NumberFormatter.divideByCount(symbol.volume, volumeUnit),
                decimal,
                hasCrtm,
                array
        );

        String trade = NumberFormatter.formatDecimals(
                symbol.amount,
                decimal,
                hasCrtm,
                array
        );
        head.setFormattedTexts(thighPrice, tlowPrice, tsopenPrice, tlcPrice, tvolume, trade);
        // Each colour is chosen from the difference to lastClose, with R.attr.colorText passed
        // along to getChangeColor; slots 0 and 1 below receive the high and low colours.
        int highColor = ViewUtils2.getChangeColor(getContext(),
                NumberFormatter.difference(symbol.high, symbol.lastClose), R.attr.colorText);
        int lowColor = ViewUtils2.getChangeColor(getContext(),
                NumberFormatter.difference(symbol.low, symbol.lastClose), R.attr.colorText);
        head.setTextColor2(0, highColor);
        head.setTextColor2(1, lowColor);
    }

    @Override
    protected void updateLine(Symbol symbol, Finance finance, HandicapLine line, int lineIndex) {
    }

    /**
     * Runs after the views are built: the header shows the page's stock until the first quote
     * arrives through setSymbol or a push.
     */
    @Override
    protected void initData() {
        refreshStock();
    }

}
