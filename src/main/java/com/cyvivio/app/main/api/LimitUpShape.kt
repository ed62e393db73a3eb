/*
 * Decodes a nullable bit-flag integer into a list of shape labels once, at construction. Each set
 * bit from 0x01 to 0x100 appends one label in bit order. The 0x20, 0x80 and 0x100 bits also raise
 * isBroken, isTurnUp and isFixed. toString joins the labels with "、", or gives "--" when none
 * apply.
 */
package com.cyvivio.app.main.api

class LimitUpShape(private val limitUpShape: Int?) {
    private var list: MutableList<String> = ArrayList()

    var isBroken = false
        private set
    var isFixed : Boolean = false
        private set
    var isTurnUp : Boolean = false
        private set

    init {
        parse()
    }

    /**
     * Null input leaves the list empty and all flags false, and bits above 0x100 are ignored.
     * Example: 0x121 (289) sets 0x01, 0x20 and 0x100. That gives T、炸、回封 with isBroken and isFixed
     * true.
     */
    private fun parse() {
        limitUpShape?.let {
            if (it and 0x01 == 0x01) {
                list.add("T")
            }
            if (it and 0x02 == 0x02) {
                list.add("地天")
            }
            if (it and 0x04 == 0x04) {
                list.add("天地")
            }
            if (it and 0x08 == 0x08) {
                list.add("一字")
            }
            if (it and 0x10 == 0x10) {
                list.add("长腿")
            }
            if (it and 0x20 == 0x20) {
                isBroken = true
                list.add("炸")
            }
            if (it and 0x40 == 0x40) {
                list.add("撬")
            }
            if (it and 0x80 == 0x80) {
                isTurnUp = true
                list.add("反包")
            }
            if (it and 0x100 == 0x100) {
                isFixed = true
                list.add("回封")
            }
        }
    }

    override fun toString(): String {
        if(list.isEmpty()){
            return "--"
        }
        val builder = StringBuilder()
        list.forEach { item -> builder.append(item).append("、") }
        // Removes the trailing separator; the list is non-empty here, so at least one separator
        // was appended.
        if (builder.isNotEmpty()) {
            builder.deleteCharAt(builder.length - 1)
        }
        return builder.toString()
    }
}
