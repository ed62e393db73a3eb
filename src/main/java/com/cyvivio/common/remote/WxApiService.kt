/*
 * Retrofit service that GETs a caller-supplied absolute URL and returns the raw, unparsed
 * response.
 */
package com.cyvivio.common.remote

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

interface WxApiService{
    @GET
    suspend fun queryWx(@Url url:String):Response<ResponseBody>
}
