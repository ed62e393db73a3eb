package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told of a click on a list item: its holder, its data and its adapter position.
 */
public interface ItemClickListener<T> {
    void onItemClick(RecyclerView.ViewHolder holder, T item, int position);
}
