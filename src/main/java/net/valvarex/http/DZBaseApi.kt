package net.valvarex.http

import net.valvarex.http.entity.Result
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Calls every service api offers: a JSON POST to a full url.
 */
interface DZBaseApi {
    @POST
    fun postApiCall(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: RequestBody): Call<Result<Any>>
}
