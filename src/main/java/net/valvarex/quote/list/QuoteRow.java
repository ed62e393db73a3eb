/*
 * Builds one table row: a fixed first cell on the left and a SyncHorizontalScrollView holding a
 * QuoteRowOtherCellLayout, which addCell fills with fixed-width cells. Sizes come from the
 * optional QuoteRowFactory, or without one from a quarter-screen by 55dp default. Views are tagged
 * with their CellView so getCell and getFirstQuoteCell can recover them. Horizontal scrolls of the
 * inner scroll view go to the listener given to setOnScrollChangeListener, and linkScrollView ties
 * this row's scroll view to another row's.
 */
package net.valvarex.quote.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unnamed.ViewUtils;

/**
 * 行组件.
 */
public class QuoteRow extends LinearLayout {
    public SyncHorizontalScrollView scrollView;
    public View firstCell;
    public OnScrollChangeListener scrollChangeListener;
    public QuoteRowOtherCellLayout lvOtherCell;
    /**
     * Null when built from XML attributes; those constructors use default sizes.
     */
    public final QuoteRowFactory factory;
    /**
     * 其它列的宽度.
     */
    public int otherWidth;

    public QuoteRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        factory = null;
        initView(context);
    }

    public QuoteRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        factory = null;
        initView(context);
    }

    /**
     * 构造单元.
     */
    public QuoteRow(Context context, QuoteRowFactory factory) {
        super(context);
        this.factory = factory;
        initView(context);
    }

    private void dispatchScrollChange(View v, int scrollX, int scrollY,
                                      int oldScrollX, int oldScrollY) {
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChange(v, scrollX, scrollY, oldScrollX,
                    oldScrollY);
        }
    }

    /**
     * firstRect receives the other-column size from getCellRect(0), and otherRect the first-column
     * size from getTitleRect, whose height also becomes the row height.
     */
    private void initCells(Context context) {
        CellView quoteCell = null;
        Rect firstRect = null;// 其它列矩形.

        QuoteRowOtherCellLayout otherLayout = null;// 其它列布局.
        Rect otherRect = null; // 首列矩形.

        if (factory != null) {
            quoteCell = factory.createCell(context);
            firstRect = factory.getCellRect(0);

            // 优先行高使用.
            otherRect = factory.getTitleRect();

            if (quoteCell == null) {
                // A factory that returns no cell still gets a TextCellView in the first column.
                quoteCell = new TextCellView();
            }
        } else {
            quoteCell = new TextCellView();
            firstRect = getDefaultSize();

            // 优先行高使用.
            otherRect = getDefaultSize();
        }

        View firstLayout = quoteCell.getCellView();

        // 其余列.
        otherLayout = new QuoteRowOtherCellLayout(context, firstRect);
        otherLayout.inflate(context);

        // If the factory gives no cell rect, the other-cell layout's default decides the
        // other-column width.
        if (firstRect == null) {
            firstRect = otherLayout.getRect();
        }

        // 尺寸参数.
        int firstWidth = otherRect.width();
        // A title rect of 200 by 120 and a cell rect of 150 by 120 give a first cell 200 wide and
        // 120 high, other cells 150 wide, and a row 120 high.
        int firstHeight = otherRect.height();
        otherWidth = firstRect.width();

        // The first cell is tagged with its CellView, which getFirstQuoteCell reads back, and
        // inserted at index 0 so it stays left of the scroll view.
        if (firstLayout != null) {
            LinearLayout.LayoutParams pFirstCell = new LinearLayout.LayoutParams(
                    firstWidth, firstHeight);
            firstLayout.setLayoutParams(pFirstCell);
            this.firstCell = firstLayout;
            this.firstCell.setTag(quoteCell);
            addView(firstLayout, 0);
        }

        lvOtherCell = otherLayout;
        lvOtherCell.setTag(otherLayout);
        lvOtherCell.setClickable(false);
        scrollView.addView(lvOtherCell, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, firstHeight));

        LayoutParams svParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, firstHeight);
        addView(scrollView, svParams);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.TRANSPARENT);

        // The scroll view must exist before initCells adds the other-cell layout to it; the row's
        // own children are cleared first so initCells starts from an empty row.
        initScrollView(context);

        removeAllViews();
        initCells(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initScrollView(Context context) {
        this.scrollView = new SyncHorizontalScrollView(context);
        scrollView.setScrollBarSize(0);
        // Routes the scroll view's changes to this row's listener, with the scroll view as the
        // reported view.
        scrollView.setOnScrollChangeListener(this::dispatchScrollChange);

        scrollView.setFocusable(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * 获取行Cell默认矩形.
     */
    private Rect getDefaultSize() {
        // A 1080-pixel-wide display gives a first cell 270 wide; the height is 55dp converted
        // through ViewUtils.
        int firstWidth = ViewUtils.getDisplayRect(getContext()).width() / 4;
        int firstHeight = ViewUtils.dp2px(getContext(), 55.0F);
        return new Rect(0, 0, firstWidth, firstHeight);
    }

    public void linkScrollView(QuoteRow linkedView) {
        if (linkedView == null) {
            return;
        }

        // Registers the other row's scroll view with this row's linkage controller, which receives
        // every scroll change of this row's scroll view.
        scrollView.linkTo(linkedView.scrollView);
    }

    /**
     * 添加Cell.
     */
    public void addCell(CellView cell) {
        // Cells without a view are skipped; accepted cells are tagged with themselves so getCell
        // can return them, and each is otherWidth wide and fills the row height.
        if (cell == null || cell.getCellView() == null) {
            return;
        }

        ViewGroup otherLayout = lvOtherCell;
        if (otherLayout != null) {
            //添加cell.
            cell.getCellView().setTag(cell);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    otherWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            otherLayout.addView(cell.getCellView(), layoutParams);
        }
    }

    public CellView getCell(int index) {
        // Out-of-range indexes return null, and so does any exception, such as a child whose tag
        // is not a CellView.
        try {
            ViewGroup otherLayout = lvOtherCell;
            int len = otherLayout.getChildCount();
            if (index >= 0 && index < len) {
                return (CellView) otherLayout.getChildAt(index).getTag();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }

    public int getFirstLayoutWidth() {
        if (firstCell != null) {
            // Measured width, so 0 until the row has been measured; getRowWidth inherits this.
            return firstCell.getMeasuredWidth();
        }

        return 0;
    }

    public CellView getFirstQuoteCell() {
        try {
            return (CellView) firstCell.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public SyncHorizontalScrollView getHorizontalScrollView() {
        return this.scrollView;
    }

    public SyncHorizontalScrollView getOtherHorizontalScrollView() {
        return this.scrollView;
    }

    public int getOtherLayoutWidth() {
        if (lvOtherCell != null) {
            return lvOtherCell.getMeasuredWidth();
        }

        return 0;
    }

    public QuoteRowOtherCellLayout getOtherViewCell() {
        return lvOtherCell;
    }

    public QuoteRowFactory getQuoteRowFactory() {
        return factory;
    }

    public int getRowWidth() {
        return getFirstLayoutWidth() + getOtherLayoutWidth();
    }

    public void setOnItemClickListener(OnClickListener l) {
        if (lvOtherCell != null) {
            // Clicks are heard only on the other-cell area; setting a listener makes that layout
            // clickable again after initCells turned it off.
            lvOtherCell.setOnClickListener(l);
        }
    }

    /**
     * @see android.view.View.OnScrollChangeListener
     */
    @Override
    public void setOnScrollChangeListener(OnScrollChangeListener l) {
        // Stores the listener instead of passing it to View, so it hears the inner scroll view's
        // changes through dispatchScrollChange rather than scrolls of the row itself.
        scrollChangeListener = l;
    }

    /**
     * 定制行.
     */
    public interface QuoteRowFactory {
        /**
         * 创建Cell.
         */
        CellView createCell(Context context);

        /**
         * 其它列单元的区域.
         */
        Rect getCellRect(int context);

        /**
         * 首列的区域.
         * <p>高度对应行高与列表标题栏高度.</p>
         */
        Rect getTitleRect();
    }
}
