/*
 * Pairs an environment's page-view service with an optional mbl service; the dispatcher deletes
 * mbl hits when this service is absent.
 */
package se.obnetor.frt.linkpulse.dispatcher

internal data class ServiceHolder(
    val loggerApi: LinkPulseLoggerApiService,
    val mblApi: LinkPulseMblApiService? = null
)
