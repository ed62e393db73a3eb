/*
 * Runs the stock search screen. Each text edit restarts a 500 ms timer, driven by message 1 on a
 * SearchHandler. When it fires, performSearch either shows filtered search history for an empty
 * keyword or asks the presenter to search within the relevant market ids. Presenter callbacks
 * switch to the UI thread before showing results or the empty view. Tapping a row records history
 * and then either returns the stock to the caller when requestCode is positive or opens a detail
 * screen. The add button toggles optional status for the row. The presenter must be set before any
 * history load or search runs.
 */
package com.cyvivio.app.main.search.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivio.app.R;
import com.cyvivio.app.base.BaseActivity;
import com.cyvivio.app.base.recycler.GridSpacingDecoration;
import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.main.market.activity.StockDetailActivity;
import com.cyvivio.app.main.market.activity.StockDetailLandscapeActivity;
import com.cyvivio.app.main.market.quotation.SimpleStock;
import com.cyvivio.app.main.market.quotation.MarketCache;
import com.cyvivio.app.main.search.bean.SearchBean;
import com.cyvivio.app.main.stats.UserBehaviorFactory;
import com.cyvivio.app.main.stats.UserBehaviorType;
import com.cyvivio.app.main.stats.UserData;
import com.cyvivio.app.main.user.activity.DhLoginActivity;
import com.cyvivio.app.widget.dialog.CommonDialog;
import com.cyvivio.app.widget.SoftKeyboardController;
import com.cyvivio.util.FunctionPermissionChecker;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.valvarex.toolkit.common.IntPairTag;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.OptionalGroupManager;
import unnamed.SearchHistory;
import unnamed.BaseTextWatcher;
import unnamed.ToastUtils;
import unnamed.ViewUtils;
import unnamed.UserSessionStore;
import unnamed.DebouncedClickListener;
import unnamed.SearchResultAdapter;
import unnamed.SearchResultSource;
import unnamed.SearchView;
import unnamed.ErrorCodeMapper;
import unnamed.StockSearchPresenter;
import unnamed.HashCodeHelper;
import unnamed.PrintUtils;

public class SearchActivity extends BaseActivity implements SearchView {
    /**
     * One instance shared by every SearchActivity and handed out through getHashCodeHelperWrap.
     */
    private static final HashCodeHelper hashCodeHelper3 = new HashCodeHelper(3);
    /**
     * Passed by startInvestNote as both the "arg" extra and the activity request code. Because it
     * is positive, a row tap returns the chosen stock instead of opening details.
     */
    public static final int REQ_CODE_INVEST_NOTE = 0x88d;

    /**
     * Holds the list the adapter was built from. showResults replaces it only with non-null lists,
     * and the optional-success callbacks index it by adapter position.
     */
    private List<SearchBean> searchResults;
    /**
     * Read from "arg" and 0 when that extra is absent. A positive value puts the screen into
     * return-a-result mode in onItemClick.
     */
    private int requestCode;
    /**
     * Holds the launch mode: "from all", "from_optional", "from_add_warn" or "from_invest_note".
     * It controls history filtering and whether a tapped stock opens a detail screen.
     */
    private String type;
    private String action;
    private int what;
    private int fromOptionalPos = 0;
    private boolean landscape = false;
    private Bundle landscapeExtras = null;
    private SoftKeyboardController keyboardPopup;
    /**
     * When this list is non-empty, its distinct market ids restrict both search and history.
     * Otherwise the subscribed market codes are used.
     */
    private ArrayList<SimpleStock> stocks;

    private SearchResultAdapter adapter;
    private SearchResultSource presenter;
    private View backButton;
    private EditText searchEditText;
    private RecyclerView recyclerView;
    private View clearHistoryButton;
    private View resultContainer;
    private View emptyView;
    private View historyHeader;
    private View anchorView;
    /**
     * Set by the optional-stock broadcasts and checked in onResume to refresh each row's flag.
     */
    private boolean optionalChanged = false;
    private Handler handler;

    /**
     * Without extras every field keeps its default. A null type then makes loadHistory take the
     * filtering branch, because null is not "from all".
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            requestCode = bundle.getInt("arg");
            action = bundle.getString("action");
            what = bundle.getInt("what");
            // For example, type "from_optional" with what 5 gives 5. Any other type gives 0,
            // whatever what is.
            fromOptionalPos = TextUtils.equals(type, "from_optional") ? what : 0;
            stocks = bundle.getParcelableArrayList("object");
            landscape = bundle.getBoolean("arg_four");
            landscapeExtras = bundle.getBundle("arg_three");
        }
    }

    /**
     * An empty keyword falls back to history and clears the adapter's keyword. Otherwise results
     * arrive later through searchSuccess or setEmpty.
     */
    private void performSearch() {
        String keyword = searchEditText.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            loadHistory();
            adapter.setKeyword("");
        } else {
            presenter.updateSymbols(getMarketIds(), keyword);
            adapter.setKeyword(keyword);
        }
    }

    private void bindListeners2() {
        backButton.setOnClickListener(this::onBackClick);
        searchEditText.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Removing the pending message before re-posting means only the last edit within
                // 500 ms triggers a search. For example, three keystrokes 200 ms apart cause one
                // search 500 ms after the third.
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                }
                handler.sendEmptyMessageDelayed(1, 500);
            }
        });
        clearHistoryButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClicked(View v) {
                showClearDialog();
            }
        });
        searchEditText.setOnEditorActionListener(this::onEditorAction);
    }

    /**
     * A null argument keeps the previous list. Only the first call builds the adapter, layout
     * manager and spacing decoration, so the decoration is never added twice. Later calls swap the
     * items and redraw everything.
     */
    private void showResults(List<SearchBean> results) {
        if (results != null) {
            searchResults = results;
        }

        if (adapter == null) {
            adapter = new SearchResultAdapter(this, searchResults);
            adapter.setClickListener(this::onAddClick);
            adapter.setChildClickListener(this::onItemClick);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(new GridSpacingDecoration(1, 1, 1, 1));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateItems(searchResults);
            adapter.notifyDataSetChanged();
        }
    }

    private void showClearDialog() {
        CommonDialog.Builder clearDialogBuilder = new CommonDialog.Builder(this);
        clearDialogBuilder.setTitleRes(R.string.search_clear_history_title);
        clearDialogBuilder.setCancelable(true);
        clearDialogBuilder.setMessageRes(R.string.search_clear_history_message);
        clearDialogBuilder.setNegativeTextRes(R.string.dialog_cancel);
        clearDialogBuilder.setPositiveTextRes(R.string.dialog_confirm);
        clearDialogBuilder.setClickListener(this::onClearDialogConfirm);
        clearDialogBuilder.show();
    }

    /**
     * Sets action to "" so bindListeners does not prefill the search field. The request code goes
     * both into "arg" and to startActivityForResult so the picked stock comes back to the caller.
     */
    private static void startForResult(Activity context, String type, ArrayList<SimpleStock> stockList, int requestCode) {
        Intent intent = new Intent(context, SearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("arg", requestCode);
        bundle.putString("type", type);
        bundle.putString("action", "");
        bundle.putParcelableArrayList("object", stockList);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Does nothing for "from_add_warn". In landscape, the stock is published as a one-item list
     * through ErrorCodeMapper.stockList, and index 0 is written into the shared landscapeExtras
     * bundle before launching.
     */
    private void openStockDetail(BaseStock item) {
        if (!"from_add_warn".equals(type)) {
            if (landscape) {
                ArrayList<BaseStock> list = new ArrayList<>();
                list.add(item);
                ErrorCodeMapper.stockList.set(list);
                landscapeExtras.putInt("currentBtnIndex", 0);
                BaseActivity.start(this, false, landscapeExtras, StockDetailLandscapeActivity.class);
            } else {
                StockDetailActivity.start(this, item);
            }
        }
    }

    /**
     * Puts no "arg" extra, so requestCode stays 0 and row taps open details rather than returning
     * a result.
     */
    private static void startWithWhat(Context context, String type, int what) {
        Intent intent = new Intent(context, SearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("what", what);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void recordSearchStat(String name) {
        UserBehaviorType behaviorType = UserBehaviorType.SEARCH_AND_ENTER_K_LINE_BEHAVIOR;
        UserBehaviorFactory.INSTANCE.create(this.getApplicationContext(), behaviorType).statistics(new UserData(name));
    }

    /**
     * Creates the controller lazily, then hides it if it is showing. Otherwise it focuses the
     * field and hides the system soft keyboard through ViewUtils before showing the controller's
     * own keyboard on the field.
     */
    private void toggleSearchKeyboard() {
        if (keyboardPopup == null) {
            keyboardPopup = createKeyboardPopup();
        }

        if (keyboardPopup.isKeyboardShown()) {
            keyboardPopup.hideKeyboard();
        } else {
            searchEditText.requestFocus();
            searchEditText.setFocusableInTouchMode(true);
            ViewUtils.hideSoftKeyboard(this);
            keyboardPopup.showKeyboard(searchEditText);
        }
    }

    /**
     * The keyboard is anchored on anchorView and follows the landscape flag. Its step listener
     * only writes a debug log.
     */
    private SoftKeyboardController createKeyboardPopup() {
        SoftKeyboardController controller = new SoftKeyboardController(this, anchorView, landscape);
        controller.setStepListener((keyCode, msg) -> {
            PrintUtils.debugLog.d("SearchActivity", "keyCode=" + keyCode + ", msg=" + msg);
        });
        return controller;
    }

    /**
     * Removes duplicate market ids while keeping first-seen order. For example, stocks with
     * markets [1, 2, 1, 3] fill result as [1, 2, 3, unused], and copyOf trims it to length 3. A
     * null or empty stock list returns MarketCache.getSubscribeCodes() instead.
     */
    private int[] getMarketIds() {
        if (stocks != null && stocks.size() > 0) {
            int size = stocks.size();
            int[] result = new int[size];
            int count = 0;
            for (int i = 0; i < size; i++) {
                int marketId = stocks.get(i).marketId;
                boolean seen = false;
                for (int j = 0; j < count; j++) {
                    if (result[j] == marketId) {
                        seen = true;
                        break;
                    }
                }
                if (!seen) {
                    result[count++] = marketId;
                }
            }
            return Arrays.copyOf(result, count);
        }
        return MarketCache.getSubscribeCodes();
    }

    /**
     * setCompoundDrawables draws using the drawable's own bounds, so the icon gets an explicit 13
     * dp square before being placed at the left of the field.
     */
    private void setupClearIcon() {
        Drawable clearIcon = getResources().getDrawable(R.mipmap.ic_search_clear);
        int size = ViewUtils.dpToPx(this, 13.0f);
        clearIcon.setBounds(0, 0, size, size);
        searchEditText.setCompoundDrawables(clearIcon, null, null, null);
    }

    /**
     * Requires presenter to be set. For any type other than "from all", entries are grouped by
     * market id in marketIds order, and each group runs in reverse of the presenter's order. For
     * example, marketIds [2, 1] and history [a(1), b(2), c(1)] give [b, c, a]. For "from all", the
     * whole list is simply reversed.
     */
    private void loadHistory() {
        int[] marketIds = getMarketIds();
        List<SearchBean> history = presenter.querySearchBeans(marketIds);
        int size = history.size();
        List<SearchBean> filteredList;
        if (!"from all".equals(type)) {
            filteredList = new ArrayList<>();
            for (int marketId : marketIds) {
                for (int i = size - 1; i >= 0; i--) {
                    SearchBean symbol = history.get(i);
                    if (symbol.market == marketId) {
                        filteredList.add(symbol);
                    }
                }
            }
        } else {
            filteredList = new ArrayList<>(size);
            for (int i = size - 1; i >= 0; i--) {
                filteredList.add(history.get(i));
            }
        }

        // The history header and clear button are hidden whenever the filtered list is empty, so
        // clearing is offered only when there is something to clear.
        if (filteredList.size() == 0) {
            historyHeader.setVisibility(View.GONE);
            clearHistoryButton.setVisibility(View.GONE);
        } else {
            historyHeader.setVisibility(View.VISIBLE);
            clearHistoryButton.setVisibility(View.VISIBLE);
        }
        showResults(filteredList);
    }

    private void showAddFailedToast() {
        ToastUtils.show(this, R.string.optional_add_failed);
    }

    private void showDeleteFailedToast() {
        ToastUtils.show(this, R.string.optional_delete_failed);
    }

    private void showDeleteSuccessToast() {
        ToastUtils.show(this, R.string.optional_delete_success);
    }

    private void onInputClick(View view) {
        toggleSearchKeyboard();
    }

    /**
     * Search results replace history, so the history header and clear button are hidden. The
     * result container is made visible again after any earlier empty state.
     */
    private void showSearchResults(List list) {
        resultContainer.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        historyHeader.setVisibility(View.GONE);
        clearHistoryButton.setVisibility(View.GONE);
        showResults(list);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The IME send action cancels the pending debounced message so the search does not run a
     * second time, then searches immediately. Returning true consumes the action; other actions
     * return false for default handling.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            performSearch();
            return true;
        }
        return false;
    }

    private void showEmptyState() {
        resultContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Only status 0 marks the row as added. Any other status leaves the row unchanged.
     */
    private void handleAddOptionalResult(int index, int status, String msg) {
        if (status == 0) {
            addOptionalSuccess(index);
        }
    }

    private static void start(Context context, String type) {
        startWithWhat(context, type, 0);
    }

    /**
     * Launches in "from all" mode only when isFunctionEnabled is true for "gg_qjss".
     * checkOrShowDialog receives that result in either case.
     */
    public static void start(Context context) {
        FunctionPermissionChecker checker = FunctionPermissionChecker.INSTANCE;
        boolean hasPermission = checker.isFunctionEnabled(context, "gg_qjss");
        checker.checkOrShowDialog(hasPermission, context);
        if (hasPermission) {
            start(context, "from all");
        }
    }

    public static void startFromAddWarn(Context context) {
        start(context, "from_add_warn");
    }

    public static void startFromOptional(Context context, int what) {
        startWithWhat(context, "from_optional", what);
    }

    /**
     * Opens in "from all" mode with a request code, so a tapped stock is returned to the caller.
     */
    public static void startFromResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, SearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("arg", requestCode);
        bundle.putString("type", "from all");
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startInvestNote(Activity context, ArrayList<SimpleStock> stockList) {
        startForResult(context, "from_invest_note", stockList, REQ_CODE_INVEST_NOTE);
    }

    /**
     * runOnUiThread runs at once on the main thread and otherwise queues the work, so the
     * presenter can call these view methods from any thread.
     */
    @Override
    public void setEmpty() {
        runOnUiThread(this::showEmptyState);
    }

    @Override
    public void searchSuccess(List<SearchBean> results) {
        runOnUiThread(() -> showSearchResults(results));
    }

    /**
     * The argument is used as a position in searchResults and in the adapter. An out-of-range
     * position throws inside the try block and is only printed.
     */
    public void addOptionalSuccess(int stockId) {
        try {
            searchResults.get(stockId).isAddOptional = true;
            adapter.notifyItemChanged(stockId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toast is posted first. If the position is invalid, the exception is caught and printed,
     * so the flag stays unchanged while the success toast still shows.
     */
    @Override
    public void deleteOptionalSuccess(int position) {
        try {
            runOnUiThread(this::showDeleteSuccessToast);
            searchResults.get(position).isAddOptional = false;
            adapter.notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addOptionalFailed(int stockId) {
        runOnUiThread(this::showAddFailedToast);
    }

    @Override
    public void deleteOptionalFailed(int position) {
        runOnUiThread(this::showDeleteFailedToast);
    }

    @Override
    public void setPresenter(SearchResultSource presenter) {
        this.presenter = presenter;
    }

    /**
     * A guest is sent to login. With no presenter nothing happens. A stock already marked optional
     * goes to presenter.setStockItem; otherwise the add dialog opens, and its callback marks the
     * row at this position on status 0.
     */
    private void onAddClick(RecyclerView.ViewHolder holder, SearchBean item, int position) {
        if (UserSessionStore.isGuest(this)) {
            DhLoginActivity.Companion.start(this);
        } else if (presenter != null) {
            BaseStock stock = new BaseStock();
            stock.name = item.name;
            stock.code = item.code;
            stock.marketId = item.market;
            if (item.isAddOptional) {
                presenter.setStockItem(stock, position);
            } else {
                OptionalGroupManager.Companion.getService().showAddStockDialog(this, stock.marketId, stock.code, 0, (status, msg) -> {
                    handleAddOptionalResult(position, status, msg);
                });
            }
        }
    }

    /**
     * Rows with market -1 or a null or empty code are ignored. Other rows are copied into a
     * BaseStock, added to history and recorded for statistics. Then the stock is either returned
     * with result -1 (Activity.RESULT_OK) under "object" or opened in the detail screen.
     */
    private void onItemClick(RecyclerView.ViewHolder holder, SearchBean item, int position) {
        if (item.market != -1) {
            String code = item.code;
            if (code != null && !code.isEmpty()) {
                BaseStock stock = new BaseStock();
                stock.copyOnly(item);
                SearchHistory.addHistory(this, stock);
                recordSearchStat(stock.name);
                if (requestCode > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("object", (Serializable) stock);
                    setResult(-1, intent);
                    finish();
                } else {
                    openStockDetail(stock);
                }
            }
        }
    }

    private void onClearDialogConfirm(DialogInterface dialog, int which) {
        // History is cleared and reloaded only for the positive button, while
        // either button dismisses the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            SearchHistory.clearHistory(this);
            loadHistory();
        }
        dialog.dismiss();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search;
    }

    /**
     * Extras are read first because createKeyboardPopup uses landscape. The handler is created
     * before bindListeners2 because the text watcher posts to it. The keyboard is toggled 500 ms
     * after setup.
     */
    @Override
    protected void initViews() {
        readIntentExtras();
        handler = new SearchHandler(this);
        searchEditText = (EditText) findViewById(R.id.search_edit);
        backButton = findViewById(R.id.search_back);
        recyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        clearHistoryButton = findViewById(R.id.search_clear_history);
        emptyView = findViewById(R.id.search_empty);
        resultContainer = findViewById(R.id.search_result_container);
        historyHeader = findViewById(R.id.search_history_header);
        anchorView = findViewById(R.id.search_anchor);
        keyboardPopup = this.createKeyboardPopup();
        searchEditText.setOnClickListener(v -> onInputClick(v));
        setupClearIcon();
        bindListeners2();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleSearchKeyboard();
            }
        }, 500);
    }

    @Override
    protected void bindListeners() {
        // The presenter is created before loadHistory, which queries it. Setting a non-empty
        // action fires the text watcher, so a search for it runs 500 ms later.
        setPresenter(new StockSearchPresenter(fromOptionalPos, this));
        loadHistory();
        if (!TextUtils.isEmpty(action)) {
            searchEditText.setText(action);
        }

        if (keyboardPopup == null) {
            keyboardPopup = this.createKeyboardPopup();
        }

        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    /**
     * Names the two broadcast actions that onReceive reacts to.
     */
    @Override
    protected String[] getLocalActions() {
        return new String[]{"action.ADD_OPTIONAL_STOCKS", "action.DELETE_OPTIONAL_STOCKS"};
    }

    /**
     * Only sets a flag here. The rows are re-checked later in onResume.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (action.equals("action.ADD_OPTIONAL_STOCKS") || action.equals("action.DELETE_OPTIONAL_STOCKS")) {
            optionalChanged = true;
        }
    }

    /**
     * When the flag is set, each adapter item's isAddOptional is recomputed from
     * isStockInAllGroups, and every row is redrawn.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (optionalChanged) {
            List<SearchBean> adapterItems = adapter.getItems();
            for (SearchBean item : adapterItems) {
                item.isAddOptional = OptionalGroupManager.Companion.getService().isStockInAllGroups(item.market, item.code);
            }
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing queued messages stops a pending debounced search from running after
        // destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public HashCodeHelper getHashCodeHelperWrap() {
        return hashCodeHelper3;
    }

    /**
     * When the pair's first value is 2 and the user is logged in, the current keyword is searched
     * again, or history is reloaded if the field is empty.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntPairTag hashCodePair) {
        super.onMessageEvent(hashCodePair);
        if (hashCodePair.getFirst() == 2 && UserSessionStore.isLoggedIn(this)) {
            performSearch();
        }
    }

    /**
     * Uses the same permission gate as start(Context). It launches "from all" mode with what 0 and
     * no "arg", so row taps open details in the requested orientation using the given extras.
     */
    public static void start(Context context, Boolean landscape, Bundle landscapeExtras) {
        FunctionPermissionChecker checker = FunctionPermissionChecker.INSTANCE;
        boolean hasPermission = checker.isFunctionEnabled(context, "gg_qjss");
        checker.checkOrShowDialog(hasPermission, context);
        if (hasPermission) {
            Intent intent = new Intent(context, SearchActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "from all");
            bundle.putInt("what", 0);
            bundle.putBoolean("arg_four", landscape.booleanValue());
            bundle.putBundle("arg_three", landscapeExtras);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Holds the activity only weakly so a delayed message cannot keep a destroyed screen alive.
     * Message 1 is dropped once the activity is gone or finishing.
     */
    private static class SearchHandler extends Handler {
        private final WeakReference<SearchActivity> activity;

        SearchHandler(SearchActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                SearchActivity searchActivity = activity.get();
                if (searchActivity != null && !searchActivity.isFinishing()) {
                    searchActivity.performSearch();
                }
            }
        }
    }
}
