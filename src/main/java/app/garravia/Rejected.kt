/*
 * A command failure with the message "<name> refused: <reason>" that also keeps the reason.
 */
package app.garravia

internal class Rejected(name: String, val reason: String?) : CommandFailure("${name} refused: ${reason}")
