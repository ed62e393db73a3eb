/*
 * Fills a phone-list row with the entry's name and number, joined by a full-width colon.
 */
package com.cyvivio.util

import android.view.View
import android.widget.TextView

import net.valvarex.webs.bean.TelItem

object TelItemFormatter {

    fun formatTelItem(item: View, tel: TelItem, position: Int) {
        item.findViewById<TextView>(R.id.proxyTextView)!!.text = "${tel.name}：${tel.tel}"
    }

}
