/*
 * Captures the generic List<BiddingVolumeBean> type so JSON can be parsed into bidding volume
 * lists.
 */
package unnamed

import com.cyvivio.app.main.market.entity.BiddingVolumeBean
import com.google.gson.reflect.TypeToken

class BiddingVolumeTypeToken : TypeToken<List<BiddingVolumeBean>>()
