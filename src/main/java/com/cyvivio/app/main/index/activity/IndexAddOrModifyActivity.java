/*
 * Lets the user pick chart indices group by group (mode 1), or browse them and open the parameter
 * editor (mode 2). onReadIntent builds the cache manager from the extras, and onContentInflated
 * finds the views and registers for parameter-change broadcasts. loadData then gets a Group, from
 * the chart thread-local or a worker thread, wraps it in IndexGroupLoader and posts message 0 to a
 * main-thread handler. handleMessage builds one tab and one list fragment per group; the fragments
 * call back through IndexSource and OnItemSelectedListener. In mode 1 confirm saves the selection
 * through the manager; in mode 2 applied parameter edits are broadcast for writing when the
 * activity is destroyed.
 */
package com.cyvivio.app.main.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivio.app.R;
import com.cyvivio.app.base.AppBaseActivity;
import com.cyvivio.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.valvarex.quote.chart.entity.Group;
import net.valvarex.quote.chart.entity.Index;
import net.valvarex.quote.chart.entity.IndexCacheData;
import net.valvarex.quote.chart.entity.IndexGroup;
import net.valvarex.quote.chart.entity.Param;
import net.valvarex.quote.chart.view.ChartThreadLocals;

import unnamed.IndexCacheManager;
import unnamed.IndexCacheType;
import unnamed.IndexGroupLoader;
import unnamed.IndexListFragment;
import unnamed.IndexManager;
import unnamed.IndexSource;
import unnamed.OnItemSelectedListener;
import unnamed.ReceiverRegistration;
import unnamed.ThemeUtil;
import unnamed.ToastUtils;
import unnamed.ViewUtils;

/**
 * 指标增减修改界面
 */
public class IndexAddOrModifyActivity extends AppBaseActivity implements IndexSource,
        OnItemSelectedListener<Index>, Handler.Callback {
    /**
     * Value of the "arg" extra for add/modify mode. Any other value, such as the 2 used by the
     * other start helpers, makes item taps open the parameter editor instead of toggling
     * selection.
     */
    public static final int INDEX_ADDITION_MODE = 1;
    /** 打开模式：1为增加和修改指标，2为指标介绍 */
    private int openMode = INDEX_ADDITION_MODE;
    /**
     * Holds the loaded group and the current selection. It may be assigned on a worker thread, but
     * fragments read it only after message 0 has built them.
     */
    private IndexGroupLoader indexData;
    /**
     * Built in onReadIntent from the cache type and market id extras; it persists the selection
     * and supplies the arguments for each fragment.
     */
    public IndexCacheManager manager;
    /**
     * Fragments keyed by group name. The same name is the fragment tag and the tab title used for
     * lookup, so two groups with the same name would leave only the last fragment.
     */
    private HashMap<String, IndexListFragment> groupFragments;
    /**
     * One holder per group tab, in group order; updateAllTabs walks all of them on every click.
     */
    private List<GroupTabHolder> groupHolders;
    private TextView titleView2;
    private LinearLayout groupContainer;
    //参数修改过的标识
    private boolean paramChanged = false;
    //分组界面待恢复后再构建
    private boolean tabsPending = false;
    /**
     * Kept so onDestroy can unregister the CHANGE_INDEX_PARAM receiver.
     */
    private ReceiverRegistration indexParamReceiver;

    /**
     * Each start helper packs the title, the mode ("arg"), the cache type ("arg_one") and the
     * market id ("arg_two"); loadData and onReadIntent read these keys back.
     */
    public static void startForAddition(Context context, IndexCacheType type, int marketId) {
        Bundle arg = new Bundle();
        arg.putString("title", ViewUtils.getString(context, R.string.title_index_addition));
        arg.putInt("arg", IndexAddOrModifyActivity.INDEX_ADDITION_MODE);
        arg.putSerializable("arg_one", type);
        arg.putInt("arg_two", marketId);
        BaseActivity.start(context, false, arg, IndexAddOrModifyActivity.class);
    }

    /**
     * Opens mode 2 like startForSetting; the two differ only in where the title comes from.
     */
    public static void startForIntroduction(Context context, IndexCacheType type, int marketId) {
        Bundle arg = new Bundle();
        arg.putString("title", "指标说明");
        arg.putInt("arg", 2);
        arg.putSerializable("arg_one", type);
        arg.putInt("arg_two", marketId);
        BaseActivity.start(context, false, arg, IndexAddOrModifyActivity.class);
    }

    public static void startForSetting(Context context, IndexCacheType type, int marketId) {
        Bundle arg = new Bundle();
        arg.putString("title", ViewUtils.getString(context, R.string.title_index_introduction));
        arg.putInt("arg", 2);
        arg.putSerializable("arg_one", type);
        arg.putInt("arg_two", marketId);
        BaseActivity.start(context, false, arg, IndexAddOrModifyActivity.class);
    }

    /**
     * Receives CHANGE_INDEX_PARAM, which IndexParamModifyActivity sends when an edited index is
     * saved without a "from" tag.
     */
    private void onIndexParamBroadcast(Context context, Intent intent) {
        applyIndexParams(intent);
    }

    @Override
    protected void onReadIntent(Bundle inState) {
        if (inState != null) {
            IndexCacheType cacheType = (IndexCacheType) inState.getSerializable("arg_one");
            if (cacheType == null)
                cacheType = IndexCacheType.DEFAULT;
            int marketId = inState.getInt("arg_two", -1);
            manager = new IndexCacheManager.Builder(marketId)
                    .setCacheType(cacheType)
                    .build();
        }
    }

    @Override
    protected void loadData() {
        Bundle arg = getIntent().getExtras();
        if (arg != null) {
            openMode = arg.getInt("arg", IndexAddOrModifyActivity.INDEX_ADDITION_MODE);
        }
        // titleView2 is assigned in onContentInflated and must already be set here; mode 2 hides it, so that mode
        // has no confirm and save.
        if(openMode != INDEX_ADDITION_MODE){
            titleView2.setVisibility(View.GONE);
        }
        // Message 0 reaches handleMessage on the main looper, so the tabs are always built on the
        // UI thread even when the group is loaded in the background.
        final Handler handler = new Handler(Looper.getMainLooper(), this);
        // The ThreadLocal value belongs to the calling thread here. When the chart already holds a
        // group it is reused at once; otherwise the default group is loaded off the main thread.
        Group group = ChartThreadLocals.currentGroup.get();
        if (group != null) {
            this.indexData = new IndexGroupLoader(activity, group, manager);
            handler.sendEmptyMessage(0);
        } else {
            // Night mode is read on the UI thread before the worker starts, then handed to the
            // group lookup.
            final boolean nightMode = ThemeUtil.isSystemNightMode(this);
            new Thread() {
                @Override
                public void run() {
                    Group g = IndexManager.getInstance().getGroup(IndexAddOrModifyActivity.this, nightMode);
                    indexData = new IndexGroupLoader(activity, g, manager);
                    handler.sendEmptyMessage(0);
                }
            }.start();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_index_addmodify;
    }

    @Override
    protected void onContentInflated(View rootView) {
        groupContainer = rootView.findViewById(R.id.layout_container);
        titleView2 = rootView.findViewById(R.id.title2);
        titleView2.setOnClickListener(this::onConfirmClick);
        // Registered here so that parameter edits made in the editor opened by onItemSelected flow
        // back into applyIndexParams.
        indexParamReceiver = ReceiverRegistration.register(this,
                this::onIndexParamBroadcast, "broadcast.action.CHANGE_INDEX_PARAM");
    }

    @Override
    public List<Index> getIndexList(String groupType) {
        // Called by the list fragments. indexData is always set by then, because fragments are
        // created only in initTabs after message 0.
        return indexData.getIndexList(groupType);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            // Committing a fragment transaction after state is saved throws an
            // IllegalStateException, so the build is deferred to onResume through tabsPending.
            if (getSupportFragmentManager().isStateSaved()) {
                tabsPending = true;
                return true;
            }
            initTabs();
            updateTitleCount();
            return true;
        }
        return false;
    }

    /**
     * 检查此指标是否已被选中
     *
     * @param index 指标对象
     * @return 选中返回true，否则返回false
     */
    @Override
    public boolean isChecked(Index index) {
        return indexData.isSelected(index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(indexParamReceiver != null){
            indexParamReceiver.unregister();
        }
        // Only in mode 2, and only after at least one parameter broadcast was applied, the
        // loader's whole group is broadcast for writing to file.
        if (paramChanged && openMode == 2) {
            Intent intent = new Intent("broadcast.action.WRITE_INDEX_FILE");
            intent.putExtra("object", indexData.getGroup());
            sendLocalBroadcast(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tabsPending) {
            // Clearing the flag first makes the deferred build run once.
            tabsPending = false;
            initTabs();
            updateTitleCount();
        }
    }

    @Override
    public void onItemSelected(View view, Index index, int position) {
        // In add mode an unselected index can be added only while fewer than 22 are selected. With
        // 22 selected, tapping a 23rd unchecks its box again, shows a toast and leaves the count
        // at 22. Deselecting is never limited.
        if (openMode == IndexAddOrModifyActivity.INDEX_ADDITION_MODE) {
            if (!indexData.isSelected(index)) {
                int value = 22;
                if (indexData.getSelectedCount() >= value) {
                    if (view instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) view;
                        checkBox.setChecked(false);
                    }
                    ToastUtils.show(this, R.string.no_more_indcator_msg);
                    return;
                }
            }
            indexData.toggle(index);
            updateTitleCount();
        } else {
            // In mode 2 a tap opens the editor, whose save without a "from" tag comes back as the
            // CHANGE_INDEX_PARAM broadcast.
            IndexParamModifyActivity.start(this, index);
        }
    }


    /**
     * 保存选项
     */
    private void saveAndNotify() {
        // Persists only in add mode and only when the loader reports a change; it then sets the
        // chart's linkage flag for the calling thread.
        if (openMode == INDEX_ADDITION_MODE && indexData.isModified()) {
            //保存已增加和删除指标项
            refreshManager(indexData.getCacheDataList());
            ChartThreadLocals.linkageEnabled.set(Boolean.TRUE);
        }
    }

    /**
     * 构建分组导航界面
     */
    private void buildGroupTabs() {
        // Rebuilds the tab column from scratch. Theme colours are resolved once and captured by
        // every click listener. The first tab starts selected to match the first fragment that
        // createGroupFragments commits.
        List<IndexGroup> list = indexData.getGroups();
        int count = list.size();
        groupContainer.removeAllViews();
        groupHolders = new ArrayList<>(count);
        int title_selected_color = ViewUtils.getAttrColor(this, R.attr.ax_c_titleColor_selected);
        int title_normal_color = ViewUtils.getAttrColor(this, R.attr.ax_c_titleColor_normal);
        int divider_selected_color = ViewUtils.getAttrColor(this, R.attr.ax_c_selected);
        int divider_normal_color = ViewUtils.getAttrColor(this, R.attr.ax_c_divider);
        for (int i = 0; i < count; i++) {
            IndexGroup group = list.get(i);
            View child = LayoutInflater.from(IndexAddOrModifyActivity.this)
                    .inflate(R.layout.item_index_add_angjust, null);
            GroupTabHolder holder = new GroupTabHolder(child);
            holder.titleView.setText(group.name);
            groupHolders.add(holder);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            groupContainer.addView(child, params);
            if (i == 0) {
                holder.indicatorView.setVisibility(View.VISIBLE);
                holder.titleView.setTextColor(title_selected_color);
                holder.dividerView.setBackgroundColor(divider_selected_color);
            } else {
                holder.indicatorView.setVisibility(View.INVISIBLE);
                holder.titleView.setTextColor(title_normal_color);
                holder.dividerView.setBackgroundColor(divider_normal_color);
            }

            holder.titleView.setOnClickListener(view -> {
                onTabClick(holder,title_selected_color, title_normal_color,
                        divider_selected_color, divider_normal_color, view);
            });
        }
    }

    private void createGroupFragments() {
        // Each fragment gets the activity's mode, cache type and market id plus its group name as
        // "type". Only the first fragment is committed now; the others are shown on a tab click.
        List<IndexGroup> list = indexData.getGroups();
        int count = list.size();
        groupFragments = new HashMap<String, IndexListFragment>(count);
        for (int i = 0; i < count; i++) {
            IndexGroup group = list.get(i);
            Bundle arg = new Bundle();
            arg.putInt("arg", openMode);
            arg.putString("type", group.name);
            // Requires manager, which onReadIntent builds only from a non-null bundle.
            arg.putSerializable("arg_one", this.manager.getCacheType());
            arg.putInt("arg_two", this.manager.getMarketId());
            IndexListFragment fragment = new IndexListFragment();
            fragment.setArguments(arg);
            groupFragments.put(group.name, fragment);

            //显示第1个界面
            if (i == 0) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.page, fragment, group.name);
                transaction.commit();
            }
        }
    }

    /**
     * 初始化分组界面
     */
    private void initTabs() {
        // Both steps must finish before any tab click, since clicks read groupHolders and
        // groupFragments.
        buildGroupTabs();
        createGroupFragments();
    }

    public void onTabClick(GroupTabHolder clickedHolder, int title_selected_color,
                            int title_normal_color, int divider_selected_color,
                            int divider_normal_color, View view) {

        // Restyles every tab and shows the clicked group's fragment.
        updateAllTabs(clickedHolder, title_selected_color, title_normal_color,
                divider_selected_color, divider_normal_color, view);
    }

    private void updateTabState(GroupTabHolder currentHolder, GroupTabHolder clickedHolder,
                                int title_selected_color, int title_normal_color,
                                int divider_selected_color, int divider_normal_color) {
        // Compared by identity, so exactly one holder, the clicked one, ends up selected.
        if (currentHolder == clickedHolder) {
            currentHolder.selected = true;
            currentHolder.indicatorView.setVisibility(View.VISIBLE);
            currentHolder.titleView.setTextColor(title_selected_color);
            currentHolder.dividerView.setBackgroundColor(divider_selected_color);
            // The title text is the key into groupFragments, so it must still equal the group name
            // set in buildGroupTabs.
            showGroupFragment(currentHolder.titleView.getText().toString());
        } else {
            currentHolder.selected = false;
            currentHolder.indicatorView.setVisibility(View.INVISIBLE);
            currentHolder.titleView.setTextColor(title_normal_color);
            currentHolder.dividerView.setBackgroundColor(divider_normal_color);
        }
    }

    private void updateAllTabs(GroupTabHolder clickedHolder, int title_selected_color,
                               int title_normal_color, int divider_selected_color,
                               int divider_normal_color, View view) {
        for (GroupTabHolder currentHolder : groupHolders) {
            updateTabState(currentHolder, clickedHolder, title_selected_color,
                    title_normal_color, divider_selected_color, divider_normal_color);
        }
    }

    /**
     * 更新标题显示个数
     */
    private void updateTitleCount() {
        // With 5 indices selected the title reads the add/modify string followed by "(5)". In mode
        // 2 the title view is hidden and left unchanged.
        if (openMode == INDEX_ADDITION_MODE) {
            CharSequence title = ViewUtils.getString(this, R.string.add_or_modify_index_title);
            titleView2.setText(title + "(" + indexData.getSelectedCount() + ")");
        }
    }

    /**
     * 根据分组名称显示对应的界面
     *
     * @param title 分组名称
     */
    private void showGroupFragment(String title) {
        IndexListFragment fragment = groupFragments.get(title);
        // An unknown title leaves the current page as it is.
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.page, fragment, title);
            transaction.commit();
        }
    }


    private void onConfirmClick(View view) {
        // saveAndNotify does nothing unless the mode is 1 and the selection changed, so confirming
        // without edits just closes the activity.
        saveAndNotify();
        finish();
    }

    /**
     * 应用指标参数
     * @param indexData 指标数据
     */
    private void applyIndexParams(Intent indexData) {
        // The parameter named indexData is the broadcast intent, while this.indexData is the
        // loader. Each incoming parameter's defaultStr is copied into the loader's parameter with
        // the same index id and name; this assumes findParam finds every name. paramChanged is set
        // only when the list has at least one parameter.
        Index index = (Index) indexData.getSerializableExtra("object");
        if (index != null) {
            List<Param> paramList = index.paramList;
            if (paramList != null) {
                for (Param param : paramList) {
                    //当前修改过的参数值
                    Param copyed = this.indexData.findParam(index.id, param.name);
                    copyed.defaultStr = param.defaultStr;
                    paramChanged = true;
                }
            }
        }
    }

    /**
     * 刷新指标证管理列表
     *
     * @param indexList 要保存的指标、参数数据
     */
    private void refreshManager(List<IndexCacheData> indexList) {
        // Saves the list first, then syncs the manager's skill list from the same data.
        manager.saveAllSkills(this, indexList);
        manager.syncSkillList(this, indexList);
    }

    /**
     * Views of one group tab; selected records whether this tab was the last one clicked.
     */
    static class GroupTabHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View indicatorView;//指示条
        View dividerView;
        boolean selected;

        GroupTabHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.title);
            this.indicatorView = itemView.findViewById(R.id.indicator);
            this.dividerView = itemView.findViewById(R.id.divider);
        }
    }
}
