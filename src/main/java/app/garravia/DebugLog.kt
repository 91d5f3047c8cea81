/*
 * Sends diagnostic messages to logcat and, while enabled, to a timestamped in-memory buffer and an
 * optional file; also renders payloads as short strings.
 */
package app.garravia

import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.collections.ArrayDeque

/** Debug diagnostics: logcat (TVRemote) + an in-memory ring + a rolling file.
 *  Gate writes with [enabled]. */
object DebugLog {
    /**
     * Keeps at most 3000 lines, oldest first, guarded by its own lock.
     */
    val lines = ArrayDeque<String>()
    /**
     * SimpleDateFormat is not thread-safe, so each use locks on it.
     */
    val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)
    @Volatile var enabled = true
    @Volatile var file: File? = null

    fun add(msg: String) {
        // Logcat receives messages even when disabled.
        try { Log.i("TVRemote", msg) } catch (_: Throwable) {}
        if (!enabled) return
        val line = "${synchronized(time) { time.format(Date()) }}  $msg"
        synchronized(lines) { lines.addLast(line); while (lines.size > 3000) lines.removeFirst() }
        file?.let {
            try {
                // Over 1,000,000 bytes the file gets a .1 suffix, and the append recreates it at
                // the old path.
                if (it.length() > 1_000_000) it.renameTo(File(it.parentFile, it.name + ".1"))
                it.appendText(line + "\n")
            } catch (_: Throwable) {}
        }
    }

    /** Compact, size-capped dump of a payload for diagnostic logging (depth 2, 300 chars). */
    fun summary(depth: Int, o: Any?): String {
        // Called with depth 0, maps and lists expand three levels, then elide.
        val s = when (o) {
            null -> "null"
            is ByteArray -> "<${o.size} bytes>"
            is String -> if (o.length > 40) "\"${o.take(40)}…\"" else "\"$o\""
            is Map<*, *> -> if (depth > 2) "{…}" else o.entries.joinToString(", ", "{", "}") { (k, v) -> "$k=${summary(depth + 1, v)}" }
            is List<*> -> if (depth > 2) "[…]" else o.joinToString(", ", "[", "]") { summary(depth + 1, it) }
            is Double -> String.format(Locale.US, "%.3f", o)
            else -> o.toString()
        }
        return if (s.length > 300) s.take(300) + "…" else s
    }
}
