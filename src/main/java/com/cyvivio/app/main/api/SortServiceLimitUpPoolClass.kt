/*
 * Unlike the fixed singletons, this wraps a SortServiceLimitUpPoolResp class given at construction
 * and returns that stored reference.
 */
package com.cyvivio.app.main.api

import com.cyvivio.app.main.api.model.SortServiceLimitUpPoolResp

internal class SortServiceLimitUpPoolClass(private val tClass: Class<SortServiceLimitUpPoolResp>) : () -> Class<SortServiceLimitUpPoolResp> {
    override fun invoke(): Class<SortServiceLimitUpPoolResp> {
        return tClass
    }
}
