/*
 * Contract for entities that expose a publish date and copy fields from a BusinessIndexBean.
 */
package com.cyvivio.common.database.entity

import com.cyvivio.app.main.market.indexcapturedragon.entity.BusinessIndexBean

interface BusinessIndexProvider {

    fun getPublishDate(): String

    fun copyBusinessIndexBean(info: BusinessIndexBean?)

}
