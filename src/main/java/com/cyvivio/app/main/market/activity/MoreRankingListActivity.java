/*
 * Shows a full-screen ranking list for one section of the market screen, with a bottom bar. start
 * packs the section title and the section's Field into the intent. When the content is inflated, a
 * ranking fragment built from that Field's first market is added to the content container and told
 * it is shown.
 */
package com.cyvivio.app.main.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.cyvivio.app.R;
import com.cyvivio.app.base.AppBaseActivity;
import com.cyvivio.app.entity.RankingStock;
import com.cyvivio.app.main.market.entity.Field;
import com.cyvivio.app.main.market.quotation.SimpleStock;
import com.cyvivio.app.main.market.quotation.SymbolMark;
import com.cyvivio.app.widget.SectionLayout;

import net.valvarex.toolkit.common.BaseFragment;

import unnamed.HsRankingFragment;
import unnamed.ViewUtils;

/**
 * <p>更多排名列表的界面
 */

public class MoreRankingListActivity extends AppBaseActivity {

    public static void start(Context context, SectionLayout.SectionInfo info) {
        Intent intent = new Intent(context, MoreRankingListActivity.class);
        // The new-task flag lets this be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        // The Field is looked up from the section id and travels as a Parcelable under "object",
        // which createContentFragment reads back.
        Field field = RankingStock.getField(info.getSectionId());

        bundle.putString("title", info.titleText);
        bundle.putParcelable("object", field);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onContentInflated(View contentView) {
        contentView.setBackgroundColor(ViewUtils.getAttrColor(this, R
                .attr.g_container_bg));
        showBottomBar();
        BaseFragment fragment = createContentFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.vg_content, fragment);
        fragmentTransaction.commit();
        // The fragment is told it is visible right after the commit is scheduled, without waiting
        // for the transaction to run.
        fragment.dispatchShow();

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_product_base;
    }

    /**
     * The ranking list is built from the first market of the "object" Field. Without that extra,
     * or with a Field of no markets, a placeholder SimpleStock with market 0 is used.
     */
    protected BaseFragment createContentFragment() {
        Bundle bundle = getIntent().getExtras();
        SymbolMark stock;
        Field field = bundle != null ? (Field)bundle.getParcelable("object") : null;
        if(field != null && !field.getMarketIds().isEmpty()) {
            stock = field.getMarketIds().get(0);
        } else {
            stock = new SimpleStock(0, "");
        }

        // The ranking fragment is created from the chosen market id and code, with load-more
        // enabled.
        return HsRankingFragment.Companion.newInstanceWithLoadMore(stock.marketId, stock.code, true);
    }

    @Override
    protected void loadData() {

    }
}
