package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.cyvivio.app.base.BaseFragment2;
import com.cyvivio.app.entity.BaseStock;

/**
 * Base of the stock pages (pager, chart, handicap, board): BaseFragment2 with the stock the page
 * shows. The stock comes in the arguments under "object", the first-load flag under "what" and the
 * page type under "arg", as
 * StockPagerFragment and StockDetailFragment put them. The shown/hidden callbacks of BaseFragment2
 * are handed on to onFragmentShown/onFragmentHidden and from there to the visibility hooks the
 * subclasses override.
 */
public abstract class BaseFragment extends BaseFragment2 {

    protected BaseStock mStock;

    protected FragmentActivity mActivity;

    /** The "what" argument: true while the page loads for the first time. */
    protected boolean isInitialLoad;

    /** The "arg" argument: the page type the parent passes on to its child pages. */
    protected int argType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments(savedInstanceState);
        restoreState(savedInstanceState != null ? savedInstanceState : getArguments());
    }

    /** Reads the stock and the first-load flag from the arguments. */
    protected void parseArguments(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            BaseStock stock = args.getParcelable("object");
            if (stock != null) {
                mStock = stock;
            }
            isInitialLoad = args.getBoolean("what", isInitialLoad);
            argType = args.getInt("arg", argType);
        }
    }

    /** Restores the page's own state from the saved state, or from the arguments on a first start. */
    protected void restoreState(Bundle savedInstanceState) {
    }

    /** True while the page's scroll container is being scrolled. */
    protected boolean scrolling;

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public boolean isFragmentShown() {
        return fragmentShown;
    }

    @Override
    protected void initViews(View view) {
        initView(view);
    }

    protected void initView(View rootView) {
    }

    @Override
    protected void onFragmentShownChanged(boolean resumed) {
        super.onFragmentShownChanged(resumed);
        onFragmentShown(resumed);
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean resumed) {
        super.onFragmentVisibilityChanged(resumed);
        onFragmentHidden(resumed);
    }

    protected void onFragmentShown(boolean show) {
        onUserVisible(show);
        onVisibilityChanged(true);
        onVisible(show);
    }

    protected void onFragmentHidden(boolean hidden) {
        onVisibilityChanged(false);
        onInvisible(hidden);
    }

    protected void onUserVisible(boolean hint) {
    }

    protected void onVisibilityChanged(boolean visible) {
    }

    protected void onVisible(boolean visibleExcludeHidden) {
    }

    protected void onInvisible(boolean visible) {
    }

    /** True until the page is first shown; the chart pages clear it on their first onVisible. */
    protected boolean firstVisible = true;

    /** True once the page has been resumed; set after the first onResume has run. */
    protected boolean hasResumed;

    @Override
    public void onResume() {
        super.onResume();
        hasResumed = true;
    }
}
