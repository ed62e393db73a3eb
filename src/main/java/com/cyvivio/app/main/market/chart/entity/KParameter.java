/*
 * Holds the settings of one K-line request: count, weight, K-line type, indicator names and lists,
 * time range, the isFirst flag and a callback. copy overwrites this object's fields from another
 * instance.
 */
package com.cyvivio.app.main.market.chart.entity;

import java.util.ArrayList;
import java.util.List;

import unnamed.KlineCallback;
import unnamed.PrintUtils;

public class KParameter {
    public int count;

    // 选择的复权方式
    public int weight;
    // k线类型
    public int klineType;
    public String skill;
    // 主图指标
    public String mainSkill;
    //时间类型
    public int timeType;

    // k线开始时间
    public String beginTime;
    // k线结束时间
    public String endTime;

    /**
     * 是否是打开第一个的时候
     */
    public boolean isFirst;

    public List<String> mainSkillList;
    public List<String> subSkillList;
    /**
     * drawCandleIndex and screenCount start at -1, and copy leaves both untouched.
     */
    public int drawCandleIndex = -1;
    public int screenCount = -1;
    /**
     * 请求的回调
     */
    public KlineCallback callback;

    /**
     * A null source changes nothing. The indicator lists go into fresh ArrayLists, so later edits
     * to the source lists do not reach this object. A null source list leaves this object's own
     * list unchanged.
     */
    public void copy(KParameter mKParameter) {
        if (mKParameter != null) {
            count = mKParameter.count;
            weight = mKParameter.weight;
            klineType = mKParameter.klineType;
            skill = mKParameter.skill;
            mainSkill = mKParameter.mainSkill;
            timeType = mKParameter.timeType;
            beginTime = mKParameter.beginTime;
            endTime = mKParameter.endTime;
            isFirst = mKParameter.isFirst;
            try {
                if (mKParameter.subSkillList != null) {
                    subSkillList = new ArrayList<String>(mKParameter.subSkillList.size());
                    subSkillList.addAll(mKParameter.subSkillList);
                }
                if(mKParameter.mainSkillList != null){
                    mainSkillList = new ArrayList<String>(mKParameter.mainSkillList.size());
                    mainSkillList.addAll(mKParameter.mainSkillList);
                }
            } catch (Exception e) {
                PrintUtils.errorLog.error("KParameter", "复制主图副图类型操作异常",e);
            }
            // The callback reference is shared rather than copied, and it is still set when a list
            // copy throws.
            callback = mKParameter.callback;
        }
    }
}
