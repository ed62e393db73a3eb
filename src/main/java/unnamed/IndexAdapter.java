/*
 * Lists Index items for one type from an IndexSource in a RecyclerView, with the list fixed when
 * the adapter is built. In select mode 1 the list is first filtered by the cache manager, each row
 * shows a check box, and a tap on the row flips the box. In any other mode each row shows an arrow
 * instead. Every tap goes to the listener with a view, the item and its position; in mode 1 the
 * view is the check box, otherwise the item view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.valvarex.quote.chart.entity.Index;

public class IndexAdapter extends RecyclerView.Adapter<IndexAdapter.IndexViewHolder> {

    private final Context context;

    /**
     * May be null; each click handler checks it before calling.
     */
    private final OnItemSelectedListener<Index> listener;                                           // Callback when the item is selected

    private final IndexSource indexSource;

    private final int selectMode;

    private final List<Index> items;

    public IndexAdapter(
            Context context,
            String type,
            int selectMode,
            IndexSource indexSource,
            OnItemSelectedListener<Index> listener,
            IndexCacheManager indexCacheManager) {
        this.context     = context;
        this.listener    = listener;
        this.indexSource = indexSource;

        // A null source or a null list both leave the adapter with no items.
        List<Index> allIndexes = indexSource != null
                ? this.indexSource.getIndexList(type)
                : null;

        if (allIndexes != null) {
            this.items = new ArrayList<>(allIndexes.size());
            // Mode 1 shows check boxes
            if (selectMode == 1) {
                // Filters a copy, so whatever filterAvailableIndexes does to the list stays off
                // the source's list; the cache manager must be non-null in this mode.
                final List<Index> availableIndexes = new ArrayList<>(allIndexes);
                indexCacheManager.filterAvailableIndexes(availableIndexes);
                this.items.addAll(availableIndexes);
            } else {
                this.items.addAll(allIndexes);
            }
        } else {
            this.items = new ArrayList<>();
        }
        this.selectMode = selectMode;
    }

    private void onNameClicked(final IndexViewHolder holder, final Index index, final int i, final View v) {
        if (listener != null)
            listener.onItemSelected(holder.itemView, index, i);
    }

    private void onRowClicked(final IndexViewHolder holder, final Index index, final int i, final View view) {
        // Callback to do something when user click on the item
        if (listener != null) {
            listener.onItemSelected(holder.itemView, index, i);
        }
    }

    /**
     * The box is flipped here by hand because the row and check row take the tap, and the listener
     * gets the check box so it can read the new state.
     */
    private void onCheckClicked(final IndexViewHolder holder, final Index index, final int i, final View view) {
        final boolean isChecked = holder.checkBox.isChecked();
        holder.checkBox.setChecked(!isChecked);
        if (listener != null) {
            listener.onItemSelected(holder.checkBox, index, i);
        }
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int i) {
        // Uses the holder's current adapter position rather than i; the click lambdas below
        // capture this j and report it to the listener.
        final int j = holder.getAdapterPosition();
        final Index index = items.get(j);

        if (selectMode == 1) {
            holder.arrowView.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);

            // One listener serves both the row and the check row, so a tap on either flips the box
            // once.
            final View.OnClickListener onRowClickListener = (v) -> onCheckClicked(holder, index, j, v);
            holder.rowView.setOnClickListener(onRowClickListener);
            holder.checkRow.setOnClickListener(onRowClickListener);

            // Without a source, the check state stays as the holder's previous binding left it.
            if (this.indexSource != null) {
                final boolean isChecked = this.indexSource.isChecked(index);
                holder.checkBox.setChecked(isChecked);
            }
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);

            holder.rowView.setOnClickListener((v) -> onNameClicked(holder, index, j, v));
            holder.arrowView.setOnClickListener((v) -> onRowClicked(holder, index, j, v));
        }
        holder.nameView.setText(index.idTW);
        // A main skill type is labelled basic, any other as skill.
        holder.typeView.setText(index.isMainSkillType() ? R.string.index_type_basic : R.string.index_type_skill);

    }

    @Override
    public IndexViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        // attachToRoot is false because the RecyclerView adds the view itself, while the parent
        // still supplies the layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.index_row, viewGroup, false);
        return new IndexViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView typeView;
        CheckBox checkBox;
        View checkRow;
        View arrowView;
        View rowView;

        /**
         * Each child is looked up once here so that binding does not search the view tree again.
         */
        IndexViewHolder(final View view) {
            super(view);
            nameView = view.findViewById(R.id.index_name);
            typeView = view.findViewById(R.id.index_type);
            checkBox = view.findViewById(R.id.check);
            checkRow = view.findViewById(R.id.check_row);
            arrowView = view.findViewById(R.id.arrow);
            rowView = view.findViewById(R.id.row);
        }
    }
}
