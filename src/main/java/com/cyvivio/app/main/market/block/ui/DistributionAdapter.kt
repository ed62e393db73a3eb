/*
 * Binds each DistributionItem into an item_distribution row through FooterListAdapter, using the
 * binder the caller supplies to fill and size the row.
 */
package com.cyvivio.app.main.market.block.ui

import android.content.Context
import android.view.View
import com.cyvivio.R
import com.cyvivio.app.base.recycler.FooterListAdapter
import com.cyvivio.app.main.market.dh.entity.DistributionItem

internal class DistributionAdapter(context: Context, list: MutableList<DistributionItem>, binder: (View, DistributionItem, Int) -> Unit) : FooterListAdapter<DistributionItem>(context, R.layout.item_distribution, list, binder)
