/*
 * Base bean that gives its parent class its own declared fields and asks it to skip null values.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.DZBaseBean
import java.lang.reflect.Field

open class NewBaseBean : DZBaseBean() {
    override fun getBeanFields(): Array<Field> {
        return NewBaseBean::class.java.declaredFields
    }

    override fun skipNullValue() = true
}
