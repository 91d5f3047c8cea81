package com.calralin.mmd

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Black on white for the e-ink screen, with no tinted surfaces. */
val eInkColorScheme: ColorScheme = lightColorScheme(
    primary = Color.Black,
    onPrimary = Color.White,
    secondary = Color.Black,
    onSecondary = Color.White,
    background = Color.White,
    onBackground = Color.Black,
    surface = Color.White,
    onSurface = Color.Black,
    surfaceVariant = Color.White,
    onSurfaceVariant = Color.Black,
    outline = Color.Black,
)

/** The e-ink theme; ripples are turned off for everything inside. */
@Composable
fun ThemeMMD(
    colorScheme: ColorScheme = eInkColorScheme,
    typography: Typography = eInkTypography,
    content: @Composable () -> Unit,
) {
    MaterialTheme(colorScheme = colorScheme, typography = typography) {
        ThemeMMDContent(0, content)()
    }
}
