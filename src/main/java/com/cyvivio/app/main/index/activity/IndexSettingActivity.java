/*
 * Shows the stored list of chart indicators for one cache type and market, lets the user reorder
 * it by dragging, and persists the new order when the screen pauses. onReadIntent builds the
 * IndexCacheManager from the launch bundle, and the later load, save and navigation calls all go
 * through it. A drop marks the list as changed; onPause then saves it, refilling defaults if it is
 * empty, and raises ChartThreadLocals.linkageEnabled, which onResume reads to reload the list. A
 * broadcast receiver registered in loadData is released in onDestroy.
 */
package com.cyvivio.app.main.index.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cyvivio.app.R;
import com.cyvivio.app.base.AppBaseActivity;
import com.cyvivio.app.base.BaseActivity;
import com.cyvivio.app.widget.drag.DragSortListView;

import java.util.List;

import net.valvarex.quote.chart.entity.Group;
import net.valvarex.quote.chart.entity.Index;
import net.valvarex.quote.chart.entity.IndexCacheData;
import net.valvarex.quote.chart.view.ChartThreadLocals;

import unnamed.AppUtils;
import unnamed.IndexCacheAdapter;
import unnamed.IndexCacheManager;
import unnamed.IndexCacheType;
import unnamed.IndexCacheUtils;
import unnamed.OnItemSelectedListener;
import unnamed.ReceiverRegistration;

/**
 * 行情图指标设置
 */
public class IndexSettingActivity extends AppBaseActivity implements OnItemSelectedListener<IndexCacheData> {

    /**
     * Set to true by the drop listener and never cleared here, so after the first reorder every
     * later pause saves the list again.
     */
    private boolean listChanged = false;

    /**
     * Lets onResume tell the first resume after creation apart from a return after a pause, so the
     * list is only reloaded in the second case.
     */
    private boolean wasPaused = false;

    /**
     * 接收广播
     */
    private ReceiverRegistration broadcastReceiver3;

    /**
     * Assigned in onContentInflated only when the list view is found; onPause and onResume read
     * it.
     */
    private IndexCacheAdapter adapter;

    /**
     * Stays null if onReadIntent receives no bundle; onItemSelected guards against that, the other
     * uses do not.
     */
    public IndexCacheManager manager;

    /**
     * The target index applies to the list after removal: moving from 0 to 2 in [A,B,C,D] removes
     * A to give [B,C,D], then inserts it at 2 to give [B,C,A,D].
     */
    private void moveItem(int from, int to, IndexCacheAdapter a) {
        List<IndexCacheData> items = a.getItems();
        items.add(to, items.remove(from));
        a.notifyDataSetChanged();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_index_setting;
    }

    @Override
    protected void onReadIntent(Bundle intent) {
        super.onReadIntent(intent);

        if (intent != null) {
            // A missing or null "arg" falls back to IndexCacheType.DEFAULT.
            IndexCacheType cacheType = (IndexCacheType) intent.getSerializable("arg");
            if (cacheType == null) cacheType = IndexCacheType.DEFAULT;

            // -1 is used when "arg_one" is absent.
            int marketId = intent.getInt("arg_one", -1);

            IndexCacheManager.Builder builder = new IndexCacheManager.Builder(marketId);
            builder.setCacheType(cacheType);
            manager = builder.build();
        }
    }

    private List<IndexCacheData> loadCurrentList() {
        return manager.readAllSkillList(activity);
    }

    /**
     * Used only by onPause, when the user has removed every entry.
     */
    private List<IndexCacheData> loadDefaultList() {
        return manager.loadAndFillIndexes(activity);
    }

    private void saveIndexList(List<IndexCacheData> list) {
        manager.saveAllSkills(activity, list);
    }

    @Override
    protected void loadData() {
        setTitle(R.string.chart_index_trendBtn_Set);

        //注册监听写文件的广播
        broadcastReceiver3 = ReceiverRegistration.register(this, (context, intent) -> {
            // The receiver runs for both registered actions: the write action reloads the
            // technical index from the Group in the "object" extra, and the parameter action sets
            // the scroll flag on the thread that runs this callback.
            if ("broadcast.action.WRITE_INDEX_FILE".equals(intent.getAction())) {
                Group group = (Group) intent.getSerializableExtra("object");
                writeIndexFile(group);
            } else if ("broadcast.action.CHANGE_INDEX_PARAM".equals(intent.getAction())) {
                ChartThreadLocals.scrollEnabled.set(Boolean.TRUE);
            }
        }, "broadcast.action.WRITE_INDEX_FILE", "broadcast.action.CHANGE_INDEX_PARAM");
    }

    private void writeIndexFile(Group group) {
        AppUtils.reloadTechIndex(activity, group, null);
    }

    @Override
    protected void onContentInflated(View view) {
        if (view == null) return;

        DragSortListView listView = view.findViewById(R.id.indexListView);
        List<IndexCacheData> list = loadCurrentList();
        IndexCacheAdapter adapter = new IndexCacheAdapter(this, list, manager);
        if (listView != null) {
            listView.setAdapter(adapter);
            adapter.setOnItemSelectedListener(this);
            this.adapter = adapter;
            // Each drop reorders the adapter's own list in place and marks the change, so onPause
            // persists exactly what the user sees.
            listView.setDropListener((from, to) -> {
                moveItem(from, to, this.adapter);
                listChanged = true;
            });
        }

        // Both buttons pass on the manager's cache type and market id so the next screen edits the
        // same stored list.
        view.findViewById(R.id.indexAddTv).setOnClickListener(v -> {
            IndexAddOrModifyActivity.startForAddition(activity, manager.getCacheType(), manager.getMarketId());
        });

        view.findViewById(R.id.indexSettingTv).setOnClickListener(v -> {
            IndexAddOrModifyActivity.startForSetting(activity, manager.getCacheType(), manager.getMarketId());
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (broadcastReceiver3 != null) broadcastReceiver3.unregister();
    }

    @Override
    protected void onPause() {
        super.onPause();

        wasPaused = true;

        // An empty list is refilled with addAll on the adapter's own list, so the saved list and
        // the displayed one stay the same object.
        if (listChanged) {
            //恢复至默认
            List<IndexCacheData> list = adapter.getItems();
            if (list.size() == 0) {
                list.addAll(loadDefaultList());
            }
            //修改行情图指标设置
            saveIndexList(list);

            // listChanged is always true at this point, so this sets the flag to true; onPause and
            // onResume both run on the main thread, so onResume's get sees it.
            ChartThreadLocals.linkageEnabled.set(listChanged);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (wasPaused) {
            wasPaused = false;
            Boolean enabled = ChartThreadLocals.linkageEnabled.get();
            // A null or false flag leaves the displayed list as it is.
            if (enabled != null && enabled) {
                adapter.replaceItems(loadCurrentList());
            }
        }
    }

    /**
     * Puts no extras, so the bundle carries neither "arg" nor "arg_one".
     */
    public static void start(Context context) {
        BaseActivity.start(context, false, new Bundle(), IndexSettingActivity.class);
    }

    /**
     * The keys must match those read in onReadIntent.
     */
    public static void start(Context context, IndexCacheType cacheType, int marketId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg", cacheType);
        bundle.putInt("arg_one", marketId);
        BaseActivity.start(context, false, bundle, IndexSettingActivity.class);
    }

    /**
     * Looks the tapped entry up by id, as a trend or non-trend index (non-trend when there is no
     * manager), and opens the parameter editor only when a match is found.
     */
    @Override
    public void onItemSelected(View v, IndexCacheData value, int position) {
        boolean isTrend = manager != null && manager.isTrend();
        Index index = IndexCacheUtils.findIndexInGroup(value.id, isTrend);
        if (index != null) {
            //打开指标参数修改页
            IndexParamModifyActivity.startFromKline(activity, index);
        }
    }
}
