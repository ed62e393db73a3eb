package unnamed

import com.cyvivio.app.main.market.entity.BiddingVolumeBean
import com.google.gson.reflect.TypeToken

/**
 * 标记具体泛型类型
 */
class BiddingVolumeListType : TypeToken<List<BiddingVolumeBean>>()
