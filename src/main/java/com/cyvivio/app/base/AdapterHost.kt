/*
 * Hooks that AdapterFragment calls in initViews: createAdapter first, then onViewReady.
 */
package com.cyvivio.app.base

import com.cyvivio.app.base.recycler.FooterListAdapter

interface AdapterHost<T> {

    fun onViewReady()

    fun createAdapter(): FooterListAdapter<T>

}
