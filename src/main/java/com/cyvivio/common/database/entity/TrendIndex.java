/*
 * Builds a TrendIndex from a chart Index by copying its scalar fields one by one and its three
 * lists into new ArrayLists. It also adds a groupName field. Because the result's lists are new,
 * adding or removing entries on the result leaves the source's lists unchanged, while the entries
 * themselves are shared between both.
 */
package com.cyvivio.common.database.entity;

import java.util.ArrayList;
import java.util.List;

import net.valvarex.quote.chart.entity.DefaultParam;
import net.valvarex.quote.chart.entity.Index;
import net.valvarex.quote.chart.entity.Line;
import net.valvarex.quote.chart.entity.Param;

public class TrendIndex extends Index {
    /**
     * Copies the fields of index directly, so a null index throws NullPointerException on the
     * first field read.
     */
    public static TrendIndex create(Index index) {
        TrendIndex trendIndex = new TrendIndex();
        trendIndex.parentName = index.parentName;
        trendIndex.id = index.id;
        trendIndex.idTW = index.idTW;
        trendIndex.desc = index.desc;
        trendIndex.name = index.name;
        trendIndex.kind = index.kind;
        trendIndex.password = index.password;
        trendIndex.hotkey = index.hotkey;
        trendIndex.flag = index.flag;
        trendIndex.content = index.content;
        trendIndex.help = index.help;
        trendIndex.paramhelp = index.paramhelp;
        trendIndex.time = index.time;
        trendIndex.often = index.often;
        trendIndex.protectedStr = index.protectedStr;
        trendIndex.indexStockType = index.indexStockType;
        trendIndex.effectiveTime = index.effectiveTime;
        trendIndex.xday = index.xday;
        trendIndex.permitUser = index.permitUser;
        // The three lists are always created, even when the source list is null or empty, so code
        // using the result can iterate them without null checks.
        trendIndex.defaultParamList = new ArrayList<>();
        trendIndex.lineList = new ArrayList<>();
        trendIndex.paramList = new ArrayList<>();
        List<DefaultParam> defaultParamList = index.defaultParamList;
        // The null check guards addAll, which would throw NullPointerException on a null list. The
        // empty check only skips a call that would add nothing.
        if (defaultParamList != null && !defaultParamList.isEmpty()) {
            trendIndex.defaultParamList.addAll(index.defaultParamList);
        }

        List<Line> lineList = index.lineList;
        if (lineList != null && !lineList.isEmpty()) {
            trendIndex.lineList.addAll(index.lineList);
        }

        List<Param> paramList = index.paramList;
        if (paramList != null && !paramList.isEmpty()) {
            trendIndex.paramList.addAll(index.paramList);
        }
        return trendIndex;
    }

    /**
     * Not set by create, so it stays null until assigned.
     */
    public String groupName;
}
