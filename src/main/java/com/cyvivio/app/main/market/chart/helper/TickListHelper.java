/*
 * Builds the tick panel: a ViewSwitcher holding a paged tick list and five buy and five sell
 * price/volume rows, with two tabs to switch between them. createView wires the RecyclerView to
 * the inherited adapter and asks for more ticks when the list is scrolled to its end. bindSymbol
 * writes the row prices, volumes and colours and then refreshes the newest ticks. Both depend on
 * createView having run, which viewReady records.
 */
package com.cyvivio.app.main.market.chart.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivio.app.R;
import com.cyvivio.app.entity.BaseStock;
import com.cyvivio.app.main.market.adapter.TickAdapter;
import com.cyvivio.app.main.market.quotation.entity.Symbol;
import com.cyvivio.app.main.market.quotation.entity.Tick;

public class TickListHelper extends BaseTickHelper {
    private ViewSwitcher switcher;

    /**
     * Five views each, indexed 0 to 4, looked up by createView and written by bindSymbol.
     */
    private final TextView[] buyPriceViews = new TextView[5];
    private final TextView[] buyVolumeViews = new TextView[5];
    private final TextView[] sellPriceViews = new TextView[5];
    private final TextView[] sellVolumeViews = new TextView[5];

    /**
     * Views are only created later, by createView.
     */
    TickListHelper(Context context, ViewGroup parent, BaseStock stock) {
        super(context, parent, stock);
    }

    @Override
    public View createView() {
        if (viewReady) {
            // 视图已经初始化则不再初始化视图
            return view;
        }

        // 初始化视图
        view = LayoutInflater.from(context).inflate(R.layout.layout_tick_list, parent);
        // With a non-null parent, inflate attaches the layout and returns the parent itself, so
        // view is the parent and the lookups below search all of it.
        sellPriceViews[4] = view.findViewById(R.id.tick_buy_price_5);
        sellPriceViews[3] = view.findViewById(R.id.tick_buy_price_4);
        sellPriceViews[2] = view.findViewById(R.id.tick_buy_price_3);
        sellPriceViews[1] = view.findViewById(R.id.tick_buy_price_2);
        sellPriceViews[0] = view.findViewById(R.id.tick_buy_price_1);
        buyPriceViews[0] = view.findViewById(R.id.tick_sale_price_1);
        buyPriceViews[1] = view.findViewById(R.id.tick_sale_price_2);
        buyPriceViews[2] = view.findViewById(R.id.tick_sale_price_3);
        buyPriceViews[3] = view.findViewById(R.id.tick_sale_price_4);
        buyPriceViews[4] = view.findViewById(R.id.tick_sale_price_5);
        sellVolumeViews[0] = view.findViewById(R.id.tick_buy_volume_1);
        sellVolumeViews[1] = view.findViewById(R.id.tick_buy_volume_2);
        sellVolumeViews[2] = view.findViewById(R.id.tick_buy_volume_3);
        sellVolumeViews[3] = view.findViewById(R.id.tick_buy_volume_4);
        sellVolumeViews[4] = view.findViewById(R.id.tick_buy_volume_5);
        buyVolumeViews[0] = view.findViewById(R.id.tick_sale_volume_1);
        buyVolumeViews[1] = view.findViewById(R.id.tick_sale_volume_2);
        buyVolumeViews[2] = view.findViewById(R.id.tick_sale_volume_3);
        buyVolumeViews[3] = view.findViewById(R.id.tick_sale_volume_4);
        buyVolumeViews[4] = view.findViewById(R.id.tick_sale_volume_5);

        RecyclerView recyclerView = view.findViewById(R.id.tick_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // For example, with 80 rows at the end nothing is requested, while with 100 rows the last
        // row's tick is passed to requestMore.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!isAtEnd(recyclerView)) {
                    // 未到列表末端则不加载更多数据
                    return;
                }

                if (isLoadingMore()) {
                    // 正在加载更多，则不需要执行后续操作
                    return;
                }

                if (adapter.getItemCount() < getBaseLimit()) {
                    // 当前列表中的分笔数小于初始加载分笔数时，则不需要加载数据
                    return;
                }

                synchronized (TickListHelper.class) {
                    // When getLastTick returns null, nothing is sent.
                    Tick tick = adapter.getLastTick();
                    if (tick != null) {
                        requestMore(tick);
                    }
                }
            }
        });

        switcher = view.findViewById(R.id.tick_view_switcher);
        RadioButton rbTickList = view.findViewById(R.id.tick_list_tab);
        RadioButton rbHandicap = view.findViewById(R.id.tick_handicap_tab);

        LinearLayout llHandicap = view.findViewById(R.id.tick_handicap);

        // Tapping this area flips to the other tab by checking its radio button, whose listener
        // then switches the ViewSwitcher.
        llHandicap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switcher.getDisplayedChild() == 0) {
                    rbHandicap.setChecked(true);
                } else {
                    rbTickList.setChecked(true);
                }
            }
        });

        // Tapping a tick row flips tabs in the same way.
        adapter.listener = new TickAdapter.OnTickClickListener() {
            @Override
            public void onTickClick() {
                if (switcher.getDisplayedChild() == 0) {
                    rbHandicap.setChecked(true);
                } else {
                    rbTickList.setChecked(true);
                }
            }
        };

        // The tick list tab shows switcher child 0, and the other tab shows child 1.
        rbTickList.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onFirstTabChecked(buttonView, isChecked);
        });
        rbHandicap.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onSecondTabChecked(buttonView, isChecked);
        });

        // 设置视图已经初始化
        viewReady = true;
        // 计算盘口高度
        switcher.post(this::applyMeasuredHeight);
        return view;
    }

    /**
     * Passes the switcher's measured height to the adapter as its row height. That height would
     * still be 0 before layout, hence the post above.
     */
    protected void applyMeasuredHeight() {
        int itemHeight = switcher.getMeasuredHeight();
        adapter.setRowHeight(itemHeight);
    }

    private void onFirstTabChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            switcher.setDisplayedChild(0);
        }
    }

    private void onSecondTabChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            switcher.setDisplayedChild(1);

            // The latest page is fetched only while the adapter holds no ticks.
            if (adapter.getTickCount() == 0) {
                requestLatest();
            }
        }
    }

    @Override
    public void bindSymbol(Symbol symbol) {
        // Ignored before createView has run, or for a null symbol. Each accepted binding ends with
        // a fresh requestLatest.
        if (symbol != null && viewReady) {
            setTradeDay(symbol.time);

            // 其他
            stock.time = symbol.time;

            String[] buyPrices = symbol.getBuyPrices();
            String[] sellPrices = symbol.getSellPrices();
            String[] buyVolumes = symbol.getBuyVolumes(context);
            String[] sellVolumes = symbol.getSellVolumes(context);
            int[] buyColors = symbol.getBuyColors(context);
            int[] sellColors = symbol.getSellColors(context);

            // Each of the symbol's arrays must have at least five entries.
            for(int i = 0; i < 5; i ++) {
                buyPriceViews[i].setText(buyPrices[i]);
                sellPriceViews[i].setText(sellPrices[i]);
                buyVolumeViews[i].setText(buyVolumes[i]);
                sellVolumeViews[i].setText(sellVolumes[i]);
                buyPriceViews[i].setTextColor(buyColors[i]);
                sellPriceViews[i].setTextColor(sellColors[i]);
            }

            if (adapter != null) {
                // Keeps the adapter's decimal places in step with the symbol.
                adapter.setDecimalPlaces(symbol.getDec());
            }

            // 刷新数据
            requestLatest();
        }
    }
}
