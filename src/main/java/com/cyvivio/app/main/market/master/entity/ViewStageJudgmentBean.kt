/*
 * Builds one view model from either a StageJudgmentBean or a JumpMasterStockPageData through the
 * two create overloads in the companion.
 */
package com.cyvivio.app.main.market.master.entity

data class ViewStageJudgmentBean(
    /**
     * 阶段判断ID
     */
    var id: Int? = -1,
    var stageId :Int?= -1,
    /**
     * 阶段判断标题
     */
    var title: String? = "",
    /**
     * 阶段标题
     */
    var subTitle :String? = "",
    var imgUrl :String? = "",
    var isSelected: Boolean = false,
    var leadingStock: JumpMasterStockPageData.Stock? = null,
    var selectedTime: String? = null
){
    companion object{

        /**
         * Copies the derived titleStr and imgUrl rather than the raw fields; isSelected stays
         * false, and leadingStock and selectedTime stay null.
         */
        fun create(bean: StageJudgmentBean): ViewStageJudgmentBean {
            return ViewStageJudgmentBean(
                id = bean.id,
                stageId = bean.stageId,
                title = bean.titleStr,
                subTitle = bean.stageTitle,
                imgUrl = bean.imgUrl,
            )
        }

        /**
         * A null id becomes -1, and a missing stage or stageId becomes 0 rather than the -1
         * default; the result is always marked selected.
         */
        fun create(bean: JumpMasterStockPageData): ViewStageJudgmentBean {
            return ViewStageJudgmentBean(
                id = bean.id ?: -1,
                stageId = bean.stage?.stageId ?: 0,
                title = bean.titleStr,
                subTitle = bean.subTitleStr,
                imgUrl = bean.imgUrl,
                isSelected = true,
                leadingStock = bean.stock,
                selectedTime = bean.selectedTime
            )
        }
    }
}
