/*
 * Retrofit service that sends a page-view hit as a GET to path p, with the map as query
 * parameters.
 */
package se.obnetor.frt.linkpulse.dispatcher

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

internal interface LinkPulseLoggerApiService {

    @GET("p")
    fun logPageView(
        @QueryMap payload: Map<String, String>
    ): Call<ResponseBody>

}
