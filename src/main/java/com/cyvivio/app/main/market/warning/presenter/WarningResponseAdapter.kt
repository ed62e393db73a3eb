/*
 * Abstract one-shot response adapter over DZResponseOnceAdapter that also holds a DataListCallback
 * given at construction.
 */
package com.cyvivio.app.main.market.warning.presenter

import dz.app.quote.DZResponse
import dz.app.quote.DZResponseOnceAdapter
import unnamed.DataListCallback

abstract class WarningResponseAdapter<T: DZResponse>(service:String?,private val callback: DataListCallback<*>?) : DZResponseOnceAdapter<T>(service)
