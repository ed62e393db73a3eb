/*
 * Shows a stock's handicap panel: a header view plus rows of labelled values, three labels per
 * row. In inline mode (displayType 0) the rows expand and collapse in place, and in dialog mode
 * (displayType 1) they are shown inside a dialog. initViews wires the views, builds the rows from
 * getLineItems and applies the stored expand state, while subclasses supply the titles and fill
 * the header and rows through updateHeader and updateLine. Data arrives through setSymbol,
 * setFinance, setWarrant and pushed symbol lists, is merged into the symbol and mStock fields, and
 * is redrawn by refreshHandicap. The inline expand flag lives in the shared AppPreferences, and an
 * icon shows whether mStock is in any optional group and starts a change through
 * OptionalGroupManager.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.main.market.quotation.SimpleStock;
import com.cyvivio.app.main.market.quotation.SymbolMark;
import com.cyvivio.app.main.market.quotation.entity.Finance;
import com.cyvivio.app.main.market.quotation.entity.Symbol;
import com.cyvivio.app.main.market.quotation.entity.SymbolWarrant;
import com.cyvivio.app.main.market.quotation.entity.UpDownNum;
import com.cyvivio.app.main.market.util.SymbolListListener;
import com.cyvivio.app.main.market.widget.HandicapLine;
import com.cyvivio.app.main.market.widget.StockQuoteView;
import com.cyvivio.app.main.optional.entity.NewOptionalBean;
import com.cyvivio.app.main.user.activity.DhLoginActivity;
import com.cyvivio.app.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbsHandicapFragment extends BaseFragment implements SymbolListListener {

    /**
     * Latest data for the shown instrument; it stays null until setSymbol, and while it is null
     * refreshHandicap draws from an empty Symbol.
     */
    protected Symbol symbol;
    /**
     * Kept by setFinance and copied into symbol whenever both are present, so symbol carries the
     * finance fields too.
     */
    protected Finance finance;

    //正常(0)/弹框全屏(1)
    protected int displayType = 0;

    protected View containerView;
    /**
     * Built in initViews; it receives the titles, the font scale and the stock passed to setStock.
     */
    protected StockQuoteView handicapHeader;

    /**
     * Holds the HandicapLine rows; in inline mode its visibility is the expand state, and in
     * dialog mode it is moved out of the fragment layout into the dialog.
     */
    protected LinearLayout lineContainer;
    /**
     * In inline mode a tap on it toggles; collapse shrinks its width to 1 pixel and expand
     * restores WRAP_CONTENT.
     */
    protected FrameLayout expandLayout;
    protected View arrowView;
    protected ImageView collapseIcon;

    ImageView optionalIcon;
    /**
     * Built once by createDialog and reused on every later show.
     */
    private AlertDialog popupDialog;


    /**
     * Fixed for all subclasses because initViews looks up ids from this layout.
     */
    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_handicap_2;
    }

    /**
     * Used only when the fragment has no arguments bundle; a bundle without "type" yields 0
     * instead.
     */
    protected int getDefaultType(){
        return 0;
    }

    /**
     * Final so the setup order holds: rows and, in dialog mode, the dialog exist before
     * refreshOnShow or any click can touch lineContainer.
     */
    @Override
    protected final void initViews(View view) {
        containerView = view.findViewById(R.id.container_handicap);

        lineContainer = view.findViewById(R.id.container_hand_inner);
        expandLayout = view.findViewById(R.id.layout_expand);
        arrowView = view.findViewById(R.id.iv_arrow_down);
        collapseIcon= view.findViewById(R.id.iv_arrow_up);

        optionalIcon= view.findViewById(R.id.iv_add_optional);


        handicapHeader = new StockQuoteView(getContext(),view);

        Bundle bundle = getArguments();
        if (bundle != null){
            displayType = bundle.getInt("type",0);
        } else {
            displayType = getDefaultType();
        }

        String[] titleArray = getHandicapTitles();

        // Titles are required; a null or empty array aborts view setup with a
        // NullPointerException.
        if (titleArray == null || titleArray.length == 0) {
            throw new NullPointerException("handicap title is null or size is 0");
        }
        arrowView.setVisibility(displayType == 1 ? View.GONE:View.VISIBLE);
        handicapHeader.setTexts(titleArray);

        // Both title texts and both arrows share one handler, which toggles only when at least one
        // row exists.
        View.OnClickListener listener = this::onHeaderClick;
        view.findViewById(R.id.tv_handicap).setOnClickListener(listener);
        view.findViewById(R.id.tv_cumulative).setOnClickListener(listener);
        arrowView.setOnClickListener(listener);
        collapseIcon.setOnClickListener(listener);
        expandLayout.setOnClickListener(this::onDetailClick);

        // In dialog mode buildLines also builds the dialog, so lineContainer leaves the fragment
        // layout here.
        buildLines();
        bindStockHeader();

        // When isResumed() is false, the saved expand state is applied after a 500 ms delay instead of at
        // once.
        if (isResumed()) {
            refreshOnShow();
        } else {
            postWithDelay(this::refreshOnShow, 500L);
        }
        // Dialog mode paints the container with the theme's dialog background attribute.
        if(displayType == 1){
            if(containerView!=null) {
                containerView.setBackgroundColor(ThemeUtils.getAttrColor(requireContext(), R.attr.colorDialogBg));
            }
        }

        optionalIcon.setOnClickListener(this::onOptionalIconClick);
        // Read once here; later changes are redrawn from onRequestFinished and from the
        // optional-group callbacks.
        updateOptionalIcon();
    }

    /**
     * Header titles; they must be non-empty or initViews throws.
     */
    protected abstract String[] getHandicapTitles();

    /**
     * Row labels, split into rows of three by buildLines; null or empty gives no rows and hides
     * the arrows.
     */
    protected abstract String[] getLineItems();

    /**
     * Both arguments are ignored; the redraw uses the stored symbol and finance.
     */
    public void refreshOnQuote(double lastPx, double rate) {
        refreshHandicap(symbol, finance);
    }

    protected abstract void updateHeader(Symbol symbol, Finance finance, StockQuoteView header);

    /**
     * No-op by default; subclasses that show up/down counts override it.
     */
    protected void updateUpDownHeader(UpDownNum upDown, StockQuoteView header) {
    }

    /**
     * index is the row's position in lineContainer, starting at 0, in the same order as the chunks
     * of getLineItems.
     */
    protected abstract void updateLine(Symbol symbol, Finance finance, HandicapLine line, int index);

    public void onLabelChanged(String label) {
    }

    //盘口数据
    @Override
    public void onSymbolsLoaded(List<Symbol> symbolList) {
        // Each pushed entry is matched against mStock and against symbol separately, so one entry
        // can update both; a single redraw is posted after the loop, and refreshWhenReady skips it
        // while paused.
        AppLogger.DEBUG.log("AbsHandicapFragment", "当前股票：" + mStock.toString());
        for (Symbol symbol1 : symbolList) {
            AppLogger.DEBUG.log("AbsHandicapFragment", "推送股票：" + symbol1.toString());
            if (mStock.isSameAs(symbol1)) {
                mStock.copyPush(symbol1);
            }
            if (symbol != null && symbol.isSameAs(symbol1)) {
                AppLogger.DEBUG.log("AbsHandicapFragment", "当前商品：" + symbol.toString());
                symbol.copyPush(symbol1);
            }
        }

        post2(this::refreshWhenReady);
    }

    private void refreshOnShow() {
        // Only inline mode restores the saved expanded state here; expand is posted through post2
        // rather than run directly.
        if (displayType == 0 && AppSettings.getInstance().getPreferences().getHandicapExpanded()) {
            post2(this::expand);
        }
    }

    private AlertDialog createDialog() {
        // Returns null in inline mode, which show and buildLines tolerate.
        if (displayType != 1) {
            return null;
        }

        if (popupDialog == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fullscreen, null);

            View closeView = contentView.findViewById(R.id.iv_close);
            FrameLayout container = contentView.findViewById(R.id.dialog_container);

            closeView.setOnClickListener(this::dismissDialog);

            // An Android view can have only one parent and addView throws otherwise, so
            // lineContainer is removed from the fragment layout first.
            detachLineContainer();
            container.addView(lineContainer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setView(contentView);
            builder.setOnCancelListener(this::onDialogCancel);
            // Not cancelable, so back presses and outside taps leave it open; the close view's
            // cancel reaches onDialogCancel, which shows the collapse icon again.
            builder.setCancelable(false);
            popupDialog = builder.create();
            // set dialog window attributes
            DialogUtils.setDialogWidth(getContext(), popupDialog.getWindow(), 60);
            Window dialogWindow = popupDialog.getWindow();
            if (dialogWindow != null)
                dialogWindow.getDecorView().setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));

        }

        return popupDialog;
    }


    private void buildLines() {
        String[] lines = getLineItems();

        // With no labels the arrows are hidden; in dialog mode arrowView is already hidden by
        // initViews.
        if (lines == null || lines.length <= 0) {
            if (displayType != 1) {
                arrowView.setVisibility(View.GONE);
            }
            collapseIcon.setVisibility(View.GONE);
        } else {
            lineContainer.removeAllViews();

            // Copied into a List so subList can cut the chunks.
            List<String> list = new ArrayList<>(lines.length);
            list.addAll(Arrays.asList(lines));

            int total = list.size();
            int capacity = 3;
            // Example: 7 labels give rows [0,3), [3,6) and [6,7); at i = 6, toIndex 9 is clamped
            // to 7 and the loop stops after that row.
            for (int i = 0; i < total; i += capacity) {
                HandicapLine line = new HandicapLine(getContext());
                int toIndex = i + capacity;
                if (toIndex >= total) {
                    toIndex = total;
                }
                List<String> sub = list.subList(i, toIndex);

                String[] items = new String[sub.size()];
                sub.toArray(items);
                line.setTexts(items);

                // Each row is added at full width and 25 dp high.
                lineContainer.addView(line.getRootView(), new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils2.dpToPx(25)));

                // Reached only on the last chunk, so the arrows become visible once at least one
                // row exists.
                if (toIndex >= total) {
                    if (displayType != 1) {
                        arrowView.setVisibility(View.VISIBLE);
                    }
                    collapseIcon.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        if (displayType == 1) {
            popupDialog = createDialog();
        }
    }

    private void detachLineContainer() {
        // Does nothing when lineContainer has no parent, as on first use.
        ViewParent parent = lineContainer.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(lineContainer);
        }
    }

    private void bindStockHeader() {
        // Header text follows the system font scale.
        handicapHeader.initTextScale(requireContext().getResources().getConfiguration().fontScale);
    }

    /**
     * 展开盘口
     */
    private void expand() {
        lineContainer.setVisibility(View.VISIBLE);
        hideArrowIcon();
        // getLayoutParams can return null for a view without params; the catch logs that instead
        // of failing the expand.
        try {
            ViewGroup.LayoutParams params = expandLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            expandLayout.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收起盘口
     */
    private void collapse() {
        lineContainer.setVisibility(View.GONE);
        showArrowIcon();
        try {
            ViewGroup.LayoutParams params = expandLayout.getLayoutParams();
            // Width 1 rather than 0 keeps the tap area in place while collapsed.
            params.width = 1;
            expandLayout.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏箭头
     */
    private void hideArrowIcon() {
        collapseIcon.setVisibility(View.GONE);
    }

    private void showArrowIcon() {
        collapseIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Called on every redraw, so the header always shows mStock's current fields.
     */
    public void setStock(BaseStock stock) {
        handicapHeader.onResult2(stock);
    }

    /**
     * Close-button handler; cancel also fires the dialog's cancel listener.
     */
    private void dismissDialog(View view) {
        showArrowIcon();
        if (popupDialog != null) {
            popupDialog.cancel();
        }
    }

    private void onDialogCancel(DialogInterface dialog) {
        showArrowIcon();
        dialog.cancel();
    }

    @Override
    public void onResume() {
        // Applies the stored flag before super.onResume, only once the view exists and
        // fragmentShown is set; there is no displayType check here.
        if (rootView != null) {
            if (fragmentShown) {
                if (AppSettings.getInstance().getPreferences().getHandicapExpanded()) {
                    expand();
                } else {
                    collapse();
                }
            }
        }
        super.onResume();
    }

    /**
     * requestCode and message are ignored; the icon is recomputed on a posted call.
     */
    private void onRequestFinished(int requestCode, String message) {
        post2(this::updateOptionalIcon);
    }

    private void onHeaderClick(View view) {
        if (lineContainer.getChildCount() > 0) {
            toggleHandicap();
        }
    }

    private void onDetailClick(View view) {
        // The expand area toggles only in inline mode.
        if (displayType == 0 && lineContainer.getChildCount() > 0) {
            toggleHandicap();
        }
    }

    private void onOptionalIconClick(View view) {
        toggleOptional();
    }

    public void toggleHandicap() {
        // Ignored before the view exists or while not resumed, so the stored flag never changes
        // off screen.
        if (rootView == null) {
            return;
        }

        if (!isResumed()) {
            return;
        }

        if (displayType == 0) {
            AppPreferences preferences = AppSettings.getInstance().getPreferences();
            try {
                if (lineContainer.getVisibility() != View.VISIBLE) {
                    preferences.setHandicapExpanded(true);
                    expand();
                } else {
                    preferences.setHandicapExpanded(false);
                    collapse();
                }
            } finally {
                // Saving sits in finally so the write is attempted even if expand or collapse
                // throws.
                preferences.save(requireContext());
            }
        } else {
            // Dialog mode shows the rows in the dialog and hides the collapse icon until the
            // dialog is cancelled.
            lineContainer.setVisibility(View.VISIBLE);
            hideArrowIcon();
            show();
        }
    }

    private void show() {
        lineContainer.setVisibility(View.VISIBLE);

        // Reuses the cached dialog; returns null and shows nothing in inline mode.
        popupDialog = createDialog();
        if (popupDialog != null) {
            popupDialog.show();
        }
    }

    private void refreshWhenReady() {
        if (!isPaused()) {
            refreshHandicap(symbol, finance);
        }
    }

    private void refreshHandicap(Symbol symbol, Finance finance) {
        // A null symbol is replaced by a blank Symbol so subclasses never get null.
        if (symbol == null) {
            symbol = new Symbol();
        }
        // A null finance falls back to symbol.getFinance(); a non-null argument is replaced by the
        // finance field.
        if (finance == null) {
            finance = symbol.getFinance();
        } else {
            finance = this.finance;
        }
        setStock(mStock);

        updateHeader(symbol, finance, handicapHeader);

        int childCount = lineContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = lineContainer.getChildAt(i);
            Object tag = view.getTag();
            // The cast needs every child of lineContainer to carry its HandicapLine as the view
            // tag.
            updateLine(symbol, finance, (HandicapLine) tag, i);
        }
    }

    void updateOptionalIcon() {
        boolean isOptional = isOptional();
        Drawable drawable;
        if (isOptional) {
            drawable = ThemeUtils.getAttrDrawable(requireContext(), R.attr.iconViewMarketSelected);
        } else {
            drawable = ThemeUtils.getAttrDrawable(requireContext(), R.attr.iconViewMarketUnselected);
        }
        // A null theme drawable leaves the current image unchanged.
        if (drawable != null) {
            optionalIcon.setImageDrawable(drawable);
        }

    }

    void toggleOptional() {
        // Guests are sent to login and nothing else changes.
        if (UserSessionStore.isGuest(getContext())) {
            DhLoginActivity.Companion.start(getContext());
            return;
        }
        BaseStock conio = this.mStock;

        final OptionalGroupManager manager = new OptionalGroupManager(UserSessionStore.getSessionCode(requireContext()),
                new OptionalCallback() {
                    @Override
                    public void onStockListResult(int code, @NotNull List<? extends SimpleStock> stocks, int status, @Nullable String message) {
                        if (status == 0) {
                            post2(() -> {
                                showDeleteSuccessToast();
                            });
                        } else {
                            post2(() -> {
                                ToastUtils.show(ViewUtils2.getApp(), R.string.optional_add_failed);
                            });
                        }
                    }

                    private void showSuccessToast() {
                        updateOptionalIcon();
                        ToastUtils.show(ViewUtils2.getApp(), R.string.optional_add_succeeded);
                    }

                    private void showDeleteSuccessToast() {
                        updateOptionalIcon();
                        ToastUtils.show(ViewUtils2.getApp(), R.string.optional_delete_succeeded);
                    }

                    @Override
                    public void onOptionalListResult(List<NewOptionalBean> data, int status, String message) {
                        if (status == 0) {
                            post2(() -> showSuccessToast());
                        } else {
                            post2(() -> {
                                ToastUtils.show(ViewUtils2.getApp(), R.string.optional_cancel_failed);
                            });
                        }
                    }
                });
        // When isOptional is true, addStock is called with 0; otherwise the add dialog opens with
        // 0 and onRequestFinished redraws the icon afterwards.
        if (isOptional()) {
            manager.addStock(0, conio.getSimpleStock());
        } else {
            try {
                OptionalGroupManager.Companion.getService().showAddStockDialog(requireContext(), conio.marketId, conio.code, 0
                        , this::onRequestFinished);
            } catch (NullPointerException exception) {
                // A NullPointerException from the service is logged and the click has no effect.
                exception.printStackTrace();
            }
        }
    }

    /**
     * Stores even a null finance, copies it into symbol only when both exist, then redraws.
     */
    public final void setFinance(Finance finance) {
        this.finance = finance;
        if (finance != null && symbol != null) {
            symbol.copy(finance);
        }
        refreshHandicap(symbol, finance);
    }

    public final void setSymbol(Symbol symbol) {
        // A null symbol is ignored and the previous one is kept.
        if (symbol == null) {
            return;
        }
        this.symbol = symbol;
        if (mStock != null)
            mStock.copy(symbol);

        // Finance is layered onto the new symbol so its fields survive a symbol replacement.
        if (finance != null) {
            symbol.copy(finance);
        }

        refreshHandicap(symbol, this.finance);
    }

    public final void setWarrant(SymbolWarrant warrant) {
        // The warrant is merged only when a symbol exists; the redraw runs either way.
        if (this.symbol != null) {
            this.symbol.copy(warrant);
        }

        refreshHandicap(this.symbol, finance);
    }


    /**
     * 刷新涨跌数据
     */
    public final void updateUpDown(UpDownNum upDownNum) {
        // Only forwards to the subclass hook; rows are not redrawn.
        updateUpDownHeader(upDownNum, handicapHeader);
    }


    boolean isOptional() {
        boolean bt = false;
        try {
            SymbolMark mark = mStock;
            // A null mStock gives false, and any exception from the group service is logged and
            // treated as not optional.
            if (mark != null && OptionalGroupManager.Companion.getService().isStockInAllGroups(mark.marketId, mark.code)) {
                bt = true;
            }
            return bt;
        } catch (Exception exception) {
            AppLogger.ERROR.logError(exception.getMessage(), exception);
            return false;
        }
    }

    public final int getDecimalPlaces() {
        if (symbol != null) {
            return symbol.getDec();
        } else {
            // Until a symbol is set, values are formatted with 2 decimals.
            return 2;//default to 2
        }
    }

    protected void refreshStock() {
        setStock(mStock);
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        // On becoming visible, inline mode reapplies the shared expanded flag, as onResume does.
        if (isVisible && displayType == 0) {
            if (AppSettings.getInstance().getPreferences().getHandicapExpanded()) {
                expand();
            } else {
                collapse();
            }
        }
    }
}
