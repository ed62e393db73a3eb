/*
 * Push vendors, each paired with a lowercase code string.
 */
package unnamed

enum class PushVendor(val code: String) {
    HUA_WEI("huawei"),
    XIAO_MI("xiaomi"),
    OPPO("oppo"),
    VIVO("vivo"),
    MEI_ZU("meizu"),
    ANDROID("android"),
    HONOR("honor"),
    TENCENT("tencent");
}
