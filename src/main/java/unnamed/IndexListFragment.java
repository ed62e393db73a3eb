package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.valvarex.quote.chart.entity.Index;

import java.util.ArrayList;
import java.util.List;

/**
 * One group page of the index add/modify screen: the indexes of the group named by the "type"
 * argument, taken from the host (an IndexSource). In addition mode ("arg" 1) each row is a check
 * box showing whether the host has the index chosen; otherwise a plain row. A tap goes to the
 * host's OnItemSelectedListener with the row view, the index and its position.
 */
public class IndexListFragment extends Fragment {

    private final List<Index> indexes = new ArrayList<>();
    private IndexSource source;
    private OnItemSelectedListener<Index> listener;
    private int openMode;
    private String groupType;
    private IndexAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof IndexSource) {
            source = (IndexSource) context;
        }
        if (context instanceof OnItemSelectedListener) {
            listener = (OnItemSelectedListener<Index>) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle arg = getArguments();
        if (arg != null) {
            openMode = arg.getInt("arg", 0);
            groupType = arg.getString("type");
        }
        ListView listView = new ListView(inflater.getContext());
        adapter = new IndexAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // A check box row toggles itself first, so the host sees the new state.
            if (view instanceof CheckBox) {
                ((CheckBox) view).toggle();
            }
            if (listener != null) {
                listener.onItemSelected(view, indexes.get(position), position);
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every show, so the check marks follow changes made on other group pages.
        indexes.clear();
        if (source != null && groupType != null) {
            List<Index> list = source.getIndexList(groupType);
            if (list != null) {
                indexes.addAll(list);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class IndexAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return indexes.size();
        }

        @Override
        public Object getItem(int position) {
            return indexes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Index index = indexes.get(position);
            TextView row;
            if (convertView instanceof TextView) {
                row = (TextView) convertView;
            } else {
                row = openMode == 1 ? new CheckBox(parent.getContext()) : new TextView(parent.getContext());
                int padding = ViewUtils.dp2px(parent.getContext(), 12f);
                row.setPadding(padding, padding, padding, padding);
                // The list handles the taps, so the check box itself does not take focus.
                row.setFocusable(false);
                row.setClickable(false);
            }
            row.setText(index.name != null ? index.name : index.id);
            if (row instanceof CheckBox) {
                ((CheckBox) row).setChecked(source != null && source.isChecked(index));
            }
            return row;
        }
    }
}
