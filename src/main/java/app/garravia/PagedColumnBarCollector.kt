/*
 * Collects flow values in one of two ways, chosen by the public constructor that built it. The
 * first records each Boolean in barSeen under barKey and mirrors it into hasBarState. The second
 * forwards each value to a channel, tagged with an index.
 */
package app.garravia

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.yield
import kotlin.collections.IndexedValue

class PagedColumnBarCollector private constructor(
    private val id: Int,
    private val barKey: Int,
    private val hasBarState: MutableState<Boolean>?,
    private val channel: SendChannel<IndexedValue<Any?>>?,
) : FlowCollector<Any?> {

    constructor(barKey: Int, hasBarState: MutableState<Boolean>) : this(0, barKey, hasBarState, null)

    constructor(channel: SendChannel<IndexedValue<Any?>>, index: Int) : this(1, index, null, channel)

    override suspend fun emit(value: Any?) {
        when (id) {
            0 -> {
                // A value that is not a Boolean throws ClassCastException here.
                val hasBar = value as Boolean
                barSeen[barKey] = hasBar
                hasBarState!!.value = hasBar
            }
            else -> {
                // Tag the value with its source index, then let other senders run.
                channel!!.send(IndexedValue(barKey, value))
                yield()
            }
        }
    }
}
