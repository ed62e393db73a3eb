/*
 * Three listing kinds, A, HK and AH, each carrying a lowercase string code.
 */
package net.valvarex.quote.sdk

enum class AhType(val type: String) {
    /**
     * A股标的
     */
    A("a"),

    /**
     * 港股标的
     */
    HK("hk"),

    /**
     * AH股标的
     */
    AH("ah");
}
