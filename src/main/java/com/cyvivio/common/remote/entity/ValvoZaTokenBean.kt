/*
 * Holds token data and user ids; the string fields default to empty, and expires defaults to -1.
 */
package com.cyvivio.common.remote.entity

data class ValvoZaTokenBean(
  var tokenKey: String? = "",
  var tokenValue: String? = "",
  var userId: String? = "",
  var sdkUserId: String? = "",
  var expires: Int? = -1
)
