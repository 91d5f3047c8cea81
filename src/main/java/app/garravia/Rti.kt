package app.garravia

private sealed interface Rti {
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
}
