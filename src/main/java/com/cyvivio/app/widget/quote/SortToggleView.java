/*
 * Column header made of a title and a sort icon. Each click moves to the next sort state and
 * reports it to a SortChangeListener: "N" with field -1, or "D" or "A" with the column's sort
 * field. The view is inflated once in the constructor. A sortField of -1 hides the icon and makes
 * the header unclickable. States 0, 1 and 2 show the normal, descending and ascending icons.
 * setState changes the state without telling the listener.
 */
package com.cyvivio.app.widget.quote;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvivio.app.R;

import unnamed.DebouncedClickListener;
import unnamed.ViewUtils;

public class SortToggleView {

    private Context context;

    /**
     * -1 marks a column that cannot be sorted.
     */
    private int sortField;

    private View rootView;

    private ImageView iconView;

    private TextView titleView;

    /**
     * 0 is unsorted, 1 is descending, 2 is ascending.
     */
    private int state = 0;

    /**
     * When true, clicks alternate between descending and ascending and never return to unsorted.
     * When false, they go 0, 1, 2, then back to 0.
     */
    private boolean ascending = true;

    private SortChangeListener listener;

    SortToggleView(Context context, String title, int columnIndex, int sortField) {
        this.context = context;
        this.sortField = sortField;
        setTitle(title);
    }

    // 绑定点击事件
    // 当设置field时设置，当不设置时取消
    private void bindClickListeners() {
        if (sortField == -1) {
            iconView.setVisibility(View.GONE);
            iconView.setOnClickListener(null);
            titleView.setOnClickListener(null);
        } else {
            // One listener is shared by the icon and the title, so a tap on either one moves the
            // same state.
            View.OnClickListener listener = new DebouncedClickListener() {
                @Override
                public void onViewClicked(View v) {
                    // Example: with ascending true, state 2 goes to 3 and wraps to 1, and state 0
                    // goes to 1. With ascending false, state 2 goes to 3 and wraps to 0.
                    state++;

                    if (ascending) {
                        if (state > 2) state = 1;
                    } else {
                        if (state > 2) state = 0;
                    }

                    switch (state) {
                        // Covers state 0. It shows the normal icon and reports "N" with field -1
                        // instead of the column's field.
                        default:
                            iconView.setImageDrawable(ViewUtils.getAttrDrawable(context, R.attr.sort_nomal_icon));
                            if (SortToggleView.this.listener != null) {
                                SortToggleView.this.listener.onSortChanged(SortToggleView.this, "N", -1);
                            }
                            break;
                        case 1:
                            iconView.setImageDrawable(ViewUtils.getAttrDrawable(context, R.attr.sort_desc_icon));
                            if (SortToggleView.this.listener != null) {
                                SortToggleView.this.listener.onSortChanged(SortToggleView.this, "D", sortField);
                            }
                            break;
                        case 2:
                            iconView.setImageDrawable(ViewUtils.getAttrDrawable(context, R.attr.sort_asc_icon));
                            if (SortToggleView.this.listener != null) {
                                SortToggleView.this.listener.onSortChanged(SortToggleView.this, "A", sortField);
                            }
                            break;
                    }
                }
            };

            iconView.setVisibility(View.VISIBLE);
            iconView.setOnClickListener(listener);
            titleView.setOnClickListener(listener);
        }

    }

    private void setTitle(String text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent; the caller takes the result from getView.
        View rootView = inflater.inflate(R.layout.m_m_quote_sort_toggle_title, null);
        TextView titleView = rootView.findViewById(R.id.title_v);
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }

        // The views are stored before bindClickListeners runs, because it uses the icon and title
        // views directly.
        this.rootView = rootView;
        this.titleView = titleView;
        this.iconView = rootView.findViewById(R.id.icon_v);

        bindClickListeners();
    }

    public View getView() {
        return rootView;
    }

    public void setListener(SortChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Only changes how later clicks wrap; the current state and icon stay as they are.
     */
    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public void setState(int state) {
        // An out-of-range value is stored as 0. The switch below reads the raw argument, but any
        // value other than 1 or 2 falls to default, so the normal icon still matches. Example: 5
        // is stored as 0 and shows the normal icon.
        this.state = state > 2 || state < 0 ? 0 : state;

        if (iconView != null) {
            switch (state) {
                default:
                    iconView.setImageDrawable(ViewUtils.getAttrDrawable(context, R.attr.sort_nomal_icon));
                    break;
                case 1:
                    iconView.setImageDrawable(ViewUtils.getAttrDrawable(context, R.attr.sort_desc_icon));
                    break;
                case 2:
                    iconView.setImageDrawable(ViewUtils.getAttrDrawable(context, R.attr.sort_asc_icon));
                    break;
            }
        }
    }

    public void setTitleColor(int color) {
        // Needs the title view, which the constructor has already set through setTitle.
        titleView.setTextColor(color);
    }

    public interface SortChangeListener {

        void onSortChanged(SortToggleView view, String sortType, int sortField);
    }
}
