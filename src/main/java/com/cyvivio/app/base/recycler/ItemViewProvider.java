/*
 * Lets ProviderAdapter delegate creating and binding its rows to one object.
 */
package com.cyvivio.app.base.recycler;

import android.view.View;
import android.view.ViewGroup;

public interface ItemViewProvider<T> {

    View createView(ViewGroup parent, int viewType);

    void bindView(ItemViewHolder holder, T data, int position);
}
