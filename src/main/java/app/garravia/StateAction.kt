/*
 * Turns one MutableState into a no-argument callback whose effect depends on caseId. Ids 0, 1 and
 * 7 push Coffee, Keyboard or More, 4 goes back, and 2 and 3 reset the stack to Main alone. Ids 5
 * and 6 load or clear the debug log, and 8 and above return whether the stored number is positive.
 */
package app.garravia

import androidx.compose.runtime.MutableState

class StateAction(@JvmField val caseId: Int,
    @JvmField val state: MutableState<Any?>) : () -> Any {
    override fun invoke(): Any {
        return when (this.caseId) {
            0 -> {
                RemoteScreenGo(this.state as MutableState<List<Page>>, Page.Coffee)
                Unit
            }
            1 -> {
                RemoteScreenGo(this.state as MutableState<List<Page>>, Page.Keyboard)
                Unit
            }
            2 -> {
                this.state.value = listOf(Page.Main)
                Unit
            }
            3 -> {
                this.state.value = listOf(Page.Main)
                Unit
            }
            4 -> {
                RemoteScreenBack(this.state as MutableState<List<Page>>)
                Unit
            }
            5 -> {
                // The last 200 debug log lines, newest first.
                val lines = DebugLog.lines
                // The copy is taken while the list's lock is held, so trimming and reversing work
                // on a private snapshot.
                val recent = synchronized(lines) {
                    lines.toList().takeLast(200)
                }
                this.state.value = recent.reversed()
                Unit
            }
            6 -> {
                val lines = DebugLog.lines
                synchronized(lines) {
                    lines.clear()
                }
                val file = DebugLog.file
                if (file != null) {
                    // A failed file write is swallowed, so the in-memory lines and the state are
                    // cleared anyway.
                    runCatching { file.writeText("") }
                }
                this.state.value = emptyList<String>()
                Unit
            }
            7 -> {
                RemoteScreenGo(this.state as MutableState<List<Page>>, Page.More)
                Unit
            }
            8 -> (this.state.value as Number).toFloat() > 0.0f
            else -> (this.state.value as Number).toFloat() > 0.0f
        }
    }
}
