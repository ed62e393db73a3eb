/*
 * Top-level extensions cover null-to-zero fallbacks, mapping regex matches, conditional hashing,
 * masking, bold tab views and chunking lists. The TextUtils2 object exposes two of the zero
 * fallbacks as static methods. The functions share no state, so each can be called on its own.
 */
package com.cyvivio.util

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import unnamed.CryptoUtils
import unnamed.ViewUtils

/**
 * 文本处理工具集 (TextUtils2)
 *
 * 提供空值兜底、正则提取、加密、脱敏、Tab 视图创建与列表切分等工具函数。
 */

/**
 * 将可空整数转为字符串，null 视为 0。
 */
@JvmName("getNullableString")
fun Int?.nullableString(): String {
    return (this ?: 0).toString()
}

/**
 * 提取正则匹配结果并转换为自定义对象列表
 *
 * @param T 转换后的对象类型
 * @param pattern 正则表达式
 * @param createT 将每个匹配结果转换为对象的函数
 * @return 转换后的对象列表
 */
@JvmName("findMatchesMapped")
fun <T> String.findMatchesMapped(pattern: String, createT: (MatchResult) -> T): List<T> {
    // findAll is lazy and map keeps it lazy until toList, so createT runs once per match in order;
    // a string with no match yields an empty list.
    val matches = pattern.toRegex().findAll(this)
    return matches.map {
        createT(it)
    }.toList()
}

/** 可空整数取值，null 视为 0 */
@JvmName("getNullableInt")
inline fun Int?.nullable() = this ?: 0

/**
 * 满足条件时先做 SHA-512 再做一次加密，否则原样返回。
 */
@JvmName("encryptString")
inline fun String.encrypt(): String = if (H5UrlManager.isAvailable()) CryptoUtils.md5(CryptoUtils.sha(this, 512)) else this

/**
 * 字符串脱敏：保留前 firstRange 位与后 endRange 位，其余替换为 "*"。
 * 长度不足时依次退回到 (3, 2)、(1, 1) 的保留方式；长度为 2 或 1 时返回固定的星号形式。
 *
 * @param firstRange 头部保留位数
 * @param endRange 尾部保留位数
 */
fun String.mask(firstRange: Int = 3, endRange: Int = 4): String {
    // With the defaults, "13812345678" (11 characters) stars indices 3 until 7 and gives
    // "138****5678".
    return if (this.length > firstRange + endRange) {
        var result = ""
        this.forEachIndexed { index, char ->
            result += if (index in firstRange until this.length - endRange) "*" else char
        }
        result
    } else if (firstRange + endRange > 5) {
        // For "12345" with (3, 4) the check 5 > 7 fails, so this retries (3, 2); that fails 5 > 5
        // and drops to (1, 1), giving "1***5".
        this.mask(3, 2)
    } else if (firstRange + endRange > 2) {
        this.mask(1, 1)
    } else if (length == 2) {
        // Reached only when no fallback applies, for example "ab" with (1, 1), which gives
        // "a****"; the number of stars is fixed.
        this.first() + "****"
    } else if (length == 1) {
        "****"
    } else {
        // An empty string comes back unchanged.
        this
    }
}

/**
 * 为 Tab 创建加粗文字的自定义视图，并设置给该 Tab。
 */
@JvmName("createTabView")
fun Context.createTabView(
    tab: TabLayout.Tab?,
    height: Int = ViewUtils.dpToPx(this, 40f),
    textSize: Float = 14f,
    textColor: Int = ViewUtils.resolveAttrColor(this, R.attr.textSurface02Color)
) {
    // The layout tab_item_view must contain a TextView with id tv; otherwise the !! on the next
    // line throws.
    val textView = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null).findViewById<TextView>(R.id.tv)
    textView!!.textSize = textSize
    textView!!.setTextColor(textColor)
    textView!!.layoutParams.height = height
    textView!!.text = tab?.text
    textView!!.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    // With a null tab the view is built but never attached.
    tab?.customView = textView
}

/**
 * 将列表按指定大小切分为多个子列表，最后一段可能不足指定大小。
 * 列表为 null、为空或切分大小小于 1 时返回空列表。
 */
@JvmName("partition")
fun <T> List<T>?.partition(partition: Int): List<List<T>>? {
    // The declared return type is nullable, yet every path returns a list.
    this ?: return emptyList()
    if (isEmpty() || partition < 1) return emptyList()

    return ArrayList<List<T>>().also {
        val len = this.size
        // For 7 items split by 3, pieceCount is 3, giving the ranges [0,3), [3,6) and [6,7).
        val pieceCount = if (len % partition == 0) len / partition else (len / partition) + 1
        for (i in 0 until pieceCount) {
            val fromIndex = i * partition
            val toIndex = if ((i + 1) * partition > len) len else (i + 1) * partition
            // subList returns views backed by this list, not copies.
            it.add(this.subList(fromIndex, toIndex))
        }
    }
}

/** 可空整数转字符串，null 视为 "0" */
fun Int?.toStringOrZero(): String = (this ?: 0).toString()

/**
 * 空值兜底的取值工具（null 视为 0）。
 */
object TextUtils2 {
    // JvmStatic lets Java call TextUtils2.toStringOrZero without INSTANCE.
    @JvmStatic
    fun toStringOrZero(value: Int?): String = value.toStringOrZero()

    @JvmStatic
    fun toIntOrZero(value: Int?): Int = value ?: 0
}
