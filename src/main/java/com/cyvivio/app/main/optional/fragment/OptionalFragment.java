/*
 * Shows an empty-state entry and hosts a HotStockMerchFragment in a content container. initViews
 * reuses the child fragment that survived recreation, or adds a new one, and starts in login mode.
 * The parent switches modes with enableSearchMode or enableLoginMode, which set the visible flag
 * and hand the entry setup to post2. setContentVisible(true) shows the content only in search
 * mode. A tap on the entry opens login for guests, otherwise the search screen for the current
 * group.
 */
package com.cyvivio.app.main.optional.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyvivio.app.R;
import com.cyvivio.app.base.BaseFragment;
import com.cyvivio.app.main.search.activity.SearchActivity;
import com.cyvivio.app.main.user.activity.DhLoginActivity;

import unnamed.AppPreferences;
import unnamed.GroupIdProvider;
import unnamed.PreferencesHolder;
import unnamed.PrintUtils;
import unnamed.UserSessionStore;
import unnamed.ViewUtils;

/**
 * @desc 自选分组
 */
public class OptionalFragment extends BaseFragment {

    private RelativeLayout searchLayout;
    private FrameLayout contentContainer;
    private HotStockMerchFragment merchFragment;
    private TextView tipText;

    /**
     * True after enableSearchMode and false after enableLoginMode; setContentVisible(true) changes
     * nothing while it is false.
     */
    private boolean visible =false;


    /**
     * Both entry listeners end here, so the guest check alone decides between login and search,
     * whichever mode set the listener.
     */
    private void openSearch() {
        if (UserSessionStore.isGuest(activity)) {
            DhLoginActivity.Companion.start(activity);
        } else {
            int groupId = getGroupId();
            PrintUtils.debugLog.i("\u5206\u7ec4\u7684\u5185\u5bb9\uff1a"+groupId);
            SearchActivity.startFromOptional(activity, groupId);
        }
    }

    private void showSearchEntry(){
        int padding = ViewUtils.dpToPx(requireContext(), 15f);
        tipText.setVisibility(View.VISIBLE);
        // 80dp top padding with 15dp on the other sides.
        searchLayout.setPadding(padding, ViewUtils.dpToPx(requireContext(), 80f), padding, padding);
        searchLayout.setOnClickListener(this::onSearchEntryClick);
    }

    private void showLoginEntry(){
        int padding = ViewUtils.dpToPx(requireContext(), 15f);
        tipText.setVisibility(View.VISIBLE);
        searchLayout.setPadding(padding, ViewUtils.dpToPx(requireContext(), 80f), padding, padding);
        searchLayout.setOnClickListener(this::onLoginEntryClick);
    }

    private void onSearchEntryClick(View view) {
        openSearch();
    }

    private void onLoginEntryClick(View view) {
        openSearch();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(View root) {
        tipText = root.findViewById(R.id.tv_vh_create_group_tip);
        searchLayout = root.findViewById(R.id.layout_search_empty);
        contentContainer = root.findViewById(R.id.fl_index_content_container);

        // After recreation the child manager restores the earlier fragment, so it is reused here
        // and a second copy is not added to the container.
        Fragment existing = getChildFragmentManager().findFragmentById(R.id.fl_index_content_container);
        if (existing instanceof HotStockMerchFragment) {
            merchFragment = (HotStockMerchFragment) existing;
        } else {
            merchFragment = new HotStockMerchFragment();
            FragmentTransaction fragmentManager = getChildFragmentManager().beginTransaction();
            fragmentManager.add(R.id.fl_index_content_container, merchFragment);
            fragmentManager.commit();
        }

        showLoginEntry();
    }

    /**
     * This page only hosts the search entry and the content fragment, which refreshes its own
     * quotes, so the timer has nothing to update here.
     */
    @Override
    public Runnable getRunnable() {
        return () -> {
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_optional;
    }

    /**
     * Falls back to group 0 when the parent fragment is not a GroupIdProvider.
     */
    private int getGroupId() {
        if (getParentFragment() instanceof GroupIdProvider) {
            return ((GroupIdProvider) getParentFragment()).getGroupId();
        }
        return 0;
    }

    public void enableSearchMode() {
        // The flag changes at once, while the entry setup runs through post2.
        post2(this::showSearchEntry);
        visible = true;
    }

    public void enableLoginMode() {
        AppPreferences preferences = PreferencesHolder.getInstance().getAppPreferences();
        // Clears this preference and saves it before the view switches to the login entry.
        preferences.setFirstAddingFiveAfs(false);
        preferences.save(requireContext());
        post2(this::showLoginEntry);
        visible =false;
    }

    /**
     * Hiding always applies. Showing needs search mode, and then also passes the current group id
     * to the content fragment.
     */
    public void setContentVisible(boolean visible) {
        if (visible) {
            if(this.visible){
                contentContainer.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                merchFragment.setDefaultGroupId(getGroupId());
            }
        } else {
            contentContainer.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

}
