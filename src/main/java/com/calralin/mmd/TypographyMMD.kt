/*
 * Defines one shared Material 3 Typography in which every listed text style uses the same bundled
 * font family at medium weight; styles not passed keep the Typography defaults.
 */
package com.calralin.mmd

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.garravia.R

/**
 * Lato set at medium weight for the e-ink screen; the display styles and the
 * medium and small headline styles keep their defaults.
 */
val eInkTypography: Typography = run {
    // Regular and italic carry no weight, so they register at normal weight. Five weights, each
    // with an upright and an italic file, give ten entries.
    val f = FontFamily(
        Font(R.font.lato_regular),
        Font(R.font.lato_italic, style = FontStyle.Italic),
        Font(R.font.lato_thin, FontWeight.Thin),
        Font(R.font.lato_thin_italic, FontWeight.Thin, FontStyle.Italic),
        Font(R.font.lato_bold, FontWeight.Bold),
        Font(R.font.lato_bold_italic, FontWeight.Bold, FontStyle.Italic),
        Font(R.font.lato_light, FontWeight.Light),
        Font(R.font.lato_light_italic, FontWeight.Light, FontStyle.Italic),
        Font(R.font.lato_black, FontWeight.Black),
        Font(R.font.lato_black_italic, FontWeight.Black, FontStyle.Italic),
    )
    // The family has no file at medium weight, so text in these styles is drawn with one of the
    // registered weights.
    val w = FontWeight.Medium
    // Sizes step down from 28 sp for the large headline to 14 sp for the small label. The large
    // body and medium title styles share 20 sp.
    Typography(
        headlineLarge = TextStyle(fontFamily = f, fontWeight = w, fontSize = 28.sp),
        titleLarge = TextStyle(fontFamily = f, fontWeight = w, fontSize = 24.sp),
        titleMedium = TextStyle(fontFamily = f, fontWeight = w, fontSize = 20.sp),
        titleSmall = TextStyle(fontFamily = f, fontWeight = w, fontSize = 16.sp),
        bodyLarge = TextStyle(fontFamily = f, fontWeight = w, fontSize = 20.sp),
        bodyMedium = TextStyle(fontFamily = f, fontWeight = w, fontSize = 18.sp),
        bodySmall = TextStyle(fontFamily = f, fontWeight = w, fontSize = 15.sp),
        labelLarge = TextStyle(fontFamily = f, fontWeight = w, fontSize = 18.sp),
        labelMedium = TextStyle(fontFamily = f, fontWeight = w, fontSize = 15.sp),
        labelSmall = TextStyle(fontFamily = f, fontWeight = w, fontSize = 14.sp),
    )
}
