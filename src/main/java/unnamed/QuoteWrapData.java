package unnamed;

import com.cyvivio.app.main.market.quotation.entity.Finance;
import com.cyvivio.app.main.market.quotation.entity.Symbol;

import net.valvarex.toolkit.common.ToolkitBase;

/**
 * The quote of the stock a landscape screen shows, shared with its chart pages: the symbol (kept
 * current by copying each new quote into it) and the latest finance data.
 */
public class QuoteWrapData extends ToolkitBase {
    private final Symbol symbol = new Symbol();
    private Finance finance;

    public Symbol getSymbol() {
        return symbol;
    }

    public Finance getFinance() {
        return finance;
    }

    public void putFinance(Finance finance) {
        this.finance = finance;
    }
}
