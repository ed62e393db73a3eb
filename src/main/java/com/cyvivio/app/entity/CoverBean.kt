/*
 * Holds a single nullable cover url, empty by default.
 */
package com.cyvivio.app.entity

data class CoverBean (var url: String? = ""){

}
