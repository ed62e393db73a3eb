/*
 * Loadable source of search results that updates symbols from ids and a prefix, stores a stock at
 * a position, and queries search beans.
 */
package unnamed;

import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.main.search.bean.SearchBean;

import java.util.List;

public interface SearchResultSource extends BaseLoadable {
    void updateSymbols(int[] extraIds, String prefix);

    void setStockItem(BaseStock symbol, int position);

    List<SearchBean> querySearchBeans(int[] extraIds);
}
