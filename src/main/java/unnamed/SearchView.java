/*
 * Search view contract: it receives results, the empty state and per-position delete outcomes, and
 * supplies its Context.
 */
package unnamed;

import android.content.Context;

import com.cyvivio.app.main.search.bean.SearchBean;

import java.util.List;

public interface SearchView extends BaseView<SearchResultSource> {
    void setEmpty();

    void searchSuccess(List<SearchBean> o);

    void deleteOptionalSuccess(int position);

    void deleteOptionalFailed(int position);

    Context getViewContext();
}
