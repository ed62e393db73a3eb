package unnamed

import com.cyvivio.app.main.api.entity.ProfitEffect

/**
 * 收益效应数据的存储。
 */
interface ProfitEffectStore {

    /**
     * 保存收益效应数据。
     */
    fun setEffects(effects: List<ProfitEffect>)

    /**
     * 获取所有的收益效应数据。
     */
    fun getEffects(): List<ProfitEffect>

    /**
     * 清除所有的收益效应数据。
     */
    fun clear()
}
