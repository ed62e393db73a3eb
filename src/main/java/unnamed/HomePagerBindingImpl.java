/*
 * Maps the home page layout's views into HomePagerBinding's fields and keeps three text views in
 * step with the model's LiveData. Four dirty bits record what changed: setData marks the model,
 * onFieldChange marks one LiveData, and invalidateAll marks all four; each then asks for a rebind.
 * executeBindings takes and clears the bits under the lock. It rebinds only the texts whose
 * LiveData or model changed, and moves its observers to the model's current LiveData objects.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.cyvivio.app.widget.CirclePagerGuideView;
import com.cyvivio.app.widget.NoLongClickTabLayout;
import com.cyvivio.app.widget.StickyScrollView;
import com.cyvivio.app.widget.VpSwipeRefreshLayout;
import com.cyvivio.app.widget.WrapContentHeightViewPager;

/**
 * The binding of home_pager.xml (what the data-binding compiler would generate for HomePagerBinding):
 * finds the layout's views by id and shows the home page model's emotion index texts (score, level
 * and update time of TextLiveViewModel) while the lifecycle owner is started.
 */
public class HomePagerBindingImpl extends HomePagerBinding {

    /**
     * Size of the array that mapBindings fills. Slots 1 to 30 come from the id map below; slot 0
     * is not read by this class.
     */
    private static final int VIEW_COUNT = 31;
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();

    static {
        // Each id maps to the array slot its view is stored in. The constructor reads the slots by
        // these numbers, so an entry and its cast must be changed together.
        VIEWS_WITH_IDS.put(R.id.banker_header_layout, 1);
        VIEWS_WITH_IDS.put(R.id.content_frame_layout, 2);
        VIEWS_WITH_IDS.put(R.id.detail_data_layout, 3);
        VIEWS_WITH_IDS.put(R.id.banker_text_view, 4);
        VIEWS_WITH_IDS.put(R.id.detail_text, 5);
        VIEWS_WITH_IDS.put(R.id.dialog_sub_text_view, 6);
        VIEWS_WITH_IDS.put(R.id.home_page_money_interactive_layout, 7);
        VIEWS_WITH_IDS.put(R.id.home_pager_bottom_bar_layout, 8);
        VIEWS_WITH_IDS.put(R.id.home_pager_guide_banker_view, 9);
        VIEWS_WITH_IDS.put(R.id.home_pager_tab_view, 10);
        VIEWS_WITH_IDS.put(R.id.home_pager_tab_view_player, 11);
        VIEWS_WITH_IDS.put(R.id.home_swipe_pager, 12);
        VIEWS_WITH_IDS.put(R.id.item_home_chart_frame_layout, 13);
        VIEWS_WITH_IDS.put(R.id.item_home_zxh_footer_layout, 14);
        VIEWS_WITH_IDS.put(R.id.item_home_zxh_role_control_text_view, 15);
        VIEWS_WITH_IDS.put(R.id.item_market_rise_count, 16);
        VIEWS_WITH_IDS.put(R.id.mode_money_recycler_view, 17);
        VIEWS_WITH_IDS.put(R.id.money_recycler_view, 18);
        VIEWS_WITH_IDS.put(R.id.page_card_swipe_horizontal_seek_bar, 19);
        VIEWS_WITH_IDS.put(R.id.player_header_layout, 20);
        VIEWS_WITH_IDS.put(R.id.title_text, 21);
        VIEWS_WITH_IDS.put(R.id.player_tip_text_view, 22);
        VIEWS_WITH_IDS.put(R.id.swipe_refresh_layout, 23);
        VIEWS_WITH_IDS.put(R.id.tab_hand_right_tab_layout, 24);
        VIEWS_WITH_IDS.put(R.id.footer_layout, 25);
        VIEWS_WITH_IDS.put(R.id.tab_text_view_golden, 26);
        VIEWS_WITH_IDS.put(R.id.tab_text_view_hand, 27);
        VIEWS_WITH_IDS.put(R.id.search_view, 28);
        VIEWS_WITH_IDS.put(R.id.view_move, 29);
        VIEWS_WITH_IDS.put(R.id.vp, 30);
    }

    // dirty bits: 1 scoreText, 2 levelText, 4 updateText (the model's LiveData), 8 the model
    private long dirtyFlags = 0;

    public HomePagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, VIEW_COUNT, null, VIEWS_WITH_IDS));
    }

    private HomePagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the count of observed fields, the local ids 0 to 2 used for the three LiveData. A
        // slot whose view has a different type throws ClassCastException here, and each null
        // argument leaves that superclass field null.
        super(bindingComponent, root, 3,
                (LinearLayout) bindings[1],
                (FrameLayout) bindings[2],
                (LinearLayout) bindings[3],
                (TextView) bindings[4],
                null,
                (TextView) bindings[5],
                (TextView) bindings[6],
                null,
                (ConstraintLayout) bindings[7],
                (LinearLayout) bindings[8],
                (CirclePagerGuideView) bindings[9],
                (ViewPager2) bindings[10],
                (CirclePagerGuideView) bindings[11],
                (WrapContentHeightViewPager) bindings[12],
                (FrameLayout) bindings[13],
                (LinearLayout) bindings[14],
                (TextView) bindings[15],
                (CirclePagerGuideView) bindings[16],
                null,
                (RecyclerView) bindings[17],
                (RecyclerView) bindings[18],
                (SeekBar) bindings[19],
                (StickyScrollView) bindings[20],
                (TextView) bindings[21],
                (ConstraintLayout) bindings[22],
                null,
                (VpSwipeRefreshLayout) bindings[23],
                (NoLongClickTabLayout) bindings[24],
                (TextView) bindings[25],
                (TextView) bindings[26],
                (TextView) bindings[27],
                (TextView) bindings[28],
                null,
                (View) bindings[29],
                (ViewPager) bindings[30]);
        // Tags the root so this binding can be found again from its view.
        setRootTag(root);
        // Marks all four bits, so the first executeBindings fills every text and registers every
        // LiveData.
        invalidateAll();
    }

    private void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0xF;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void setData(@Nullable TextLiveViewModel data) {
        mData = data;
        synchronized (this) {
            dirtyFlags |= 0x8;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // Local ids 0, 1 and 2 set bits 1, 2 and 4. For example, a new levelText value arrives
            // as id 1 and sets bit 2, so the next pass runs only the 0xA branch. Returning true
            // makes the base class request a rebind.
            dirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            // Reading and clearing together under the lock means a change that arrives during
            // binding sets its bit again and is handled by the next pass instead of being lost.
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }
        TextLiveViewModel data = mData;
        LiveData<String> scoreText = data == null ? null : data.getScoreText();
        LiveData<String> levelText = data == null ? null : data.getLevelText();
        LiveData<String> updateText = data == null ? null : data.getUpdateText();
        // 0x9 is scoreText's bit 1 plus the model's bit 8. Bit 8 is in each of the three masks, so
        // a new model rebinds all three texts.
        if ((dirty & 0x9) != 0) {
            // Moves the observer from the LiveData seen before to this one, or drops it when this
            // one is null, so a replaced model's LiveData no longer updates the view.
            updateLiveDataRegistration(0, scoreText);
            // With no model or no LiveData, the text is cleared to null rather than left stale.
            bankerTextView.setText(scoreText == null ? null : scoreText.getValue());
        }
        if ((dirty & 0xA) != 0) {
            updateLiveDataRegistration(1, levelText);
            tabTextViewGolden.setText(levelText == null ? null : levelText.getValue());
        }
        if ((dirty & 0xC) != 0) {
            updateLiveDataRegistration(2, updateText);
            tabTextViewHand.setText(updateText == null ? null : updateText.getValue());
        }
    }
}
