/*
 * Turns view-type StatisticsEvents into LinkPulse events. init must run first to set the context,
 * parsed config and tracker; logEvent then filters an event, fills a subclass-supplied
 * EventBuilder from the configured mappings and overrides, and sends it with the chosen
 * environment. SharedPreferences keep a per-installation identifier and a last-event time, written
 * by a callback handed to the builder, which decides whether a new session starts and how long the
 * gap was.
 */
package se.obnetor.frt.statistics

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import java.util.UUID
import java.util.concurrent.TimeUnit

import se.obnetor.frt.linkpulse.Environment
import se.obnetor.frt.linkpulse.EventBuilder
import se.obnetor.frt.linkpulse.LinkPulse
import se.obnetor.frt.linkpulse.LinkPulseTracker
import se.obnetor.frt.statistics.linkpulse.R

import timber.log.Timber

abstract class AbsLinkPulseService : StatisticsManager.StatisticsService {

    companion object {
        private const val SHARED_PREFS_NAME = "statistics.linkpulse"
        private const val SHARED_PREFS_UUID_KEY = "installation_id"
        private const val SHARED_PREFS_LAST_EVENT_TIMESTAMP = "last_event"
    }

    protected lateinit var config: LinkPulseConfig

    private lateinit var context: Context
    private lateinit var tracker: LinkPulseTracker
    open val environment = Environment.DEFAULT // environment for data

    /**
     * Lazy because context only exists after init; touching it earlier throws for the
     * uninitialised context.
     */
    private val sharedPreferences : SharedPreferences by lazy { context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE) }

    /**
     * Creates and saves a random UUID on the first call, then returns the same id for every later
     * event.
     */
    private fun getInstallationIdentifier() : String {
        var identifier = sharedPreferences.getString(SHARED_PREFS_UUID_KEY, null)
        if (identifier == null) {
            identifier = UUID.randomUUID().toString()
            sharedPreferences.edit {
                putString(SHARED_PREFS_UUID_KEY, identifier)
            }
        }

        return identifier
    }

    override fun globalAttributesUpdated(globalAttributes: MutableMap<String, Any>) {
        // Ignored
    }

    override fun init(context: Context, config: MutableMap<String, Any>) {
        this.context = context.applicationContext
        this.config = LinkPulseConfig.fromMap(config)
        this.tracker = LinkPulse.getInstance(context).newTracker()
    }

    override fun logEvent(event: StatisticsEvent) {
        if (!event.isViewEvent) {
            return
        }

        // The event is dropped unless every filter for its name evaluates to true
        var isFiltered = false
        config.filter?.let { filters ->
            filters[event.eventName]?.forEach { filter ->
                isFiltered = isFiltered || !filter.evaluate(event)
            }
        }

        if (isFiltered) {
            return
        }

        // Mappings are looked up by view name while filters key on event name; a view with no
        // mapping sends nothing and only logs a warning.
        val eventMapping = config.mapping?.get(event.viewName)
        val eventBuilder: EventBuilder? = eventMapping?.let {
            return@let eventBuilder().apply {
                setChannel(isTablet())
                config.commonMapping?.forEach {mapping ->
                    if (mapping.shouldInclude(event)) {
                        set(mapping.variable, mapping.resolveTemplate(event))
                    }
                }

                // View-specific mappings are written after the common ones, so for a shared
                // variable they come later.
                eventMapping.forEach { mapping ->
                    if (mapping.shouldInclude(event)) {
                        set(mapping.variable, mapping.resolveTemplate(event))
                    }
                }

                // Matching overrides run after all mappings, then identity and login fields are
                // set last.
                config.overrides?.filter {
                    it.matches(event)
                }?.forEach {
                    it.putValues(this)
                }

                setIdentifier(config.customerIdentifier)
                setLoggedIn(event.isUserLoggedIn())
                setUserIdentifier(getInstallationIdentifier())

                setSessionParameters()
            }
        }

        if (eventBuilder != null) {
            tracker.send(eventBuilder.build(), environment = environment)
        } else {
            Timber.w("No events or mapping configured")
        }
    }

    private fun EventBuilder.setSessionParameters() {
        // Zero means no event time has been saved yet.
        val lastEventTimestamp = sharedPreferences.getLong(SHARED_PREFS_LAST_EVENT_TIMESTAMP, 0)
        val isInitialEvent = lastEventTimestamp == 0L
        // Example: a last event 40 minutes ago is older than the 30-minute cutoff, so a new
        // session starts.
        val isNewSession = lastEventTimestamp < System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(30)

        // Records the current time as the last event; when it runs is decided by the builder.
        val newEventCallback = {
            registerEventTime()
         }

        when {
            // Must be checked before isNewSession, since a zero timestamp also passes that test
            // and would give a gap equal to the whole epoch in seconds.
            isInitialEvent -> setSessionParameters(true, 0L, newEventCallback)
            // Gap is whole seconds, e.g. a last event 45 minutes ago gives 2700.
            isNewSession -> setSessionParameters(true, (System.currentTimeMillis() - lastEventTimestamp) / 1000, newEventCallback)
            else -> setSessionParameters(false, 0L, newEventCallback)
        }
    }

    private fun registerEventTime() {
        sharedPreferences.edit {
            putLong(SHARED_PREFS_LAST_EVENT_TIMESTAMP, System.currentTimeMillis())
        }
    }

    private fun isTablet() : Boolean {
        return context.resources.getBoolean(R.bool.is_tablet)
    }

    abstract fun eventBuilder() : EventBuilder

}

/**
 * Accepts a Boolean attribute or the exact string "true"; a missing attribute or any other value
 * counts as logged out.
 */
internal fun StatisticsEvent.isUserLoggedIn(): Boolean {
    return when (val v = attributes["loggedIn"]) {
        is Boolean -> v
        else -> v == "true"
    }
}
