/*
 * Maps each traced-value function constant to its lowercase string code.
 */
package com.fx.plusplus

enum class IndexCallbackFuncName(val code: String) {
    //规范所有跟踪值的函数名称

    MKT_FT_VALUE("mkt_ft_value"),
    SIGNAL_VALUE("signalvalue")
}
