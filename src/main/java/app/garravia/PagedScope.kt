package app.garravia

import androidx.compose.runtime.Composable

/**
 * The rows of one page: each [item] call adds one keyed composable row.
 */
class PagedScope {
    data class Row(
        val key: Any,
        val content: @Composable () -> Unit,
    )

    val rows = mutableListOf<Row>()

    /**
     * [key] is optional; without one, the row is keyed by its position on the page.
     */
    fun item(key: Any? = null, content: @Composable () -> Unit) {
        /**
         * Positional keys shift when a row is added before them; an explicit key stays fixed.
         */
        rows += Row(key ?: "position:${rows.size}", content)
    }
}

/** One row per element of [list], keyed by its position and value. */
fun <T> PagedScope.items(list: List<T>, content: @Composable (T) -> Unit) =
    list.forEachIndexed { index, element -> item("$index:$element") { content(element) } }
