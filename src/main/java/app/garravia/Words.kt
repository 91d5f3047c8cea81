package app.garravia

/** Looks up a string by id with its format arguments; Remote installs it at start. */
var source: ((Int, Array<out Any?>) -> String)? = null

object Words {
    val source get() = app.garravia.source

    fun format(id: Int, vararg args: Any?): String =
        (source ?: throw IllegalStateException("Words.use wasn't called"))(id, args)
}

fun words(id: Int, vararg args: Any?): String = Words.format(id, *args)
