/*
 * Holds typed references to the views of one inflated layout for Android data binding, plus a slot
 * for the model the layout binds to. A concrete subclass passes the views into the protected
 * constructor. The constructor hands the binding component, root view and local field count up to
 * ViewDataBinding, then stores some of the view arguments in public final fields. Callers reach
 * the views through those fields and hand in the model through setData, whose body lives in the
 * subclass.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.cyvivio.app.widget.CirclePagerGuideView;
import com.cyvivio.app.widget.NoLongClickTabLayout;
import com.cyvivio.app.widget.StickyScrollView;
import com.cyvivio.app.widget.VpSwipeRefreshLayout;
import com.cyvivio.app.widget.WrapContentHeightViewPager;

/**
 * Abstract, so it is never created directly; a concrete subclass for the layout builds it and
 * supplies setData.
 */
public abstract class HomePagerBinding extends ViewDataBinding {
  /**
   * Model reference shared with subclasses; nothing in this class assigns it, so it stays null
   * until subclass code sets it.
   */
  protected TextLiveViewModel mData;

  /**
   * Each public view field is final and assigned exactly once in the constructor, so the reference
   * never changes for the life of the binding; no null check is made, so a null argument stays
   * null.
   */
  public final TextView bankerTextView;

  public final TextView bankerTipTextView;

  public final FrameLayout contentFrameLayout;

  public final LinearLayout detailDataLayout;

  public final TextView dialogSubTextView;

  public final ConstraintLayout dialogWaitConstraintLayout;

  public final CirclePagerGuideView homePagerGuideBankerView;

  public final ViewPager2 homePagerTabView;

  public final CirclePagerGuideView homePagerTabViewPlayer;

  public final WrapContentHeightViewPager homeSwipePager;

  public final FrameLayout homeTopLayout;

  public final LinearLayout itemHomeZxhFooterLayout;

  public final TextView itemHomeZxhRoleControlTextView;

  public final CirclePagerGuideView itemMarketRiseCount;

  public final RecyclerView modeMoneyRecyclerView;

  public final RecyclerView moneyRecyclerView;

  public final SeekBar pageCardSwipeHorizontalSeekBar;

  public final StickyScrollView playerHeaderLayout;

  public final TextView playerTextView;

  public final ConstraintLayout playerTipTextView;

  public final VpSwipeRefreshLayout swipeRefreshLayout;

  public final NoLongClickTabLayout tabHandRightTabLayout;

  public final TextView tabTextView;

  public final TextView tabTextViewGolden;

  public final TextView tabTextViewHand;

  public final TextView textHomeMainTitle;

  public final View viewMove;

  public final ViewPager vp;

  protected HomePagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bankerHeaderLayout, FrameLayout contentFrameLayout, LinearLayout detailDataLayout,
      TextView bankerTextView, FrameLayout homeTopLayout, TextView bankerTipTextView,
      TextView dialogSubTextView, ConstraintLayout dialogWaitConstraintLayout,
      ConstraintLayout homePageMoneyInteractiveLayout,
      LinearLayout homePagerBottomBarLayout, CirclePagerGuideView homePagerGuideBankerView,
      ViewPager2 homePagerTabView, CirclePagerGuideView homePagerTabViewPlayer,
      WrapContentHeightViewPager homeSwipePager, FrameLayout itemHomeChartFrameLayout,
      LinearLayout itemHomeZxhFooterLayout, TextView itemHomeZxhRoleControlTextView,
      CirclePagerGuideView itemMarketRiseCount, ImageView itemMarketTwoTitleImageView,
      RecyclerView modeMoneyRecyclerView, RecyclerView moneyRecyclerView, SeekBar pageCardSwipeHorizontalSeekBar,
      StickyScrollView playerHeaderLayout, TextView playerTextView, ConstraintLayout playerTipTextView,
      View textAd, VpSwipeRefreshLayout swipeRefreshLayout, NoLongClickTabLayout tabHandRightTabLayout,
      TextView tabTextView, TextView tabTextViewGolden, TextView tabTextViewHand, TextView textHomeMainTitle,
      TextView textTitle, View viewMove, ViewPager vp) {
    // The super call must come first, as Java requires. ViewDataBinding keeps the root view and
    // uses the local field count to size its tracking of observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    // Each field is paired with a constructor argument, but the argument list is longer than the
    // field list and ordered differently, so a subclass must pass views in parameter order, not
    // field order.
    this.contentFrameLayout = contentFrameLayout;
    this.detailDataLayout = detailDataLayout;
    this.bankerTextView = bankerTextView;
    this.bankerTipTextView = bankerTipTextView;
    this.dialogSubTextView = dialogSubTextView;
    this.dialogWaitConstraintLayout = homePageMoneyInteractiveLayout;
    this.homePagerGuideBankerView = homePagerGuideBankerView;
    this.homePagerTabView = homePagerTabView;
    this.homePagerTabViewPlayer = homePagerTabViewPlayer;
    this.homeSwipePager = homeSwipePager;
    this.homeTopLayout = itemHomeChartFrameLayout;
    this.itemHomeZxhFooterLayout = itemHomeZxhFooterLayout;
    this.itemHomeZxhRoleControlTextView = itemHomeZxhRoleControlTextView;
    this.itemMarketRiseCount = itemMarketRiseCount;
    this.modeMoneyRecyclerView = modeMoneyRecyclerView;
    this.moneyRecyclerView = moneyRecyclerView;
    this.pageCardSwipeHorizontalSeekBar = pageCardSwipeHorizontalSeekBar;
    this.playerHeaderLayout = playerHeaderLayout;
    this.playerTextView = playerTextView;
    this.playerTipTextView = playerTipTextView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tabHandRightTabLayout = tabHandRightTabLayout;
    this.tabTextView = tabTextView;
    this.tabTextViewGolden = tabTextViewGolden;
    this.tabTextViewHand = tabTextViewHand;
    this.textHomeMainTitle = textHomeMainTitle;
    this.viewMove = viewMove;
    this.vp = vp;
  }

  /**
   * The subclass implements this to attach a model to the layout; this class defines no handling
   * for a null argument.
   */
  public abstract void setData(TextLiveViewModel data);
}
