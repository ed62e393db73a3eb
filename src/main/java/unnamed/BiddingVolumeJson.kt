/*
 * Converts lists of BiddingVolumeBean to and from JSON with GsonUtils, using BiddingVolumeListType
 * to keep the element type; any parse exception returns null instead of throwing.
 */
package unnamed

import com.cyvivio.app.main.market.entity.BiddingVolumeBean

class BiddingVolumeJson {
    fun toJson(list: List<BiddingVolumeBean>?): String? {
        return GsonUtils.toJson(list)
    }

    fun fromJson(jsonString: String?): List<BiddingVolumeBean>? {
        return try {
            GsonUtils.fromJson(jsonString, BiddingVolumeListType().type)
        } catch (e: Exception) {
            null
        }
    }
}
