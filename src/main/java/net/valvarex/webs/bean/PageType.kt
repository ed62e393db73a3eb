package net.valvarex.webs.bean

/**
 * The kind of page a web toolbar button (WebButtonItem.pageType) leads to. No caller reads a value
 * yet, so it has none; a name the page sends that is not here reads as null.
 */
enum class PageType
