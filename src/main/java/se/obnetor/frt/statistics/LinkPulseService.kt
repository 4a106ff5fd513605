/*
 * Default LinkPulse service that uses a plain EventBuilder and builds its identifier from the
 * customer identifier.
 */
package se.obnetor.frt.statistics

import se.obnetor.frt.linkpulse.EventBuilder

class LinkPulseService: AbsLinkPulseService() {

    override val identifier: String
        get() = "LinkPulseService:${config.customerIdentifier}"

    override fun eventBuilder() = EventBuilder()

}
