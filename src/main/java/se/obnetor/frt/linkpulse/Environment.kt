package se.obnetor.frt.linkpulse

/**
 * Determines how the registered hit should be treated and formatted.
 *
 * [DEFAULT] will format the hit with the default keys (see [allowedKeys])
 * [MBL] will format the hit for mbl (see [allowedKeys])
 */
enum class Environment {
    /**
     * Sends every hit twice, once with the hardcoded keys and once in mbl style, each filtered by
     * its own key list.
     */
    MBL,
    DEFAULT,
}
