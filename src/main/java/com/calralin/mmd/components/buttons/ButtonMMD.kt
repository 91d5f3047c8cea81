/*
 * Wraps material3 Button and OutlinedButton so both take one corner shape, minimum size, content
 * padding and border from ButtonDefaultsMMD. The two differ only in the Material button they call.
 * Each call passes its own remembered NoRippleInteractionSource. The caller's modifier comes
 * first, with the minimum size added after it.
 */
package com.calralin.mmd.components.buttons

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Built once at file level and shared by both buttons. The radius is stored as a plain number and
 * turned into dp here.
 */
private val shape = RoundedCornerShape(ButtonDefaultsMMD.buttonCornerRadius.dp)

/**
 * This is added after the caller's modifier, so any size the caller sets earlier in the chain
 * takes precedence over these defaults.
 */
private fun Modifier.minSize() = defaultMinSize(ButtonDefaultsMMD.minWidth.dp, ButtonDefaultsMMD.minHeight.dp)

/**
 * A disabled button keeps the same border width and switches only to the disabled colour.
 */
private fun border(enabled: Boolean) =
    BorderStroke(ButtonDefaultsMMD.borderWidth.dp, if (enabled) ButtonDefaultsMMD.borderColor else ButtonDefaultsMMD.disabledBorderColor)

/** A filled button with the e-ink shape, border, padding and minimum size, and no ripple. */
@Composable
fun ButtonMMD(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) = Button(
    onClick, modifier.minSize(), enabled, shape = shape, border = border(enabled),
    contentPadding = ButtonDefaultsMMD.contentPadding, interactionSource = remember { NoRippleInteractionSource() },
    content = content,
)

/** [ButtonMMD] without the fill. */
@Composable
fun OutlinedButtonMMD(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) = OutlinedButton(
    onClick, modifier.minSize(), enabled, shape = shape, border = border(enabled),
    contentPadding = ButtonDefaultsMMD.contentPadding, interactionSource = remember { NoRippleInteractionSource() },
    content = content,
)
