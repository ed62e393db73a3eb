/*
 * Parses a history-warn reply by turning the body's "array" field into DzWarnBean items and
 * appending them to the inherited dataList. Any failure, including a null body, is only logged,
 * and nothing is added.
 */
package com.cyvivio.app.main.api.model;

import dz.app.quote.DZTResponse;

import java.util.List;

import org.json.JSONObject;

import unnamed.DzWarnBean;
import unnamed.JsonUtils;
import unnamed.PrintUtils;

/**
 * 历史预警信息响应
 */
public class DZHistoryWarnResp extends DZTResponse<DzWarnBean> {
    @Override
    public void parseBody(JSONObject body) {
        try {
            List<DzWarnBean> temp = JsonUtils.parseList(body.optJSONArray("array"), DzWarnBean.class);
            dataList.addAll(temp);
        } catch (Exception e) {
            PrintUtils.errorLog.e("DZHistoryWarningResp",e.getMessage());
        }
    }
}
