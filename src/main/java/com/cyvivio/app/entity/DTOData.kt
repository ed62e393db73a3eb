/*
 * Record of an object's id and type with a flag and count, defaulting to empty, false and 0.
 */
package com.cyvivio.app.entity

data class DTOData(var objectId: String? = "",
                         var objectType: String? = "",
                         var flag: Boolean? = false,
                         var count: Int? = 0){

}
