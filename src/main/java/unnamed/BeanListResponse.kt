/*
 * Turns the row maps from AbstractFactorResponse into a list of beanClz objects by writing them
 * back out as a JSON array and parsing that against a List<beanClz> type.
 */
package unnamed

import com.cyvivio.app.main.api.model.AbstractFactorResponse
import com.google.gson.reflect.TypeToken
import org.json.JSONArray

class BeanListResponse(private val beanClz: Class<*>) : AbstractFactorResponse<Any?>()
{
    override fun onCreateBeanList(resultList: List<Map<String, Any>>): List<Any?>
    {
        return JsonUtils.jsonToBeanList(JSONArray(resultList).toString(), TypeToken.getParameterized(List::class.java, beanClz).type)
    }
}
