/*
 * Reads the reply body into exactly one EmotionScore, which replaces the list contents; a null
 * body leaves the list as it was.
 */
package com.cyvivio.app.main.api.model

import com.cyvivio.app.main.api.entity.EmotionScore
import org.json.JSONObject

class EmotionScoreResp : DhResponse<EmotionScore>() {

    override fun parseBody(body: JSONObject?) {
        body?.let { json ->
            dataList.clear()
            // A missing score becomes 0, and a missing update_time becomes an empty string from
            // optString.
            dataList.add(EmotionScore(score = json.optInt("score", 0),
                updateTime = json.optString("update_time")))
        }
    }
}
