/*
 * Retrofit service that sends an mbl hit as a GET to path mbl, with the map as query parameters.
 */
package se.obnetor.frt.linkpulse.dispatcher

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

internal interface LinkPulseMblApiService {

    @GET("mbl")
    fun logMbl(
        @QueryMap payload: Map<String, String>
    ): Call<ResponseBody>
}
