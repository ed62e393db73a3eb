/*
 * Parses a reply whose whole body is one DzWarnBean, keeps it in warningBean and appends it to
 * dataList. A null body returns at once. On a parse failure the exception message is logged,
 * warningBean keeps its previous value and nothing is added.
 */
package com.cyvivio.app.main.api.model;

import dz.app.quote.DZTResponse;

import org.json.JSONObject;

import unnamed.DzWarnBean;
import unnamed.JsonUtils;
import unnamed.PrintUtils;

/**
 * 查询单个预警标的响应
 */
public class DZQueryWarnResp extends DZTResponse<DzWarnBean> {
    DzWarnBean warningBean = new DzWarnBean();

    @Override
    public void parseBody(JSONObject body) {
        if(body == null)
            return;
        try {
            warningBean = JsonUtils.parseObject(body.toString(),DzWarnBean.class);
            dataList.add(warningBean);
        } catch (Exception e) {
            PrintUtils.errorLog.e("DZQueryWarningResp", e.getMessage());
        }
    }

}
