/*
 * Lays out a vertical column that scrolls by whole pages instead of freely. Each row records its
 * pixel range when placed, and pageForward uses those ranges to start the next page at the first
 * row cut by the lower edge. pageBack returns to offsets pushed onto a shared history. One shared
 * job slot holds the pending scroll, so each new turn cancels the one before it. A derived pair of
 * visible fractions drives the page bar's thumb and arrow states, and also decides whether that
 * bar is shown.
 */
package app.garravia

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.pageDown
import androidx.compose.ui.semantics.pageUp
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Whether the page bar was shown, per composite key of a [PagedColumn]. */
val barSeen = HashMap<Int, Boolean>()

/** Provided by every [PagedColumn] to its rows. */
val LocalPageBreaks = staticCompositionLocalOf<PageBreaks> {
    // The provider has no default, so any read of LocalPageBreaks outside a PagedColumn throws.
    error("LocalPageBreaks read with no enclosing provider")
}

/**
 * A 48dp page-turn button holding an up (previous) or down (next) chevron;
 * greyed out and inert while [enabled] is false.
 */
@Composable
fun Arrow(prev: Boolean, enabled: () -> Boolean, onClick: () -> Unit) {
    // The label is resolved here in composition because the semantics block below cannot call the
    // composable stringResource.
    val label = stringResource(if (prev) R.string.page_previous else R.string.page_next)
    Box(
        modifier = Modifier
            .size(48.dp)
            .semantics {
                contentDescription = label
                // This only marks the node for accessibility; the click handler checks enabled()
                // again itself, so a tap on a disabled arrow does nothing.
                if (!enabled()) disabled()
            }
            .clickable(role = Role.Button) { if (enabled()) onClick() },
        contentAlignment = Alignment.Center,
    ) {
        // Each end is inset by half the stroke width (1.5dp for a 3dp stroke), so the round caps
        // and joins stay inside the 18x11dp canvas and are not clipped.
        Canvas(modifier = Modifier.size(width = 18.dp, height = 11.dp)) {
            val stroke = 3.dp.toPx()
            val inset = stroke / 2f
            val path = Path().apply {
                if (prev) { // points up
                    moveTo(inset, size.height - inset)
                    lineTo(size.width / 2f, inset)
                    lineTo(size.width - inset, size.height - inset)
                } else { // points down
                    moveTo(inset, inset)
                    lineTo(size.width / 2f, size.height - inset)
                    lineTo(size.width - inset, inset)
                }
            }
            // enabled() is read while drawing, so a change in the page position redraws the arrow
            // at full or 0.3 alpha.
            drawPath(
                path, Color.Black.copy(alpha = if (enabled()) 1f else 0.3f),
                style = Stroke(stroke, cap = StrokeCap.Round, join = StrokeJoin.Round),
            )
        }
    }
}

/**
 * The page bar: previous/next arrows around a 9dp track whose thumb spans
 * the visible part of the content, given as fractions by [position].
 */
@Composable
fun Bar(position: () -> Pair<Float, Float>, onPrev: () -> Unit, onNext: () -> Unit) {
    Column(
        modifier = Modifier
            .padding(end = Space.GutterEnd)
            .width(48.dp)
            .fillMaxHeight()
            .padding(vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The previous arrow is disabled only when the visible part starts exactly at the top,
        // where the start fraction is 0.
        Arrow(prev = true, enabled = { position().first > 0f }, onClick = onPrev)
        Box(
            modifier = Modifier
                .weight(1f)
                .padding(vertical = 8.dp)
                .width(9.dp),
        ) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                // The thumb runs from height*start to height*end; on a 400px track, a position of
                // (0.25, 0.5) draws it from 100px down with a height of 100px.
                val (start, end) = position()
                val radius = CornerRadius(size.width / 2f)
                drawRoundRect(Color.Black, cornerRadius = radius, style = Stroke(1.dp.toPx()))
                drawRoundRect(
                    Color.Black,
                    topLeft = Offset(0f, size.height * start),
                    size = Size(size.width, size.height * (end - start)),
                    cornerRadius = radius,
                )
            }
        }
        // The next arrow stays enabled until the visible part reaches the end of the content.
        Arrow(prev = false, enabled = { position().second < 1f }, onClick = onNext)
    }
}

/**
 * A vertically scrolling column that turns whole pages: by horizontal
 * swipes, by the page bar when [showBar] is set, or otherwise by the
 * accessibility page actions.
 */
@Composable
fun PagedColumn(
    modifier: Modifier = Modifier,
    showBar: Boolean = true,
    compact: Boolean,
    hidePadding: Boolean,
    content: PagedScope.() -> Unit,
) {
    // The sliver is in pixels, the same unit as the scroll offsets and row ranges.
    val sliver = with(LocalDensity.current) { Space.PageSliver.roundToPx() }
    val breaks = remember { PageBreaks() }
    val scroll = rememberScrollState()
    val scope = rememberCoroutineScope()
    // A one-element array acts as a mutable slot shared by pageForward and pageBack, which cancel
    // its job before launching a new scroll.
    val job = remember { arrayOfNulls<Job>(1) }
    // Rows are rebuilt on every composition by running content on a fresh PagedScope.
    val rows = PagedScope().apply(content).rows
    // Page positions are reset whenever the rows or the text metrics change.
    val layoutKey = Triple(
        rows.map { it.key },
        LocalConfiguration.current.screenWidthDp,
        LocalDensity.current.fontScale,
    )
    // Maps each row key to the pixel range it occupies in the column; it survives layoutKey
    // changes and is pruned of removed keys after the rows.
    val heights = remember { HashMap<Any, IntRange>() }
    // Bumped whenever a row's range changes, so that position recomputes after layout.
    val layoutVersion = remember { mutableIntStateOf(0) }
    DisposableEffect(layoutKey) {
        PagedColumnDisposable(job)
    }
    // Padding, history and page index all start over whenever layoutKey changes; page starts at -1
    // until the first turn.
    val bottomPad = remember(layoutKey) { mutableIntStateOf(0) }
    val history = remember(layoutKey) { ArrayDeque<Int>() }
    val page = remember(layoutKey) { mutableIntStateOf(-1) }
    val compositeKey = currentCompositeKeyHash
    // Remembered without layoutKey: the value comes from barSeen for this call site if present,
    // and otherwise is true when there are 8 or more rows.
    val barVisible = remember {
        mutableStateOf(barSeen[compositeKey] ?: (rows.size >= 8))
    }
    // With hidePadding, added bottom padding is not counted as content; maxValue 1200, viewport
    // 800 and value 400 give a total of 2000 and a position of (0.2, 0.6).
    val position = remember(layoutKey, sliver, hidePadding) {
        derivedStateOf {
            layoutVersion.intValue // re-read after rows are placed
            val pad = if (hidePadding) bottomPad.intValue else 0
            val total = scroll.maxValue + scroll.viewportSize - pad
            // A total of zero or less means nothing is measured yet, so the whole content counts
            // as visible.
            if (total <= 0) {
                0f to 1f
            } else {
                (scroll.value.toFloat() / total).coerceIn(0f, 1f) to
                    ((scroll.value + scroll.viewportSize).toFloat() / total).coerceIn(0f, 1f)
            }
        }
    }
    if (showBar) {
        LaunchedEffect(compositeKey, position) {
            snapshotFlow {
                // Emits null until the viewport has a size, and those values are filtered out;
                // after that it emits true whenever some content lies outside the viewport.
                if (scroll.viewportSize == 0) {
                    null
                } else {
                    position.value.let { (start, end) -> start > 0f || end < 1f }
                }
            }.filterNotNull().collect(
                PagedColumnBarCollector(compositeKey, barVisible),
            )
        }
    }
    Row(modifier) {
        Box(Modifier.weight(1f).fillMaxHeight()) {
            Column(
                Modifier
                    .fillMaxSize()
                    .pageSwipes(
                        { pageForward(scroll, sliver, history, heights, page, bottomPad, job, scope) },
                        { pageBack(scroll, history, page, job, scope) },
                    )
                    .then(
                        if (showBar) {
                            Modifier
                        } else {
                            // Without the bar, these accessibility page actions are the only
                            // non-gesture way to turn pages; each returns true to report the
                            // action as handled.
                            val onPrev = { pageBack(scroll, history, page, job, scope) }
                            val onNext = {
                                pageForward(scroll, sliver, history, heights, page, bottomPad, job, scope)
                            }
                            Modifier.semantics {
                                pageUp { onPrev(); true }
                                pageDown { onNext(); true }
                            }
                        },
                    )
                    .verticalScroll(scroll)
                    .onPlaced { breaks.coordinates = it },
            ) {
                CompositionLocalProvider(LocalPageBreaks provides breaks) {
                    rows.forEach { row ->
                        key(row.key) {
                            Box(
                                Modifier.onPlaced { coordinates ->
                                    val top = coordinates.positionInParent().y.roundToInt()
                                    val range = top until top + coordinates.size.height
                                    // put returns the old range, so the version is bumped only
                                    // when a row actually moved or resized.
                                    if (heights.put(row.key, range) != range) layoutVersion.intValue++
                                },
                            ) {
                                row.content()
                            }
                        }
                    }
                }
                // This spacer is the end padding grown by pageForward, so the last page can scroll
                // until its first row is at the top.
                if (bottomPad.intValue > 0) {
                    Spacer(Modifier.height(with(LocalDensity.current) { bottomPad.intValue.toDp() }))
                }
                heights.keys.retainAll(rows.map { it.key }.toSet())
            }
        }
        // The bar needs both showBar and the remembered or collected visibility flag.
        if (showBar && barVisible.value) {
            Bar(
                { position.value },
                { pageBack(scroll, history, page, job, scope) },
                { pageForward(scroll, sliver, history, heights, page, bottomPad, job, scope) },
            )
        }
    }
}

/** Turns a page on a horizontal swipe: leftwards for the next page, rightwards for the previous one. */
@Composable
private fun Modifier.pageSwipes(onNext: () -> Unit, onPrev: () -> Unit): Modifier {
    // pointerInput(Unit) never restarts, so the gesture reads these updated states to call the
    // latest callbacks.
    val next by rememberUpdatedState(onNext)
    val prev by rememberUpdatedState(onPrev)
    return pointerInput(Unit) {
        // Holds the net horizontal distance of the current drag and is reset when each drag
        // starts.
        var drag = 0f
        detectHorizontalDragGestures(
            onDragStart = { drag = 0f },
            onDragEnd = {
                if (drag < -viewConfiguration.touchSlop) {
                    next()
                } else if (drag > viewConfiguration.touchSlop) {
                    prev()
                }
            },
        ) { change, amount ->
            change.consume()
            // Each change is consumed, so enclosing handlers do not also act on the horizontal
            // drag.
            drag += amount
        }
    }
}

/**
 * Records the current offset in history and scrolls forward one page, adding end padding when the
 * content is too short for the target.
 */
private fun pageForward(
    scroll: ScrollState,
    sliver: Int,
    history: ArrayDeque<Int>,
    heights: Map<Any, IntRange>,
    page: MutableIntState,
    bottomPad: MutableIntState,
    job: Array<Job?>,
    scope: CoroutineScope,
) {
    val from = scroll.value
    val viewport = scroll.viewportSize
    val contentEnd = scroll.maxValue + viewport - bottomPad.intValue
    // contentEnd leaves out added padding, so no turn happens once the real content end is already
    // visible.
    if (from + viewport >= contentEnd) return
    // The next page starts at the first row cut by this page's lower edge,
    // or a sliver above that edge when no row is cut.
    val edge = from + viewport
    // With from 0, viewport 800 and a row at 700..899, the target is 700; if no row crosses 800
    // and the sliver is 24, it is 776. A cut row starting at or above from falls back to the
    // sliver, and coerceAtLeast always moves at least one pixel.
    val target = (
        heights.values
            .filter { it.first < edge && it.last >= edge }
            .minOfOrNull { it.first }
            ?.takeIf { it > from }
            ?: (edge - sliver)
        ).coerceAtLeast(from + 1)
    // Pad the end so the last page can scroll all the way to its start.
    bottomPad.intValue = maxOf(bottomPad.intValue, target + viewport - contentEnd)
    history.addLast(from)
    page.intValue = history.size
    job[0]?.cancel()
    job[0] = scope.launch {
        // Waits until the recomposed padding raises maxValue to the target, since scrollTo would
        // otherwise stop at the old maximum.
        snapshotFlow { scroll.maxValue }.first { it >= target }
        scroll.scrollTo(target)
    }
}

private fun pageBack(
    scroll: ScrollState,
    history: ArrayDeque<Int>,
    page: MutableIntState,
    job: Array<Job?>,
    scope: CoroutineScope,
) {
    // Pops the last page start; with an empty history, it goes to the top unless already there,
    // and in that case it does nothing.
    val target = history.removeLastOrNull() ?: (if (scroll.value > 0) 0 else return)
    // The page index always equals the number of offsets left in history.
    page.intValue = history.size
    job[0]?.cancel()
    job[0] = scope.launch { scroll.scrollTo(target) }
}
