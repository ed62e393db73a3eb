/*
 * Holds a hotline name and phone number, both empty by default, and derives a short display form
 * of the number.
 */
package unnamed

data class DzHotline(
    val name: String = "",
    val phoneNum: String = ""
) {

    /**
     * 去掉括号（含全角）、加号、减号和空格后，如果剩下的是数字，直接返回原号码；
     * 否则长度大于5时返回前5个字符，不然返回空串
     */
    fun getShortPhone() = when (phoneNum.replace("(", "").replace(")", "")
        .replace("（", "").replace("）", "")
        .replace("+", "").replace("-", "")
        .replace(" ", "").let {
            NumberUtils.isDigits(it)
        }) {
        // A number made only of digits and these separators is returned with its punctuation
        // intact, so "+86 (10) 1234-5678" comes back unchanged.
        true -> phoneNum
        else -> {
            if (phoneNum.length > 5)
                phoneNum.substring(0, 5)
            else ""
        }
    }
}
