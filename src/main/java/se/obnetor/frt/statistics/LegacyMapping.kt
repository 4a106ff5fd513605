/*
 * Data holder for a string-to-string map and a string list, both optional.
 */
package se.obnetor.frt.statistics

internal data class LegacyMapping(
        val eventMapping: Map<String, String>?,
        val cdMapping: List<String>?)
