/*
 * Shows search results as rows with a display name, a code with the current keyword highlighted, a
 * market icon and an icon reflecting each item's isAddOptional flag. The adapter owns one list
 * instance for its whole lifetime: the constructor keeps the given list, or a new empty one, and
 * updateItems refills that list in place. Taps leave through two listeners: the icon goes to
 * clickListener, and the whole row goes to childClickListener after a 600 ms debounce.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivio.app.main.market.quotation.MarketUtils;
import com.cyvivio.app.main.market.util.QuotationUtils;
import com.cyvivio.app.main.search.bean.SearchBean;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {
    private final Context context;
    private final List<SearchBean> items;
    private String keyword = "";
    private ItemClickListener<SearchBean> clickListener;
    private ItemClickListener<SearchBean> childClickListener;

    public SearchResultAdapter(Context context, List<SearchBean> items) {
        this.context = context;
        // The caller's list is kept by reference, not copied, so later updateItems calls change
        // that same list.
        this.items = items == null ? new ArrayList<>() : items;
    }

    @NonNull
    @Override
    public SearchResultAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchResultAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.main_item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultAdapter.ViewHolder viewHolder, int position) {
        // The position is read once at bind time and captured by both click handlers below.
        int adapterPosition = viewHolder.getAdapterPosition();
        SearchBean item = items.get(adapterPosition);

        String code = item.code;
        // Markets that use a trade code show it in place of code, but only when it is non-empty;
        // otherwise code is shown.
        if (MarketUtils.hasTradeCode(item.market) && !TextUtils.isEmpty(item.tradeCode)) {
            code = item.tradeCode;
        }

        viewHolder.nameText.setText(QuotationUtils.getDisplayName(context, item));
        viewHolder.codeText.setText(code);
        TextStyler.highlightKeyword(viewHolder.codeText, keyword, ViewUtils.getColor(context, R.color.jyblue3));

        int resId = ViewUtils2.getMarketIconRes(MarketUtils.getMarketCode(item.market));
        // A result of 0 means the market has no icon, so the view is hidden rather than left
        // showing a recycled row's icon.
        if (resId != 0) {
            viewHolder.marketIcon.setImageResource(resId);
            viewHolder.marketIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.marketIcon.setVisibility(View.GONE);
        }

        // Both branches set the drawable, so a recycled holder never keeps the previous item's
        // icon.
        if (item.isAddOptional) {
            viewHolder.optionalIcon.setImageDrawable(ViewUtils.getDrawable(context, R.attr.search_optional_added_icon));
        } else {
            viewHolder.optionalIcon.setImageDrawable(ViewUtils.getDrawable(context, R.attr.search_add_optional_icon));
        }

        // Listeners are replaced on every bind, so they always point at the item currently bound.
        viewHolder.optionalIcon.setOnClickListener(v -> onItemClicked(viewHolder, item, adapterPosition, v));
        // DebouncedClickListener keeps the 600 ms interval because its floor is 500; each bind
        // makes a new instance with no last click, so the first tap after a rebind always fires.
        viewHolder.itemView.setOnClickListener(new DebouncedClickListener(600) {
            @Override
            public void onViewClicked(View view) {
                if (childClickListener != null)
                    childClickListener.onItemClick(viewHolder, item, adapterPosition);
            }
        });
    }

    /**
     * Reached only from the optional icon, and does nothing while no clickListener is set.
     */
    private void onItemClicked(SearchResultAdapter.ViewHolder viewHolder, SearchBean item, int position, View view) {
        if (clickListener != null) {
            clickListener.onItemClick(viewHolder, item, position);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setClickListener(ItemClickListener<SearchBean> listener) {
        this.clickListener = listener;
    }

    public void updateItems(List<SearchBean> items) {
        // A null argument leaves the current items untouched; otherwise the contents are replaced
        // in the same list instance.
        if (items == null) return;
        this.items.clear();
        this.items.addAll(items);
    }

    public List<SearchBean> getItems() {
        return items;
    }

    public void setChildClickListener(ItemClickListener<SearchBean> listener) {
        this.childClickListener = listener;
    }

    public void setKeyword(String keyword) {
        // The keyword is read during binding, so it shows only on rows bound after this call.
        this.keyword = keyword;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView codeText;
        private final ImageView marketIcon;
        private final ImageView optionalIcon;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text_name);
            codeText = itemView.findViewById(R.id.text_code);
            marketIcon = itemView.findViewById(R.id.icon_market);
            optionalIcon = itemView.findViewById(R.id.image_optional);
        }
    }
}
