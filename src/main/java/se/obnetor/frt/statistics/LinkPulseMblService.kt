/*
 * Supplies the MBL variant of the LinkPulse service, with MblEventBuilder events, the MBL
 * environment and an identifier built from the customer identifier.
 */
package se.obnetor.frt.statistics

import se.obnetor.frt.linkpulse.Environment
import se.obnetor.frt.linkpulse.MblEventBuilder

class LinkPulseMblService: AbsLinkPulseService() {

    override val identifier: String
        get() = "LinkPulseMblService:${config.customerIdentifier}"

    override fun eventBuilder() = MblEventBuilder()

    override val environment: Environment
        get() = Environment.MBL

}
