/*
 * Uploads one file to the adviser gateway and reports the outcome through one callback that takes
 * a list of UploadImage, a code and a message. uploadFile builds a response listener, then sends
 * the file with the current session code as both a form field and a header; results come back only
 * through that listener.
 */
package com.cyvivio.app.main.web.model

import android.content.Context
import com.cyvivio.app.main.market.feature.entity.UploadImage
import com.cyvivio.util.AppConfig
import org.json.JSONObject
import unnamed.HttpUtils
import unnamed.JsonResponseListener
import unnamed.JsonUtils
import unnamed.PrintUtils
import unnamed.UserSessionStore
import java.io.File

class UploadFileModel {

    companion object {
        const val UPLOAD_FILE = "/investment-adviser/file/upload"
    }

    fun uploadFile(
        context: Context, file: File, result: (List<UploadImage>, Int, String) -> Unit
    ) {
        val listener = object : JsonResponseListener() {
            override fun onSuccessCode(response: JSONObject?) {
                // A success body that is null or does not parse into UploadImage falls through to
                // the empty-list report with the fixed code 2018.
                if (response != null) {
                    val uploadImage =
                        JsonUtils.fromJson(response.toString(), UploadImage::class.java)
                    if (uploadImage != null) {
                        val imageList = arrayListOf(uploadImage)
                        result.invoke(imageList, code, message)
                        // Returning here keeps the fallback report below from also calling result.
                        return
                    }
                }
                result.invoke(listOf(), 2018, message)
            }

            override fun onErrorCode(code: Int, msg: String?) {
                // A null message is replaced with "error parse", so this path always passes a
                // non-null string.
                result.invoke(emptyList(), code, msg ?: "error parse")
                PrintUtils.instance.dbe("上传", "code=$code, msg=$msg")
            }
        }
        val sessionCode = UserSessionStore.getSessionCode(context)
        val requestMap: MutableMap<String, String> = mutableMapOf("sessionCode" to sessionCode)

        val headers = mutableListOf(android.util.Pair("sessionCode", sessionCode))
        HttpUtils.uploadFile(
            AppConfig.apiGatewayUrl + UPLOAD_FILE,
            file, requestMap, headers, listener
        )
    }
}
