/*
 * Cell contract: inflate a view from a Context, accept style items, and expose the resulting root
 * view.
 */
package net.valvarex.quote.list;

import android.content.Context;
import android.view.View;

import java.util.List;

public interface CellView {
    void setItems(List<? extends CellStyle> items);
    void inflate(Context context);
    View getCellView();
}
