/*
 * Ties each of four constants to a lowercase string code.
 */
package unnamed

enum class ServiceCode(val code: String) {
    LTMX("ltmx"),
    ZTQJ("ztqj"),
    ZLZZ("zlzz"),
    ZTJX("ztjx"),
}
