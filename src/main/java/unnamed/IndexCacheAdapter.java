/*
 * Backs a list view with the adapter's own copy of IndexCacheData items, showing each item's name
 * with a delete button. Taps on the name go to an optional OnItemSelectedListener with the row's
 * data and position. Taps on delete go through confirmDelete, which asks for confirmation only
 * while more than one item is left. A confirmed delete removes the item from the shared list,
 * refreshes the view, saves the new list to the store with saveAllSkills and then syncSkillList,
 * and sets ChartThreadLocals.linkageEnabled to true. replaceItems swaps the contents in place and
 * refreshes.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.valvarex.quote.chart.entity.IndexCacheData;
import net.valvarex.quote.chart.view.ChartThreadLocals;

import com.cyvivio.app.widget.dialog.DialogUtils;

public class IndexCacheAdapter extends BaseAdapter {
    private final Context context;

    private OnItemSelectedListener<IndexCacheData> itemSelectedListener;

    private final List<IndexCacheData> items;

    private final IndexCacheManager store;

    /**
     * The incoming list is copied, so later changes to the caller's list do not reach the adapter;
     * a null list gives an empty adapter.
     */
    public IndexCacheAdapter(Context context, List<IndexCacheData> items, IndexCacheManager repository) {
        this.context = context;
        this.store = repository;
        if (items == null) {
            this.items = new ArrayList<>(0);
        } else {
            this.items = new ArrayList<>(items.size());
            this.items.addAll(items);
        }
    }

    private void confirmDelete(IndexCacheData data) {
        // The last remaining item cannot be deleted; the user gets a toast instead of a dialog.
        if (items.size() > 1) {
            String message = ViewUtils.getString(context, R.string.index_cache_delete_confirm);
            // The dialog callback passes the button that was pressed on to onDeleteConfirmed,
            // which decides whether anything is removed.
            DialogUtils.showResDialog(context,
                                      message,
                                      R.string.dialog_cancel,
                                      R.string.dialog_delete,
                                      true,
                                      false,
                                      (message1, which, tag) -> onDeleteConfirmed(data, message1, which, tag));
        } else {
            ToastUtils.showToast(context, R.string.index_cache_keep_one);
        }
    }

    private void onDeleteConfirmed(IndexCacheData data, String msg, int which, String tag) {
        // Only the positive button deletes; any other button value leaves the list and store
        // untouched.
        if (which == Dialog.BUTTON_POSITIVE) {
            // getItems returns the adapter's own list, so this removal changes what getCount and
            // getView report; notifyDataSetChanged must follow so the view matches.
            List<IndexCacheData> items = getItems();
            items.remove(data);
            notifyDataSetChanged();
            // persist
            store.saveAllSkills(context, items);
            store.syncSkillList(context, items);

            ChartThreadLocals.linkageEnabled.set(true);
        }
    }

    private void onDeleteClicked(IndexCacheData data, View widget) {
        confirmDelete(data);
    }

    private void onItemClicked(IndexCacheData data, int position, View widget) {
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(widget, data, position);
        }
    }

    public final List<IndexCacheData> getItems() {
        return items;
    }

    @Override
    public IndexCacheData getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after a delete the ids of all later rows shift down by
        // one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Each new row is inflated once and its two child views are cached in a ViewHolder stored
        // as the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_index_cache, null);
            holder = new ViewHolder();
            holder.nameText = convertView.findViewById(R.id.skill_name);
            holder.deleteButton = convertView.findViewById(R.id.delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IndexCacheData data = items.get(position);
        holder.nameText.setText(data.name);
        // Both listeners are set again on every call because a recycled row may still hold
        // listeners that capture another item's data and position.
        holder.deleteButton.setOnClickListener((v) -> onDeleteClicked(data, v));
        holder.nameText.setOnClickListener((v) -> onItemClicked(data, position, v));

        return convertView;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<IndexCacheData> listener) {
        itemSelectedListener = listener;
    }

    public void replaceItems(List<IndexCacheData> newItems) {
        // A null list is ignored and the current items stay; otherwise the contents are replaced
        // while the same list object is kept.
        if (newItems != null) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        TextView nameText;

        View deleteButton;
    }
}
