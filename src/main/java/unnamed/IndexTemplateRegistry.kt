package unnamed

import android.content.Context
import com.cyvivio.app.main.market.template.entity.IndexTemplateBean

/**
 * 指数模板的内容
 */
internal object IndexTemplateRegistry {

    /**
     * Titles are resolved from the given Context on every call, so each call builds a new list.
     * Templates keep this order, and indexIds are index names.
     */
    val templateProvider: (Context) -> List<IndexTemplateBean> = { context ->
        listOf(
            IndexTemplateBean(
                iconId = R.drawable.index_red,
                title = context.getString(R.string.index_restore_szql),
                tags = listOf("擒龙追踪"),
                indexIds =
                    listOf("共振追涨", "强势起爆", "动能二号")
            ),
            IndexTemplateBean(
                iconId = R.drawable.index_yellow,
                title = context.getString(R.string.index_restore_swgz),
                tags = listOf("主力操盘"),
                indexIds = listOf("主力吸筹", "主力控盘")
            ),
            IndexTemplateBean(
                iconId = R.drawable.index_blue,
                title = context.getString(R.string.index_restore_jdzz),
                tags = listOf("龙骨线"),
                indexIds = listOf("情绪节点", "成交量plus")
            ),
        )
    }

}
