/*
 * Hosts a row of market tabs whose page fragments and titles come from H5UrlManager, creating them
 * the first time this fragment is shown. Visibility events from the base class drive
 * onPageChanged, which marks one page as shown and all the others as hidden, while the tab
 * controller follows the pager. The search action and activity results go through whichever page
 * is current.
 */
package com.cyvivio.app.main.market.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cyvivio.app.R;
import com.cyvivio.app.base.BaseFragment2;
import com.cyvivio.app.main.market.adapter.TabFragmentPagerAdapter;
import com.cyvivio.app.main.market.widget.ScrollableTabController;
import com.cyvivio.app.main.search.activity.SearchActivity;
import com.cyvivio.util.H5UrlManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.GroupIdProvider;

public class MarketPagerFragment extends BaseFragment2 {

    private View placeholderView;
    private View contentView;
    private ScrollableTabController tabController;
    private ViewPager viewPager;
    private List<BaseFragment2> pages;
    /**
     * Set at the start of initPages so that it runs only once; until then, page operations are
     * skipped.
     */
    private boolean pagesReady = false;

    @Override
    protected void onFragmentVisibilityChanged(boolean visible) {
        // Position -1 matches no page, so every page is told it is hidden. Callbacks pending on
        // getHandler() are then cancelled.
        if (pagesReady) {
            onPageChanged(-1);
        }
        getHandler().removeCallbacksAndMessages(null);
        AppLogger.debugLog.i(getClass().getSimpleName(), "onFragmentHidden()");
    }

    private void showContentView() {
        // Fades placeholderView in and contentView out over 800 ms, and removes contentView from
        // the layout only when its fade ends.
        placeholderView.setAlpha(0f);
        placeholderView.setVisibility(View.VISIBLE);
        placeholderView.animate().alpha(1f).scaleX(1f).setDuration(800L).setListener(null);
        contentView.animate().alpha(0f).setDuration(800L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                contentView.setVisibility(View.GONE);
            }
        });
    }

    private void initPages() {
        if (!pagesReady) {
            pagesReady = true;
            pages = new ArrayList<>(H5UrlManager.INSTANCE.createTabFragments());
            List<String> list = new ArrayList<>(H5UrlManager.INSTANCE.getStockMarketNames());
            String[] mTitles = list.toArray(new String[list.size()]);
            tabController.setTabTitles(mTitles);
            // Setting the offscreen limit equal to the tab count keeps every page alive.
            viewPager.setOffscreenPageLimit(mTitles.length);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    onPageChanged(position);
                }
            });
            viewPager.setAdapter(new TabFragmentPagerAdapter(
                    getChildFragmentManager(), pages));
            // The first page is marked as shown only after 800 ms, which is the same length as the
            // fade started next.
            postDelayed2(this::selectFirstPage, 800L);
            showContentView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void onSearchClick(View view) {
        int groupId = getGroupId();
        // A positive group id from the current page opens search in its optional-group mode. Zero,
        // which getGroupId also returns on any failure, opens the plain search.
        if (groupId > 0) {
            SearchActivity.startFromOptional(activity, groupId);
        } else {
            SearchActivity.start(activity);
        }
    }

    private void selectFirstPage() {
        onPageChanged(0);
    }

    private void refreshCurrentPage() {
        // Applies the base class's current shown state again; a hide posts this 300 ms later.
        onFragmentShownChanged(fragmentShown);
    }

    private void onPageChanged(int position) {
        // Any exception, such as one from a position past the end of the page list, is caught and
        // printed, which also skips the hide loop for that call.
        try {
            if (position >= 0) {
                tabController.setSelectedIndex(position);
                pages.get(position).onFragmentShown2();
            }
            int index = 0;
            for (BaseFragment2 fragment : pages) {
                if (fragment != null && position != index) {
                    fragment.onFragmentHidden2();
                }
                index++;
            }
            tabController.scrollToTab(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getGroupId() {
        // Returns 0 before the pages exist, when the current page does not implement
        // GroupIdProvider, or when the lookup throws.
        if(!pagesReady){
            return 0;
        }
        try {
            int currentItem = viewPager.getCurrentItem();
            BaseFragment2 currentFragment = pages.get(currentItem);
            if (currentFragment instanceof GroupIdProvider) {
                GroupIdProvider groupSelect = (GroupIdProvider) currentFragment;
                return groupSelect.getGroupId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_pager;
    }

    @Override
    protected void initData() {
        // This uses tabController, so initViews must already have run.
        tabController.setActionClickListener(this::onSearchClick);
    }

    @Override
    protected void initViews(View view) {
        placeholderView = view.findViewById(R.id.placeholder_view);
        contentView = view.findViewById(R.id.content_view);
        viewPager = view.findViewById(R.id.market_vp);
        tabController = new ScrollableTabController(view, 0);
        tabController.setMarginsEnabled(false);
        tabController.setViewPager(viewPager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The current page receives the result first and the base class second. Before the
            // pages exist, only the base class receives it.
            if(pagesReady) {
                int currentItem = viewPager.getCurrentItem();
                BaseFragment2 currentFragment = pages.get(currentItem);
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onFragmentShownChanged(boolean visible) {
        if (visible) {
            if (pagesReady) {
                // When shown before the pages exist, initPages is posted 30 ms later instead. When
                // hidden, refreshCurrentPage checks the state again 300 ms later.
                onPageChanged(viewPager == null ? 0 : viewPager.getCurrentItem());
            } else {
                postWithDelay(this::initPages, 30);
            }
        } else {
            postWithDelay(this::refreshCurrentPage, 300L);
        }
        AppLogger.debugLog.i(getClass().getSimpleName(), "onFragmentShown() ");
    }
}
