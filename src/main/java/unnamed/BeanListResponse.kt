package unnamed

import com.cyvivio.app.main.api.model.AbstractFactorResponse
import org.json.JSONArray

class BeanListResponse(private val beanClz: Class<*>) : AbstractFactorResponse()
{
    override fun onCreateBeanList(resultList: List<*>): List<*>
    {
        // Converts the raw result rows into instances of beanClz through a JSONArray.
        return jsonToBeanList(JSONArray(resultList), beanClz)
    }
}
