/*
 * Callback invoked with the symbol a push was triggered for.
 */
package unnamed;

import com.cyvivio.app.main.market.quotation.entity.Symbol;

public interface PushListener {
    void onPushTriggered(Symbol symbol);
}
