package app.garravia

internal sealed interface Rti {
    class Field(val session: ByteArray, val text: String) {
        /**
         * Same fields, with the arguments taken in the other order.
         */
        constructor(text: String, session: ByteArray) : this(session, text)

        // the session bytes as lowercase hex
        val id get() = buildString {
            for ((i, b) in session.withIndex()) {
                if (i > 0) append("")
                // A negative byte prints as two unsigned digits, e.g. -1 gives "ff".
                append("%02x".format(b))
            }
        }
    }

    companion object {
        /**
         * The focused field of a `_tiD` archive: session from `$top.sessionUUID`, text from
         * `$top.documentState.docSt.contextBeforeInput`; null without a session.
         */
        fun field(bytes: ByteArray?): Field? {
            val plist = runCatching { BinaryPlist.read(bytes ?: return null) as? Map<*, *> }.getOrNull() ?: return null
            val objects = plist["\$objects"] as? List<*> ?: return null
            fun at(v: Any?): Any? = if (v is Uid) objects.getOrNull(v.index) else v
            val top = at(plist["\$top"]) as? Map<*, *> ?: return null
            val session = when (val s = at(top["sessionUUID"])) {
                is ByteArray -> s
                is Map<*, *> -> at(s["NS.uuidbytes"]) as? ByteArray
                else -> null
            } ?: return null
            val docSt = at((at(top["documentState"]) as? Map<*, *>)?.get("docSt")) as? Map<*, *>
            return Field(session, at(docSt?.get("contextBeforeInput")) as? String ?: "")
        }
    }
}

/** A keyed-archive reference to object [index] of `$objects`. */
data class Uid(val index: Int)

internal fun classOf(name: String) = mapOf("\$classname" to name, "\$classes" to listOf(name, "NSObject"))

/** The `_tiD` archive that inserts [text] into the field of session [session]. */
internal fun insert(text: String, session: ByteArray): ByteArray = BinaryPlist.write(mapOf(
    "\$version" to 100000,
    "\$archiver" to "RTIKeyedArchiver",
    "\$top" to mapOf("textOperations" to Uid(1)),
    "\$objects" to listOf(
        "\$null",
        mapOf("\$class" to Uid(7), "targetSessionUUID" to Uid(5), "keyboardOutput" to Uid(2)),
        mapOf("\$class" to Uid(4), "insertionText" to Uid(3)), text, classOf("TIKeyboardOutput"),
        mapOf("NS.uuidbytes" to session, "\$class" to Uid(6)), classOf("NSUUID"), classOf("RTITextOperations"),
    ),
))
