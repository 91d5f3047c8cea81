package app.garravia

/** A command that did not go through. */
open class CommandFailure(message: String) : Exception(message)

/** No live connection to send on. */
class NotConnected : CommandFailure("Not connected")
