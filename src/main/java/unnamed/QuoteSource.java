package unnamed;

import com.cyvivio.app.main.market.quotation.entity.Finance;
import com.cyvivio.app.main.market.quotation.entity.Symbol;

/**
 * Gives a chart the quote and finance data of the stock it draws.
 */
public interface QuoteSource {
    Symbol getSymbol();

    Finance getFinance();
}
