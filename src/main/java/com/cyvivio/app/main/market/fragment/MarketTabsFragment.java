/*
 * Holds a two-page pager with MarketPagerFragment at index 0 and OptionalFragment2 at index 1,
 * switched by two header tabs. The page fragments are created by a handler post from initData 10
 * ms later, so pager calls made before then find fragments null and fail inside try blocks.
 * Selecting a page, by swipe or tab click, updates the tab colours and tells each page whether it
 * is shown. Hiding this fragment hides all the pages.
 */
package com.cyvivio.app.main.market.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.cyvivio.app.R;
import com.cyvivio.app.base.BaseFragment2;
import com.cyvivio.app.main.market.adapter.TabFragmentPagerAdapter;
import com.cyvivio.app.main.optional.fragment.OptionalFragment2;
import com.cyvivio.app.main.search.activity.SearchActivity;
import com.cyvivio.app.widget.UnderlineTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.ViewUtils;

public class MarketTabsFragment extends BaseFragment2 {

    private ViewPager viewPager;
    private FrameLayout tabContainer;
    private UnderlineTextView firstTab;
    private UnderlineTextView secondTab;
    private List<BaseFragment2> fragments;

    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new MarketPagerFragment());
        fragments.add(new OptionalFragment2());
        // An offscreen limit of 2 keeps both pages alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
                updateTabStyles(position);
            }

        });
        viewPager.setAdapter(new TabFragmentPagerAdapter(
                getChildFragmentManager(), fragments));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void onFirstTabClick(View view) {
        // firstTab leads to page 1 and secondTab to page 0, which matches updateTabStyles. The
        // click also sets bold text and a larger size, which a swipe does not change.
        firstTab.setTypeface(null, Typeface.BOLD);
        firstTab.setTextSize(20);
        secondTab.setTypeface(null, Typeface.NORMAL);
        secondTab.setTextSize(18);
        viewPager.setCurrentItem(1);
    }

    private void onSecondTabClick(View view) {
        firstTab.setTypeface(null, Typeface.NORMAL);
        firstTab.setTextSize(18);
        secondTab.setTypeface(null, Typeface.BOLD);
        secondTab.setTextSize(20);
        viewPager.setCurrentItem(0);
    }

    private void onSearchClick(View view) {
        SearchActivity.start(activity);
    }

    private void refreshCurrentPage() {
        onFragmentShownChanged(fragmentShown);
    }

    private void updateTabStyles(int position) {
        // Position 1 highlights firstTab. Any other position, including 0, highlights secondTab.
        // The colours are read from theme attributes.
        if (position == 1) {
            firstTab.setSelected(true);
            secondTab.setSelected(false);

            firstTab.setTextColor(ViewUtils.getAttrColor(activity, R.attr.market_tab_selected_color));
            secondTab.setTextColor(ViewUtils.getAttrColor(activity, R.attr.market_tab_normal_color));
        } else {
            firstTab.setSelected(false);
            secondTab.setSelected(true);

            firstTab.setTextColor(ViewUtils.getAttrColor(activity, R.attr.market_tab_normal_color));
            secondTab.setTextColor(ViewUtils.getAttrColor(activity, R.attr.market_tab_selected_color));
        }
    }

    private void onPageChanged(int position) {
        // Position -1 hides every page. Exceptions, such as the one raised while fragments is
        // still null, are caught and printed.
        try {
            if (position >= 0) {
                fragments.get(position).onFragmentShown2();
            }
            int index = 0;
            for (BaseFragment2 fragment : fragments) {
                if (fragment != null && position != index) {
                    fragment.onFragmentHidden2();
                }
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_tabs;
    }

    @Override
    protected void initData() {
        firstTab.setOnClickListener(this::onFirstTabClick);
        secondTab.setOnClickListener(this::onSecondTabClick);
        tabContainer.setOnClickListener(this::onSearchClick);
        // The fragments and the pager adapter are set up after a 10 ms post. The styles start with
        // page 0, that is secondTab, selected.
        getHandler().postDelayed(this::initFragments, 10);
        updateTabStyles(0);
    }

    @Override
    protected void initViews(View view) {
        viewPager = view.findViewById(R.id.market_vp);
        tabContainer = view.findViewById(R.id.tabContainer);
        firstTab = view.findViewById(R.id.firstTab);
        secondTab = view.findViewById(R.id.secondTab);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the current page before the base class; a failure before the
        // fragments exist is caught.
        try {
            int currentItem = viewPager.getCurrentItem();
            BaseFragment2 currentFragment = fragments.get(currentItem);
            currentFragment.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean visible) {
        // Hides every page and cancels any callbacks queued on getHandler().
        onPageChanged(-1);
        getHandler().removeCallbacksAndMessages(null);
        AppLogger.debugLog.i(getClass().getSimpleName(), "onFragmentHidden()");
    }

    @Override
    protected void onFragmentShownChanged(boolean isShowing) {
        if (isShowing) {
            // viewPager is null only before initViews runs. When hidden, refreshCurrentPage checks
            // the shown state again 500 ms later.
            onPageChanged(viewPager == null ? 0 : viewPager.getCurrentItem());
        } else {
            postWithDelay(this::refreshCurrentPage, 500L);
        }
        AppLogger.debugLog.i(getClass().getSimpleName(), "onFragmentShown() ");
    }

}
