/*
 * Unchecked exception signalling a LinkPulse configuration that cannot be used.
 */
package se.obnetor.frt.statistics

class InvalidLinkPulseConfigurationException(message: String) : RuntimeException(message)
