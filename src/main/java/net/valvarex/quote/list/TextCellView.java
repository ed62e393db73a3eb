/*
 * Inflates a layout with primary and secondary TextViews and a CardView holding a tertiary
 * TextView, then writes the first CellStyle of the list into them. The card is shown only when the
 * tertiary text is non-empty. Padding is applied per side to the content container, and the
 * optional bind listener is called last. inflate must run before setItems because every view field
 * is null until then.
 */
package net.valvarex.quote.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.List;

/**
 * CellView的默认实现，由布局中的TextView和CardView组成。
 */
public class TextCellView implements CellView {

    /**
     * Receives the style and all four views after their values are set, so it can add styling. The
     * style is null when the list was empty.
     */
    public interface CellBindListener {
        void onCellBound(CellStyle style, TextView primaryTextView, TextView secondaryTextView, CardView cardView, TextView tertiaryTextView);
    }

    /**
     * When null, setItems returns without a callback.
     */
    public CellBindListener bindListener;

    public View cellView;
    public View paddingContainer;//根容器，内边距为-1时保持原值
    public CardView cardView;
    public TextView primaryTextView;
    public TextView secondaryTextView;
    public TextView tertiaryTextView;

    @Override
    public void setItems(List<? extends CellStyle> items) {
        CellStyle cellStyle = null;
        float primaryTextSize;
        int primaryTextColor;
        String primaryText;

        String secondaryText;
        int secondaryTextColor;

        // CardView根据有无tertiaryText决定是否显示
        String thirdText;
        int cardColor;
        int thirdTextColor;
        int backgroundResource;

        TextView primaryTextView = this.primaryTextView;
        TextView secondaryTextView = this.secondaryTextView;
        TextView tertiaryTextView = this.tertiaryTextView;
        CardView cardView = this.cardView;

        // Only element 0 of a non-empty list is read.
        if (items.size() > 0) {
            cellStyle = items.get(0);

            primaryTextColor = cellStyle.primaryColor;
            primaryTextSize = cellStyle.primarySize;
            primaryText = cellStyle.primaryText;
            secondaryText = cellStyle.secondaryText;
            secondaryTextColor = cellStyle.secondaryColor;

            // 设值
            primaryTextView.setTextSize(primaryTextSize);
            // Unlike SingleTextCell, there is no "--" fallback for empty text; the text is written
            // as given.
            primaryTextView.setText(primaryText);
            primaryTextView.setTextColor(primaryTextColor);
            secondaryTextView.setText(secondaryText);
            secondaryTextView.setTextColor(secondaryTextColor);
            // The two sizes start equal because the constructor seeds both from one value.
            secondaryTextView.setTextSize(cellStyle.secondarySize);

            // 有第三行（卡片布局）的值
            if(!TextUtils.isEmpty(cellStyle.tertiaryText)) {
                thirdText = cellStyle.tertiaryText;
                cardColor = cellStyle.cardColor;
                thirdTextColor = cellStyle.tertiaryColor;
                backgroundResource = cellStyle.backgroundResource;

                cardView.setVisibility(View.VISIBLE);
                tertiaryTextView.setText(thirdText);
                tertiaryTextView.setTextColor(thirdTextColor);
                // The tertiary text reuses the primary size.
                tertiaryTextView.setTextSize(cellStyle.primarySize);

                cardView.setCardBackgroundColor(cardColor);
                // 0 and -1 both mean no resource. The view then keeps whatever background it
                // already had.
                if (backgroundResource != -1 && backgroundResource != 0) {
                    tertiaryTextView.setBackgroundResource(backgroundResource);
                }
            } else {
                // GONE removes the card from the layout, so it takes no space.
                cardView.setVisibility(View.GONE);
            }

            // 内边距更新
            if(cellStyle.padding != null) {
                Padding padding = cellStyle.padding;

                // A side given as -1 keeps the container's current padding. Example: Padding(-1,
                // 4, -1, 4) changes only top and bottom.
                int startPad = padding.getStart() == -1 ? paddingContainer.getPaddingStart() : padding.getStart();
                int topPad = padding.getTop() == -1 ? paddingContainer.getPaddingTop() : padding.getTop();
                int endPad = padding.getEnd() == -1 ? paddingContainer.getPaddingEnd() : padding.getEnd();
                int bottomPad = padding.getBottom() == -1 ? paddingContainer.getPaddingBottom() : padding.getBottom();
                paddingContainer.setPadding(startPad, topPad, endPad, bottomPad);
            }

            if(bindListener == null) {
                return;
            }
            bindListener.onCellBound(cellStyle, primaryTextView, secondaryTextView, cardView, tertiaryTextView);
        } else {// 不存在，不显示任何数据，但位置仍要保留
            // Only the primary size and the two texts are reset. Colors, padding and the card keep
            // their last values.
            primaryTextView.setTextSize(16);
            primaryTextView.setText("--");
            secondaryTextView.setText("--");
            if(bindListener == null) {
                return;
            }
            bindListener.onCellBound(null, primaryTextView, secondaryTextView, cardView, tertiaryTextView);
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public void inflate(Context context) {
        // 加载cell的布局
        cellView = LayoutInflater.from(context).inflate(CellLayoutIds.LAYOUT_ALT, null);
        // The layout is inflated without a parent, so the root has no layout params until a caller
        // sets them, as createCell in QuoteTableAdapter does.
        paddingContainer = cellView.findViewById(ViewIds.cellContent);
        cardView = cellView.findViewById(ViewIds.cellCard);

        tertiaryTextView = cellView.findViewById(ViewIds.cellTertiaryText);
        primaryTextView = cellView.findViewById(ViewIds.cellPrimaryText);
        secondaryTextView = cellView.findViewById(ViewIds.cellSecondaryText);
    }

    @Override
    public View getCellView() {
        // Returns the inflated root, which is null before inflate.
        return cellView;
    }
}
