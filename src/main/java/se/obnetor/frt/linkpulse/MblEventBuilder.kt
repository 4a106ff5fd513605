/*
 * Overrides builder setters so MBL hits store login state under lu and the user id under u.
 * Session parameters fill ns and rt.
 */
package se.obnetor.frt.linkpulse

class MblEventBuilder : EventBuilder() {
    override fun setLoggedIn(value: Boolean): EventBuilder = apply { map["lu"] = if (value) "1" else "0" }
    override fun setUserIdentifier(value: String): EventBuilder = apply { map["u"] = value }
    override fun setSessionParameters(newSession: Boolean, returnTime: Long, onComplete: () -> Unit): EventBuilder = apply {
        setNewSession(newSession)
        setReturnTime(returnTime)
        // Called synchronously, after ns and rt are both in the map.
        onComplete()
    }

    private fun setReturnTime(returnTime: Long) {
        map["rt"] = returnTime.toString()
    }

    private fun setNewSession(isNewSession: Boolean) {
        map["ns"] = if (isNewSession) "1" else "0"
    }
}
