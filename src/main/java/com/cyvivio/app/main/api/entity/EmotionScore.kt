/*
 * Holds an emotion score and update time; toString renders both in a Chinese-labelled line.
 */
package com.cyvivio.app.main.api.entity

data class EmotionScore(
	var score:Int?=0,
	var updateTime: String? = ""
){
	override fun toString(): String {
		return "情绪打分：$score, 更新时间：$updateTime"
	}
}
