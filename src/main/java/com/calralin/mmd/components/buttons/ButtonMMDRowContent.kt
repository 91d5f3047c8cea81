/*
 * Wraps a composable row lambda and adds a skip check in front of it, using the integer change
 * flags that Compose passes with each call.
 */
package com.calralin.mmd.components.buttons

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer

// Row content of ButtonMMD; skips when neither the scope nor the parent changed.
class ButtonMMDRowContent(private val content: Function3<RowScope, Composer, Int, Unit>) :
    Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int): Unit {
        var flags = changed
        // When both bits of mask 6 are clear, the scope's state is unknown, so the composer is
        // asked: 4 means changed, 2 means unchanged.
        if ((flags and 6) == 0) {
            flags = flags or if (composer.changed(scope)) 4 else 2
        }
        // Example: changed = 16 with an unchanged scope gives flags 18, and 18 and 0x13 is 18, so
        // a skipping composer jumps past the content.
        if ((flags and 0x13) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Only bits 1 to 3 are passed on to the wrapped content.
            content.invoke(scope, composer, flags and 0xe)
        }
    }
}
