/*
 * Adapts a mutable list of TelItem entries to the item_call_customer row layout, leaving all
 * per-row view filling to the binder lambda.
 */
package com.cyvivio.util

import android.content.Context
import android.view.View

import net.valvarex.webs.bean.TelItem
import net.valvarex.widget.recyclerview.ItemAdapter

class CallCustomerAdapter(
        context: Context,
        telList: MutableList<TelItem>,
        binder: (View, TelItem, Int) -> Unit
) : ItemAdapter<TelItem>(context, R.layout.item_call_customer, telList, binder)
