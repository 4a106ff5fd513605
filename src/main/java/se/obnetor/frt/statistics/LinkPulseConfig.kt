/*
 * Turns a generic map into a LinkPulseConfig by writing the map to JSON with Gson and parsing that
 * JSON back.
 */
package se.obnetor.frt.statistics

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class LinkPulseConfig(
        @SerializedName("customerIdentifier")
        private val _customerIdentifier: String?,
        @SerializedName("targetMbl")
        private val _targetMbl: Boolean? = null,
        val overrides: List<ValueOverrides>? = null,
        val commonMapping: List<Mapping>,
        val mapping: Map<String, List<Mapping>>,
        val filter: Map<String, List<Filter>>) {

    /**
     * Throws InvalidLinkPulseConfigurationException on each read while the identifier is null, so
     * a missing key fails at use, not during fromMap.
     */
    val customerIdentifier: String
        get() = _customerIdentifier ?: throw InvalidLinkPulseConfigurationException("LinkPulse needs a customerIdentifier.")

    companion object {

        @JvmStatic
        fun fromMap(config: Map<String, Any>): LinkPulseConfig {
            val gson = Gson()
            val jsonString = gson.toJson(config)
            return gson.fromJson(jsonString, LinkPulseConfig::class.java)
        }
    }
}
