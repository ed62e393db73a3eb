/*
 * Records success by adding the string "success" to dataList only when the body is non-null and
 * the inherited code is 0. Otherwise nothing is added or logged.
 */
package com.cyvivio.app.main.api.model;

import dz.app.quote.DZTResponse;

import org.json.JSONObject;

import unnamed.PrintUtils;

/**
 * 预警通用响应
 */
public class DZWarnCommonResp extends DZTResponse<String> {
    @Override
    public void parseBody(JSONObject body) {
        if(body != null && this.code == 0) {
            dataList.add("success");
			PrintUtils.debugLog.d("DZWarningCommonResp", "code=" + code + ",message=" + message + ", body=" + body);
        }
    }
}
