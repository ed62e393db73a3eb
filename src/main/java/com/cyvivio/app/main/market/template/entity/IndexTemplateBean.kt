/*
 * Mutable data holder implementing ViewIndexTemplate, exposing name as the template name and
 * passing the main and sub skill lists straight through its getters and setters; either list may
 * be null.
 */
package com.cyvivio.app.main.market.template.entity

data class IndexTemplateBean(
    var id: Int = -1,
    var name: String = "",
    private var mainSkills: List<String>? = null,
    private var subSkills: List<String>? = null
) : ViewIndexTemplate {
    override val templateName: String
        get() = name

    override fun getMainSkills(): List<String>? = mainSkills

    override fun setMainSkills(list: List<String>?) {
        mainSkills = list
    }

    override fun getSubSkills(): List<String>? = subSkills

    override fun setSubSkills(list: List<String>?) {
        subSkills = list
    }
}
