/*
 * Builds on the first call, and then caches, the map from each Environment to the Retrofit
 * services that the dispatcher sends hits through. All services share one OkHttpClient, which logs
 * through Timber under its own tag. MBL gets both a page-view service and an mbl service on one
 * base URL, and every other environment gets only a page-view service on another base URL. Each
 * base URL can be overridden by a system property that is read only during that first build.
 */
package se.obnetor.frt.linkpulse.dispatcher

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import se.obnetor.frt.linkpulse.Environment
import timber.log.Timber

internal object ServiceProvider {

    /**
     * Stays null until the first provide() completes; every later call returns this same map.
     */
    private var cached: Map<Environment, ServiceHolder>? = null

    fun provide(): Map<Environment, ServiceHolder> {
        cached?.let {
            return it
        }

        val client = OkHttpClient.Builder()
            .addInterceptor(HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                override fun log(message: String) {
                    Timber.tag("LinkPulseApi").d(message)
                }

            }).apply { level = HttpLoggingInterceptor.Level.BASIC })
            .build()

        val holders = mutableMapOf<Environment, ServiceHolder>()
        Environment.values().forEach { environment ->
            if (environment == Environment.MBL) {
                holders[environment] = ServiceHolder(
                    Retrofit.Builder()
                        .client(client)
                        .baseUrl(System.getProperty("linkpulse.mbl.url", "https://log.medietall.no/"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(LinkPulseLoggerApiService::class.java),
                    Retrofit.Builder()
                        .client(client)
                        .baseUrl(System.getProperty("linkpulse.mbl.url", "https://log.medietall.no/"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(LinkPulseMblApiService::class.java)
                )
            } else {
                holders[environment] = ServiceHolder(
                    Retrofit.Builder()
                        .client(client)
                        .baseUrl(System.getProperty("linkpulse.url", "https://pp.lp4.io/"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(LinkPulseLoggerApiService::class.java)
                )
            }
        }

        cached = holders
        return holders
    }

}
