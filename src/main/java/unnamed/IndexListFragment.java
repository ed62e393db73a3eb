package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivio.app.base.BaseFragment2;

import net.valvarex.quote.chart.entity.Index;

/**
 * One tab of the index add/modify screen: the indexes of one group, with check boxes in mode 1
 * (add and remove) and arrows in mode 2 (open the parameters). The host activity gives the indexes
 * and their checked state (IndexSource) and hears the taps (OnItemSelectedListener). The arguments
 * are the host's: "arg" the mode, "type" the group name, "arg_one" the cache type and "arg_two"
 * the market id.
 */
public class IndexListFragment extends BaseFragment2 {
    private int selectMode = 1;
    private String groupType;
    private IndexCacheManager manager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_list;
    }

    @Override
    protected void readArguments(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        selectMode = arguments.getInt("arg", 1);
        groupType = arguments.getString("type");
        IndexCacheType cacheType = (IndexCacheType) arguments.getSerializable("arg_one");
        if (cacheType == null) {
            cacheType = IndexCacheType.DEFAULT;
        }
        manager = new IndexCacheManager.Builder(arguments.getInt("arg_two", -1))
                .setCacheType(cacheType)
                .build();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initViews(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        IndexSource source = getActivity() instanceof IndexSource ? (IndexSource) getActivity() : null;
        OnItemSelectedListener<Index> listener = getActivity() instanceof OnItemSelectedListener
                ? (OnItemSelectedListener<Index>) getActivity() : null;
        recyclerView.setAdapter(new IndexAdapter(getContext(), groupType, selectMode, source, listener, manager));
    }

    @Override
    protected void initData() {
    }
}
