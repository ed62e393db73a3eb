package com.cyvivio.app.main.optional.fragment

import android.content.Context
import com.cyvivio.app.R
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.main.optional.entity.HotStockExt

/**
 * Adapter for hot stock items
 */
class HotStockAdapter(
    context: Context,
    items: List<HotStockExt>,
    itemDecorator: HotStockItemBinder
) : FooterListAdapter<HotStockExt>(context, R.layout.item_hot_stock, items.toMutableList(), itemDecorator)
