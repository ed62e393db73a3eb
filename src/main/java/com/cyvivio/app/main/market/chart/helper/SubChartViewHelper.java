/*
 * Creates and manages the sub-chart indicator views below a chart, one view per indicator name.
 * activeNames is the ordered list of shown indicators, capped at maxCount, and allNames is the
 * list of selectable ones. Both lists are loaded lazily from the storage manager and written back
 * when a call asks to save. itemsByName caches the views, which createItem builds from the current
 * formatting, padding, height and provider fields. Setters for padding, format, injection object
 * and point numbers push their value to every cached view, while the factory, provider and assist
 * setters only reach views created afterwards.
 */
package com.cyvivio.app.main.market.chart.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvivio.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.valvarex.quote.chart.layer.ChartLayer;
import net.valvarex.quote.chart.layer.PlaceholderLayer;
import net.valvarex.quote.chart.view.ExtendedTitleFormatter;
import net.valvarex.quote.chart.view.LayerFactory;
import net.valvarex.quote.chart.view.SubChartViewItem;

import org.jetbrains.annotations.NotNull;

import unnamed.ChartMath;
import unnamed.IndexCacheManager;
import unnamed.IndexLookup;
import unnamed.PrintUtils;

/**
 * 副图指标切换辅助类
 */

public class SubChartViewHelper {

    protected final Context context;
    /**
     * 副图列表
     */
    protected List<String> activeNames;

    /**
     * 可选指标
     */
    private final List<String> allNames;

    protected final HashMap<String, SubChartViewItem> itemsByName;

    /**
     * Height given to newly created views; setItemHeight changes it only for positive heights.
     */
    protected int itemHeight = ChartMath.dimenFloat(R.dimen.chart_sub_skill_height);

    /**
     * Upper bound on activeNames in addIndex; the constructor raises zero or negative values to 1.
     */
    private final int maxCount;

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private IndexCacheManager storage;
    protected ChartLayer assistInterfaces;
    private LayerFactory containerFactory;
    protected ExtendedTitleFormatter titleHandlerFactory;
    protected IndexLookup indexDataProvider;
    private PlaceholderLayer injectionObject;
    private int pointNumber;
    @NotNull
    private String indexTitle = "";

    public SubChartViewHelper(Context context, IndexCacheManager storageManager) {
        this(context, 5, false, storageManager);
    }

    public SubChartViewHelper(Context context, int maxCount, boolean isLand, IndexCacheManager storageManager) {

        this.context = context;
        if (maxCount <= 0) maxCount = 1;
        this.maxCount = maxCount;
        activeNames = new ArrayList<>(maxCount);
        allNames = new ArrayList<>(3);
        itemsByName = new HashMap<>(maxCount);
        this.storage = storageManager;
        if (!isLand) {
            // Loads the saved active indicators and the available list from storage before
            // anything else is configured. Views built here therefore get the default padding,
            // height and format and no factories or providers. In landscape nothing is loaded or
            // created here.
            List<String> activeNames = getActiveNames();
            getAllNames();
            for (String type : activeNames) {
                PrintUtils.debugLog.d("SubChartViewHelper", "初始化副图指标：" + type);
                createItem(type);
            }
        }
    }

    public void setTitleHandlerFactory(ExtendedTitleFormatter titleHandlerFactory) {
        this.titleHandlerFactory = titleHandlerFactory;
    }

    public void setInjectionObject(PlaceholderLayer injectionObject) {
        // Stored for items created later; the loop reaches existing items.
        this.injectionObject = injectionObject;
        for (String key : itemsByName.keySet()) {
            SubChartViewItem item = itemsByName.get(key);
            if (item != null) {
                item.setInjectionObject(injectionObject);
            }
        }
    }

    public void setStorage(IndexCacheManager storage) {
        this.storage = storage;
    }

    /**
     * Pushed to cached views only; the value is not kept for views created later.
     */
    public void setShowPointNumber(int showPointNumbers) {
        for (String key : itemsByName.keySet()) {
            SubChartViewItem item = itemsByName.get(key);
            if (item != null) {
                item.setShowPointNumber(showPointNumbers);
            }
        }
    }

    public void setContainerFactory(LayerFactory containerFactory) {
        this.containerFactory = containerFactory;
    }

    public void setIndexTitle(int pointNumber, String indexTitle) {
        this.pointNumber = pointNumber;
        this.indexTitle = indexTitle;

        for (SubChartViewItem item : itemsByName.values()) {
            if (item != null) {
                item.setFormat(pointNumber, indexTitle);
            }
        }
    }

    /**
     * A negative height becomes 0, and a zero height leaves itemHeight unchanged but is still
     * applied to the active views. For example, setItemHeight(-5) keeps itemHeight for later views
     * while laying out each active view with height 0.
     */
    public void setItemHeight(int height) {
        height = Math.max(height, 0);
        if (height != 0) {
            itemHeight = height;
        }

        for (SubChartViewItem item : this.getActiveItems()) {
            applyHeight(item, height);
        }
    }

    /**
     * Changes the existing layout params in place, so the view must already have params, as every
     * view from createItem does.
     */
    private void applyHeight(SubChartViewItem item, int height) {
        ViewGroup.LayoutParams param = item.getLayoutParams();
        param.height = height;
        item.requestLayout();
        item.postInvalidate();
    }

    public void addAvailable(String type, boolean isSaved) {

        // Duplicates and empty names are ignored, but the save below still runs with the given
        // type.
        if (!TextUtils.isEmpty(type) && !allNames.contains(type)) {
            allNames.add(type);
        }

        //保存指标
        if (isSaved) {
            storage.saveMainIndexType(context, type);
        }
    }

    /**
     * @param type    指标类型
     * @param isSaved 是否保存
     * @return 是否添加成功
     */
    public boolean addIndex(String type, boolean isSaved) {

        // An indicator is added only when its name is non-empty, not already active and the active
        // list is below maxCount. A view already cached under that name is reused instead of being
        // rebuilt.
        if (!TextUtils.isEmpty(type) && !activeNames.contains(type)
                && activeNames.size() < maxCount) {
            activeNames.add(type);
            if (null == itemsByName.get(type)) {
                createItem(type);
                PrintUtils.debugLog.d(getClass().getSimpleName(), "add(" + type + ")");

            }

            //保存指标
            if (isSaved) {
                storage.saveSubIndexType(context, type);
            }
            return true;
        }
        return false;
    }

    public boolean containsIndex(String type) {
        return !TextUtils.isEmpty(type) && activeNames.contains(type);
    }

    public SubChartViewItem getItem(String skillName) {
        return itemsByName.get(skillName);
    }

    /**
     * Follows activeNames order and skips names with no cached view, so the result can be shorter
     * than getActiveCount().
     */
    public List<SubChartViewItem> getActiveItems() {
        List<SubChartViewItem> list = new ArrayList<>(activeNames.size());
        for (String skill : activeNames) {
            SubChartViewItem item = itemsByName.get(skill);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    public int getActiveCount() {
        return activeNames.size();
    }

    public PlaceholderLayer getInjectionObject() {
        return injectionObject;
    }

    /**
     * Fills allNames from storage, filtered to valid keys, only while it is empty, and returns a
     * copy so callers cannot change the internal list.
     */
    public List<String> getAllNames() {
        if (allNames.size() == 0) {
            List<String> skills = storage.getMainSkillKeys(context);
            skills = storage.filterValidSkills(context, skills);
            allNames.addAll(skills);
        }
        List<String> strings = new ArrayList<>(allNames.size());
        strings.addAll(allNames);

        return strings;
    }

    /**
     * Returns a copy without the storage fallback, so it can be empty when getAllNames has not
     * run.
     */
    public List<String> getAllNamesSnapshot() {
        List<String> strings = new ArrayList<>(allNames.size());
        strings.addAll(allNames);
        return strings;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    /**
     * Uses the same lazy load as getAllNames but for active names. An empty active list is
     * reloaded from storage on every call, so after all indicators are removed this returns
     * whatever storage then holds.
     */
    public List<String> getActiveNames() {
        if (activeNames == null || activeNames.size() == 0) {
            if (activeNames == null) {
                activeNames = new ArrayList<>();
            }

            List<String> skills = storage.getSubSkillKeys(context);
            skills = storage.filterValidSkills(context, skills);
            activeNames.addAll(skills);
        }

        List<String> strings = new ArrayList<>(activeNames.size());
        strings.addAll(activeNames);

        return strings;
    }

    public List<String> copyActiveNames() {
        List<String> strings = new ArrayList<>(activeNames.size());
        strings.addAll(activeNames);
        return strings;
    }

    /**
     * Adds each name in skills to the available list without saving. Then, for each name in the
     * second list, it builds a new view, replacing any cached one, and appends the name to
     * activeNames without checking for duplicates or maxCount.
     */
    public void replaceIndexes(List<String> skills, List<String> allNames) {
        for (String name : skills) {
            if (!TextUtils.isEmpty(name)) {
                addAvailable(name, false);
            }
        }

        for (String skill : allNames) {
            if (!TextUtils.isEmpty(skill)) {
                createItem(skill);

                PrintUtils.debugLog.d(getClass().getSimpleName(), "putSkills(" + skill + ")");

                activeNames.add(skill);
            }
        }
    }

    /**
     * Builds the view with the current configuration fields and caches it under its name,
     * replacing any previous view. It does not attach the view to a parent or add the name to
     * activeNames.
     */
    protected void createItem(String skillName) {

        SubChartViewItem item = new SubChartViewItem(context, skillName);
        item.setIndexSpecialTitleHandlerFactory(titleHandlerFactory);
        item.setSpecialIndexContainerFactory(containerFactory);
        item.setAssistInterfaces(assistInterfaces);
        item.setIndexDataProvider(indexDataProvider);
        item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                itemHeight));
        item.setChartBounds(paddingLeft, paddingTop, paddingRight, paddingBottom);
        item.setInjectionObject(injectionObject);
        item.setFormat(pointNumber, indexTitle);
        itemsByName.put(skillName, item);
    }

    public boolean removeIndex(String skillName) {
        return removeActive(skillName, true);
    }

    /**
     * Detaches the view from its parent and leaves a null entry under its name, so a later
     * addIndex builds a fresh view. A view with no parent makes removeView throw; the exception is
     * only logged, and finally still sets the null entry.
     */
    public boolean removeActive(String skillName, boolean isSaved) {
        if (!TextUtils.isEmpty(skillName) && activeNames.contains(skillName)) {
            activeNames.remove(skillName);
            SubChartViewItem item = itemsByName.get(skillName);
            if (item != null) {
                try {
                    ViewGroup parent = ((ViewGroup) item.getParent());
                    parent.removeView(item);
                } catch (Exception e) {
                    PrintUtils.debugLog.e("SubChartView", "没有父类布局>>" + e);
                } finally {
                    itemsByName.put(skillName, null);
                }
            }
            //保存指标
            if (isSaved) {
                // Saves the whole remaining active list, not just the removed name.
                storage.saveSubSkillList(context, activeNames, "");

            }

            return true;
        }
        return false;
    }

    public void removeAllItems() {
        removeFrom(allNames, true);
        removeFrom(activeNames, false);
    }

    /**
     * Removes names from the end, one per pass, until the list is empty. With flag true it removes
     * from allNames; otherwise it calls removeActive, which also detaches each view.
     */
    private void removeFrom(List<String> names, boolean flag) {
        while (true) {
            int size = names.size();
            if (size == 0) {
                break;
            }
            if (flag) {
                removeAvailable(allNames.get(size - 1), false);
            } else {
                removeActive(names.get(size - 1), false);
            }
        }
    }

    /**
     * Only changes the available list; cached views and activeNames are left as they are.
     */
    public boolean removeAvailable(String skillName, boolean isSave) {
        if (!TextUtils.isEmpty(skillName) && allNames.contains(skillName)) {
            allNames.remove(skillName);
            //保存指标
            if (isSave) {
                storage.saveMainSkillList(context, allNames, "");
            }
            return true;
        }
        return false;
    }

    /**
     * 设置图表内边距，并应用到所有副图
     */
    public void setPadding(int left, int top, int right, int bottom) {

        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;

        for (String key : itemsByName.keySet()) {
            SubChartViewItem item = itemsByName.get(key);
            if (item != null) {
                item.setChartBounds(left, top, right, bottom);
            }
        }
    }

    public void setAssistInterfaces(ChartLayer assistInterfaces) {
        this.assistInterfaces = assistInterfaces;
    }

    /**
     * Only reaches views already created; the value is not stored for later ones.
     */
    public void setDefaultShowPointNumbers(int defaultShowPointNumbers) {
        for (String key : itemsByName.keySet()) {
            SubChartViewItem item = itemsByName.get(key);
            if (item != null) {
                item.setDefaultShowPointNumbers(defaultShowPointNumbers);
            }
        }
    }

    public void setIndexDataProvider(IndexLookup indexDataProvider) {
        this.indexDataProvider = indexDataProvider;
    }
}
