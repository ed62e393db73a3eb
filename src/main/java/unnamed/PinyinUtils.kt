/*
 * Turns Chinese text into toneless lowercase pinyin with pinyin4j, one character at a time; alpha
 * takes its index letter from that result.
 */
package unnamed

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination

/**
 * 汉字转拼音（pinyin4j），用于按拼音排序和索引地区名。
 */
object PinyinUtils {

    /**
     * WITH_V writes ü as v, so 绿 gives "lv" and its first letter stays within A to Z.
     */
    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    /**
     * 全拼，小写无声调；多音字取第一个读音，非汉字原样保留。例如 "广东" -> "guangdong"。
     */
    fun pinyin(text: String): String {
        val sb = StringBuilder()
        for (c in text) {
            val readings = try {
                PinyinHelper.toHanyuPinyinStringArray(c, format)
            } catch (e: BadHanyuPinyinOutputFormatCombination) {
                null
            }
            if (readings != null && readings.isNotEmpty()) sb.append(readings[0]) else sb.append(c)
        }
        return sb.toString()
    }

    /**
     * 拼音首字母，大写；首字不是字母或汉字时为 "#"。例如 "广东" -> "G"。
     */
    fun alpha(text: String): String {
        // An empty text has no first character and gives "#"; a digit, or a non-ASCII letter such
        // as é, fails the range check and also gives "#".
        val first = pinyin(text).firstOrNull()?.uppercaseChar() ?: return "#"
        return if (first in 'A'..'Z') first.toString() else "#"
    }
}
