/*
 * Defines four kinds of document block that differ only by type, each holding one text string.
 */
package app.garravia

object Doc {
    /** Structured user-facing doc blocks. */
    sealed class Block {
        abstract val text: String

        data class Heading(override val text: String) : Block()
        data class Para(override val text: String) : Block()
        data class Bullet(override val text: String) : Block()
        data class Note(override val text: String) : Block()
    }
}
