/*
 * Serializable saved-login entry; sameAs decides whether two entries are the same login.
 */
package com.cyvivio.app.entity

import java.io.Serializable

data class UserLoginItem(
    var account: String = "",
    var phone: String = "",
    var pwd: String = "",
    var code: String = "",
    var areaCode: String = "",
    var mode: Int = 0,
    var isDeletable: Boolean = true
): Serializable {

  fun sameAs(item: UserLoginItem): Boolean {
    // Mode 0 matches on phone and area code; modes 1 and 2 match on account; any other mode never
    // matches, even against itself.
    return when (mode) {
      0 -> mode == item.mode && phone == item.phone && areaCode == item.areaCode
      1, 2 -> mode == item.mode && account == item.account
      else -> false
    }
  }

}
