/*
 * Callback that receives a loaded list of Symbol objects in one call.
 */
package com.cyvivio.app.main.market.util;

import com.cyvivio.app.main.market.quotation.entity.Symbol;

import java.util.List;

public interface SymbolListListener {
    void onSymbolsLoaded(List<Symbol> symbolList);
}
