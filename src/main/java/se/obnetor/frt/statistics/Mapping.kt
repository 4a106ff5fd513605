package se.obnetor.frt.statistics

import java.io.StringWriter

import se.obnetor.frtutilities.template.TemplateProvider

/**
 * variable - The variable name to be sent to LinkPulse
 * template - A Mustache template to resolve the variable value
 * requireNotEmpty - A Mustache template that must return a non-empty String
 */
data class Mapping(val variable: String,
                   val template: String,
                   val requireNotEmpty: String? = null) {

    /**
     * With no requireNotEmpty template the mapping is always included. Otherwise it is dropped
     * when the template renders to an empty string, e.g. for an absent attribute.
     */
    fun shouldInclude(event: StatisticsEvent): Boolean {
        val template = requireNotEmpty ?: return true
        val writer = StringWriter()
        TemplateProvider.getMustache(template, "").execute(event.attributes, writer)
        val value = writer.toString()
        return value.isNotEmpty()
    }

    /**
     * Renders the template against the event attributes, so unresolved tags give empty text.
     */
    fun resolveTemplate(event: StatisticsEvent): String {
        val writer = StringWriter()
        TemplateProvider.getMustache(template, "").execute(event.attributes, writer)
        return writer.toString()
    }

}
