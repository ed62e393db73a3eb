/*
 * A SectionLayout of HotStock items that, once initialized, hides the arrow and top divider,
 * expands itself through a simulated expand click, hides the empty view and shows the bottom
 * divider.
 */
package com.cyvivio.app.main.market.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvivio.app.entity.HotStock;
import com.cyvivio.app.widget.SectionLayout;

public class HotSectionLayout extends SectionLayout<HotStock> {

    public HotSectionLayout(Context context) {
        super(context);
    }

    @Override
    protected void onInitialized() {
        arrowView.setVisibility(GONE);
        topDivider.setVisibility(GONE);
        // INVISIBLE rather than GONE keeps the badge's space in the layout.
        badgeView.setVisibility(INVISIBLE);
        performExpandClick();
        hideEmptyView();
        showBottomDivider();
    }

    @Override
    protected boolean shouldBindClicks() {
        return true;
    }

    public HotSectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotSectionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
