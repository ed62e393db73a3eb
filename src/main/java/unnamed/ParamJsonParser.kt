/*
 * Converts chart Param, Line and DefaultParam lists through JsonUtils. The nested TypeToken
 * subclasses give the parser the full generic list type.
 */
package unnamed

import com.google.gson.reflect.TypeToken
import net.valvarex.quote.chart.entity.DefaultParam
import net.valvarex.quote.chart.entity.Line
import net.valvarex.quote.chart.entity.Param

/**
 * Param/Line/DefaultParam 列表与 JSON 的相互转换，解析失败时返回 null。
 */
class ParamJsonParser {

    /**
     * Subclassing TypeToken keeps the List element type that erasure would drop, so Gson builds
     * Param objects rather than untyped maps.
     */
    class ParamListType : TypeToken<List<Param>>()
    class LineListType : TypeToken<List<Line>>()
    class DefaultParamListType : TypeToken<List<DefaultParam>>()

    fun parseParams(json: String?): List<Param>? = try {
        JsonUtils.fromJson(json, ParamListType().type)
    } catch (e: Exception) {
        null
    }

    fun parseLines(json: String?): List<Line>? = try {
        JsonUtils.fromJson(json, LineListType().type)
    } catch (e: Exception) {
        null
    }

    fun parseDefaultParams(json: String?): List<DefaultParam>? = try {
        JsonUtils.fromJson(json, DefaultParamListType().type)
    } catch (e: Exception) {
        null
    }

    /**
     * The serializers have no try/catch, so any exception JsonUtils throws reaches the caller.
     */
    fun toParamJson(list: List<Param>?): String? = JsonUtils.toJson(list)
    fun toLineJson(list: List<Line>?): String? = JsonUtils.toJson(list)
    fun toDefaultParamJson(list: List<DefaultParam>?): String? = JsonUtils.toJson(list)

}
