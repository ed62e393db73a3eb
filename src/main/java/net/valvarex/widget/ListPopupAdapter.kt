/*
 * Adapts an untyped item list for ItemAdapter, copying a null list as empty and replacing a null
 * binder with a no-op.
 */
package net.valvarex.widget

import android.content.Context
import android.view.View
import net.valvarex.widget.recyclerview.ItemAdapter

class ListPopupAdapter(
    context: Context, layoutResId: Int, items: List<*>?,
    binder: ((View, Any?, Int) -> Unit)?
) : ItemAdapter<Any?>(context, layoutResId, items.orEmpty().toMutableList(), binder ?: { _, _, _ -> })
