/*
 * Name and phone pair; getRealTel keeps tel when only digits remain after removing brackets, plus
 * signs, dashes and spaces, otherwise takes its first five characters, or returns empty when tel
 * is five characters or shorter.
 */
package net.valvarex.webs.bean

import unnamed.NumberFormats

data class TelItem(val name: String = "", val tel: String = "") {
    fun getRealTel(): String = if (NumberFormats.isDigits(tel.replace("(", "")
                    .replace(")", "")
                    .replace("（", "")
                    .replace("）", "")
                    .replace("+", "")
                    .replace("-", "")
                    .replace(" ", ""))) tel
    else if (tel.length > 5) tel.substring(0, 5)
    else ""
}
