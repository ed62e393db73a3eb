/*
 * Holds a function that builds three fixed index templates. Each pairs a drawable id and a name
 * read from the given Context with one main skill and two or three sub-skill labels. The list is
 * built anew on each call, so names follow the Context's current resources.
 */
package unnamed

import android.content.Context
import com.cyvivio.app.main.market.template.entity.IndexTemplateBean

/**
 * 指数模板的内容
 */
internal object IndexTemplateRegistry {

    val templateProvider: (Context) -> List<IndexTemplateBean> = { context ->
        listOf(
            IndexTemplateBean(
                id = R.drawable.index_red,
                name = context.getString(R.string.index_restore_szql),
                mainSkills = listOf("擒龙追踪"),
                subSkills =
                    listOf("共振追涨", "强势起爆", "动能二号")
            ),
            IndexTemplateBean(
                id = R.drawable.index_yellow,
                name = context.getString(R.string.index_restore_swgz),
                mainSkills = listOf("主力操盘"),
                subSkills = listOf("主力吸筹", "主力控盘")
            ),
            IndexTemplateBean(
                id = R.drawable.index_blue,
                name = context.getString(R.string.index_restore_jdzz),
                mainSkills = listOf("龙骨线"),
                subSkills = listOf("情绪节点", "成交量plus")
            ),
        )
    }

}
