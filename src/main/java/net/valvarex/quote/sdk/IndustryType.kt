/*
 * The ordinals 0 to 3 are sent as the request type, so reordering these constants changes the
 * requests.
 */
package net.valvarex.quote.sdk

/**
 * 所属行业/板块的种类（ordinal 即请求的类型）
 */
enum class IndustryType {
    ALL,
    INDUSTRY,
    CONCEPT,
    AREA
}
