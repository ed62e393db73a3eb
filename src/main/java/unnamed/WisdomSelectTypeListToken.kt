/*
 * Captures the generic type List<WisdomSelectTypeBean> so that Gson can deserialize the saved type
 * list.
 */
package unnamed

import com.cyvivio.app.main.user.bean.WisdomSelectTypeBean
import com.google.gson.reflect.TypeToken

class WisdomSelectTypeListToken : TypeToken<List<WisdomSelectTypeBean>>() {
}
