/*
 * Shared size, border and padding constants for the MMD buttons; the vertical padding reuses the
 * corner radius, so both change together.
 */
package com.calralin.mmd.components.buttons

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object ButtonDefaultsMMD {
    val buttonCornerRadius = 8f
    val borderWidth = 2f
    val borderColor = Color.Black
    val disabledBorderColor = Color.Black.copy(0.75f)
    val contentPadding =
        PaddingValues(
            start = 16.dp,
            top = buttonCornerRadius.dp,
            end = 16.dp,
            bottom = buttonCornerRadius.dp
        )
    val minWidth = 50f
    val minHeight = 32f
}
