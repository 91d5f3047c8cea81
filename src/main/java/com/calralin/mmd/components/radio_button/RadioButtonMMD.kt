/*
 * Draws a radio button on a Canvas: a ring, plus a filled dot when checked. Its colour comes from
 * the enabled and checked pair, and it is clickable only when a callback is given.
 */
package com.calralin.mmd.components.radio_button

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/**
 * Serves as both the outer padding and the ring's stroke width, in dp.
 */
val RadioButtonPadding = 2f
val RadioButtonDotSize = 12f
val RadioStrokeWidth = RadioButtonPadding
val IconSize = 20f

@Composable
fun RadioButtonMMD(
    checked: Boolean,
    onCheckedChange: (() -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: RadioButtonColorsMMD = RadioButtonColorsMMD(
        MaterialTheme.colorScheme.primary.value.toLong(),
        MaterialTheme.colorScheme.onSurfaceVariant.value.toLong(),
        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.25f).value.toLong(),
        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.25f).value.toLong()
    ),
    interactionSource: MutableInteractionSource? = null
) {
    // With a null callback the button is drawn but does not react to clicks. The selection itself
    // is always decided by the caller through checked.
    val selectableModifier =
        if (onCheckedChange != null) {
            Modifier.selectable(
                selected = checked,
                onClick = onCheckedChange,
                enabled = enabled,
                role = Role.RadioButton,
                interactionSource = interactionSource,
                indication = null
            )
        } else {
            Modifier
        }
    // Each of the four enabled and checked combinations picks its own colour from colors.
    val dotColor = if (enabled && checked) {
        colors.selectedColor
    } else if (enabled && !checked) {
        colors.unselectedColor
    } else if (!enabled && checked) {
        colors.disabledSelectedColor
    } else {
        colors.disabledUnselectedColor
    }
    val dotColorState = rememberUpdatedState(dotColor)
    // Keyed on checked and the state holder, so the lambda is rebuilt only when checked changes. A
    // new colour is read from the state at draw time.
    val onDraw: DrawScope.() -> Unit =
        remember(checked, dotColorState) {
            {
                // Outer ring, plus the inner dot when selected
                val strokeWidth = RadioStrokeWidth.dp.toPx()
                // Radius example: 20 / 2 = 10dp minus half the 2dp stroke gives 9dp, so the stroke
                // stays inside the 20dp box.
                drawCircle(
                    color = Color(dotColorState.value.toULong()),
                    radius = (IconSize / 2).dp.toPx() - strokeWidth / 2,
                    style = Stroke(strokeWidth)
                )
                if (checked) {
                    // Dot radius is 12 / 2 = 6dp, which leaves a gap inside the ring's 8dp inner
                    // edge.
                    drawCircle(
                        color = Color(dotColorState.value.toULong()),
                        radius = (RadioButtonDotSize / 2).dp.toPx(),
                        style = Fill
                    )
                }
            }
        }
    var radioModifier = modifier
    val minimumInteractiveModifier =
        if (onCheckedChange != null) Modifier.minimumInteractiveComponentSize() else Modifier

    // Order matters: the touch target is enlarged before the selectable is applied. The content is
    // centred, then 2dp padding surrounds the 20dp canvas, for a 24dp drawn area.
    radioModifier =
        radioModifier.then(minimumInteractiveModifier).then(selectableModifier).then(Modifier.wrapContentSize(Alignment.Center))
            .padding(RadioButtonPadding.dp).requiredSize(IconSize.dp)

    Canvas(modifier = radioModifier, onDraw = onDraw)
}
