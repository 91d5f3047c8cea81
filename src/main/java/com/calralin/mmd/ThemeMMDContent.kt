/*
 * Renders one of six content bodies chosen by an integer kind, casting a single untyped value to
 * whatever that body needs. A holder is built once with kind and content and then called as a
 * composable; matching the content type to the kind is left to the caller.
 */
package com.calralin.mmd

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.res.stringResource
import app.garravia.Controller
import app.garravia.Doc
import app.garravia.DocBlock
import app.garravia.Item
import app.garravia.Note
import app.garravia.Power
import app.garravia.R
import app.garravia.powerValue

/** Content bodies chosen by [kind], each built around the stored [content]. */
class ThemeMMDContent(
    private val kind: Int,
    private val content: Any,
) {
    /**
     * Each branch casts content only when composed, so a kind paired with the wrong type throws
     * ClassCastException during composition. Kinds outside 0 to 5 wrap a composable in a Box with
     * layout id "Container" that passes its minimum constraints on to the child.
     */
    @Composable
    operator fun invoke() = when (kind) {
        // Providing null for the ripple configuration turns off ripple feedback for everything
        // inside the wrapped composable.
        0 -> CompositionLocalProvider(
            LocalRippleConfiguration provides null,
            content as (@JvmSuppressWildcards @Composable (() -> Unit)),
        )

        1 -> {
            val onTap = content as (@JvmSuppressWildcards () -> Unit)
            Item(
                stringResource(R.string.coffee),
                onClick = { onTap() },
            )
        }

        2 -> DocBlock(content as Doc.Block)
        3 -> Item(
            stringResource(R.string.apple_tv),
            value = powerValue(content as Power),
        )

        4 -> {
            val controller = content as Controller
            Item(
                stringResource(R.string.check),
                onClick = { controller.start() },
            )
        }

        5 -> {
            val names = content as ArrayList<String>
            // A single name is shown in the message; otherwise the generic text is used.
            val text = if (names.size == 1) stringResource(R.string.looking_for, names[0]) else stringResource(R.string.looking_for_yours)
            Note(
                text = text,
                onClick = null,
            )
        }

        else -> Box(
            Modifier.layoutId("Container"),
            contentAlignment = Alignment.TopStart,
            propagateMinConstraints = true,
        ) {
            (content as (@JvmSuppressWildcards @Composable (() -> Unit)))()
        }
    }
}
