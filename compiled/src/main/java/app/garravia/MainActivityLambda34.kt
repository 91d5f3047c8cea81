/*
 * Fills a PagedScope with the items of the TV list in three parts. First comes a header section,
 * chosen by whether initialItems is empty and by the loaded and busy flags. Then comes one keyed
 * item per TV in tvs, and last an extra item when the filter text is not empty. The states are
 * read when the function is called, so tvs must hold a List, busy a Boolean and filter a String,
 * or the casts throw.
 */
package app.garravia

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import com.calralin.mmd.`ThemeMMDKt$ThemeMMD$1`

class MainActivityLambda34(
    private val initialItems: List<*>,
    private val loaded: Boolean,
    private val names: ArrayList<String>,
    private val tvs: MutableState<*>,
    private val busy: MutableState<*>,
    private val remote: Remote,
    private val filter: MutableState<*>,
) : (PagedScope) -> Unit {
    override fun invoke(p1: PagedScope) {
        val scope = p1
        // With no initial items, two fixed items are always added. A third item, built from busy,
        // is added only when tvs is also empty.
        if (initialItems.isEmpty()) {
            scope.item(
                key = null,
                composable = `ComposableSingletons$MainActivityKt`.lambda_2
            )
            scope.item(
                key = null,
                composable = `ComposableSingletons$MainActivityKt`.lambda_3
            )
            if ((tvs.value as List<*>).isEmpty()) {
                scope.item(
                    key = null,
                    composable = ComposableLambdaImpl(
                        830021669, `MainActivityKt$TvList$2$1$1`(
                            0,
                            busy
                        ), true
                    )
                )
            }
        } else if (loaded && !(busy.value as Boolean)) {
            // Reached only when loaded is true and busy holds false. It adds a single item built
            // from the names list.
            scope.item(
                key = null,
                composable = ComposableLambdaImpl(
                    2045012147, `ThemeMMDKt$ThemeMMD$1`(
                        5,
                        names
                    ), true
                )
            )
        } else if (loaded) {
            // Here loaded is true and busy is true. The name is set only when exactly one name
            // exists: names ["A"] gives "A", while an empty list or two names give null.
            val name = if (names.size == 1) names[0] else null
            scope.item(
                key = null,
                composable = ComposableLambdaImpl(
                    1830182994, `AboutKt$AboutPage$1$1$1`(
                        name,
                        4
                    ), true
                )
            )
            // With no TVs found yet, a fixed item is shown. Otherwise an item is built from the
            // same name with variant 5 instead of 4.
            if ((tvs.value as List<*>).isEmpty()) {
                scope.item(
                    key = null,
                    composable = `ComposableSingletons$MainActivityKt`.lambda_4
                )
            } else {
                scope.item(
                    key = null,
                    composable = ComposableLambdaImpl(
                        -1529185290, `AboutKt$AboutPage$1$1$1`(
                            name,
                            5
                        ), true
                    )
                )
            }
        } else {
            // Reached when initialItems is not empty and loaded is false, whatever busy holds.
            scope.item(
                key = null,
                composable = `ComposableSingletons$MainActivityKt`.lambda_5
            )
        }

        // TV items follow every header branch. An empty list adds no items here.
        val list = tvs.value as List<Tv>
        for (element in list) {
            // The key joins the name and the host, so two TVs with equal name and host get equal
            // keys.
            scope.item(
                key = "tv:${element.name}:${element.host}",
                composable = ComposableLambdaImpl(
                    376972788, `AboutKt$AboutPage$1$1$2`(
                        6,
                        remote,
                        element
                    ), true
                )
            )
        }
        // A non-empty filter adds one final item, built from the filter state, after all the TV
        // items.
        if (((filter.value as String).length > 0)) {
            scope.item(
                key = null,
                composable = ComposableLambdaImpl(
                    -816387923, `MainActivityKt$TvList$2$1$1`(
                        9,
                        filter
                    ), true
                )
            )
        }
    }
}
