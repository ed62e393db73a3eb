/*
 * Carries a first-login flag and a list of gift products, each given by id, name, code and ttl.
 */
package com.cyvivio.app.main.user.bean

import java.util.ArrayList

/**
 * giftProductList has no default, so every caller must supply the list.
 */
data class GetGiftInfo(var isFirstLogin: Boolean = false,
                       var giftProductList: ArrayList<GiftInfo>) {

    data class GiftInfo(var id: Int = 0,
                        var productName: String = "",
                        var productCode: String = "",
                        var ttl: Int = 0)

}
