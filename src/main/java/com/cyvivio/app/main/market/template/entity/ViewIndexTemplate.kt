/*
 * Describes an indicator template as a name plus nullable, replaceable main and sub skill lists,
 * with a factory that builds one.
 */
package com.cyvivio.app.main.market.template.entity

/**
 * 指标模板
 */
interface ViewIndexTemplate {
    val templateName: String

    fun getMainSkills(): List<String>?

    fun setMainSkills(list: List<String>?)

    fun getSubSkills(): List<String>?

    fun setSubSkills(list: List<String>?)

    companion object {

        // Returns an IndexTemplateBean, whose id keeps its default of -1.
        fun create(
            templateName: String,
            mainSkills: List<String>?,
            subSkills: List<String>?
        ): ViewIndexTemplate {
            return IndexTemplateBean(
                name = templateName, mainSkills = mainSkills, subSkills = subSkills
            )
        }
    }
}
