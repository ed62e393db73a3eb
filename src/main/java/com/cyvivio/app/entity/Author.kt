/*
 * Author record; all fields nullable, defaulting to 0 and empty strings.
 */
package com.cyvivio.app.entity

data class Author(var id: Int? = 0,
                  var name: String? = "",
                  var userAvatar: String? = "")
