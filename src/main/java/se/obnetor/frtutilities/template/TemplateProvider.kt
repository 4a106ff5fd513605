package se.obnetor.frtutilities.template

import com.samskivert.mustache.Mustache
import com.samskivert.mustache.Template

/**
 * Each call builds a fresh compiler, so every template keeps its own default value.
 */
object TemplateProvider {

    /**
     * Tags that don't resolve render as [defaultValue]. Values are not HTML-escaped, since they
     * are sent as query values.
     */
    @JvmStatic
    fun getMustache(template: String, defaultValue: String): Template =
            Mustache.compiler().escapeHTML(false).defaultValue(defaultValue).compile(template)
}
