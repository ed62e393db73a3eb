/*
 * Gson type token for List<StageManageBean>, so deserialized cached lists keep their element type.
 */
package unnamed

import com.cyvivio.app.main.user.bean.StageManageBean
import com.google.gson.reflect.TypeToken

class StageManageListType : TypeToken<List<StageManageBean>>()
