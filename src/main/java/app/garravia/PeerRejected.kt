/*
 * An I/O failure whose message is the given reason; subclasses may extend it.
 */
package app.garravia

import java.io.IOException

internal open class PeerRejected(reason: String) : IOException(reason)
