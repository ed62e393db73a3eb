package com.cyvivio.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvivio.R;

/**
 * The small tip icon that quote rows show after the name; a tap on it opens the row's
 * explanation.
 */
public final class ListItemIcons {

    private ListItemIcons() {
    }

    /**
     * A tip icon with the given padding (px) on each side.
     */
    public static ImageView createPaddedIcon(Context context, int padding) {
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.ic_quote_item_tip);
        icon.setPadding(padding, padding, padding, padding);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return icon;
    }

    /**
     * Appends a tip icon to a LinearLayout row, after a gap of indent px; other roots are left
     * unchanged.
     */
    public static void addIndentedIcon(View root, int indent, View.OnClickListener listener) {
        if (!(root instanceof LinearLayout)) {
            return;
        }
        LinearLayout row = (LinearLayout) root;
        ImageView icon = createPaddedIcon(row.getContext(), 0);
        icon.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = indent;
        row.addView(icon, params);
    }

    /**
     * The whole row opens the tip.
     */
    public static void bindIconClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
