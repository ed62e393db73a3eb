/*
 * Footer row shown by BaseRecyclerAdapter. It holds a text line whose message follows the
 * adapter's status code. It also has a RelativeLayout container into which callers can add extra
 * views below that text.
 */
package com.cyvivio.app.base.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dz.app.quote.R;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    private final TextView footerText;
    private final RelativeLayout container;

    public FooterViewHolder(Context context) {
        // Inflated without a parent view group.
        super(LayoutInflater.from(context).inflate(R.layout.item_footer, null));
        footerText = itemView.findViewById(com.cyvivio.app.base.R.id.footerView);
        container = itemView.findViewById(R.id.layout);
    }

    public void addContentView(View view) {
        // addView is called first so the view gets RelativeLayout params before they are cast and
        // adjusted.
        container.addView(view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        // Places the added view under the status text at full width.
        layoutParams.addRule(RelativeLayout.BELOW, footerText.getId());
        view.setLayoutParams(layoutParams);
    }

    public RelativeLayout getContainer() {
        return container;
    }

    public TextView getTextView() {
        return footerText;
    }

    /**
     * Any code not listed, including the adapter's initial 0, shows the load-more prompt.
     */
    public void setState(int state) {
        if (BaseRecyclerAdapter.STATUS_LOADING == state) {
            footerText.setText(R.string.footer_loading);
        } else if (BaseRecyclerAdapter.STATUS_END == state) {
            footerText.setText(R.string.footer_no_more);
        } else if (BaseRecyclerAdapter.STATUS_ERROR == state) {
            footerText.setText(R.string.footer_load_failed);
        } else {
            footerText.setText(R.string.footer_load_more);
        }
    }
}
