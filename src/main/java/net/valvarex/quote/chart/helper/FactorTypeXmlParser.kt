/*
 * Reads the raw XML resource special_factor_map with a pull parser and groups each factor element
 * under the most recent of four list tags seen before it. The result maps that tag name to
 * entities built from the factor's name and integer value_type, in document order. Parse and I/O
 * errors are printed and the factors collected so far are still returned. The stream is closed in
 * the finally block on every exit.
 */
package net.valvarex.quote.chart.helper

import android.content.Context
import android.util.Xml
import java.io.IOException
import java.io.InputStream
import net.valvarex.quote.R
import net.valvarex.quote.chart.helper.entity.FactorTypeEntity
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class FactorTypeXmlParser(private val context: Context) {

    /**
     * 解析XML文件并将因子类型实体存储到Map中
     * @return 返回一个以分类标签为键，实体列表为值的Map
     */
    fun parseFactorTypes(): Map<String, List<FactorTypeEntity>> {
        // 用于存储解析结果的Map，key为分类标签，value为因子类型实体列表
        val factorTypeMap = mutableMapOf<String, MutableList<FactorTypeEntity>>()

        // 创建XMLPullParser解析器
        val parser: XmlPullParser = Xml.newPullParser()

        //使用 openRawResource 来读取文件
        val inputStream: InputStream = context.resources.openRawResource(R.raw.special_factor_map)

        // A null encoding passed to setInput lets the parser detect the document's encoding
        // itself.
        try {

            // 设置解析器，关闭命名空间
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)

            // 从输入流中设置解析器的输入
            parser.setInput(inputStream, null)

            // The tag is not reset when a list ends, so a factor keeps the last opened list's
            // name, and any factor before the first list goes under the empty key.
            var currentTag = ""

            // 获取当前解析事件类型
            var eventType = parser.eventType

            // 持续解析事件直到文档结束
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // 获取当前标签名
                val tagName = parser.name

                // 根据事件类型进行不同操作
                when (eventType) {

                    // Only start tags matter; text, end tags and unrecognised element names fall
                    // through without changing currentTag.
                    XmlPullParser.START_TAG -> {
                        // 当遇到开始标签时，根据标签名确定当前的分类标签
                        when (tagName) {
                            "index_ft_list" -> currentTag = "index_ft_list"
                            "stk_ft_list" -> currentTag = "stk_ft_list"
                            "block_ft_list" -> currentTag = "block_ft_list"
                            "mkt_ft_list" -> currentTag = "mkt_ft_list"
                            "factor" -> {
                                // 当遇到因子标签时，解析属性值并创建因子类型实体
                                val name = parser.getAttributeValue(null, "name")
                                // A missing or non-numeric value_type throws an exception that
                                // neither catch block handles, so it leaves the method after the
                                // stream is closed.
                                val valueType = parser.getAttributeValue(null, "value_type").toInt()
                                val factorTypeEntity = FactorTypeEntity(name, valueType)
                                // 将因子类型实体添加到Map中
                                factorTypeMap.getOrPut(currentTag) { mutableListOf() }.add(factorTypeEntity)
                            }
                        }
                    }
                }
                // 解析下一个事件
                eventType = parser.next()
            }
        } catch (e: XmlPullParserException) {

            // 捕获并打印解析异常
            e.printStackTrace()
        } catch (e: IOException) {
            // 捕获并打印IO异常
            e.printStackTrace()
        } finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // The map is empty if the resource has no factor elements or parsing failed before the
        // first one.
        return factorTypeMap
    }
}
