/*
 * Defines the brand colours, plus a light and a dark Material 3 scheme built on them. LoeKepoTheme
 * picks one of the two from darkTheme, so the caller holds the theme choice.
 */
package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Brand colours from the logo's palette. Tertiary stays light enough for the black LIVE text.
val LoeKepoPrimary = Color(0xFF2196F3)
val LoeKepoSecondary = Color(0xFFFF5722)
val LoeKepoTertiary = Color(0xFFFFC107)

/**
 * Roles not set here keep the defaults of lightColorScheme. DarkColors shares primary, secondary
 * and tertiary and their on-colours, and differs only in containers, background and surface.
 */
private val LightColors = lightColorScheme(
    primary = LoeKepoPrimary,
    onPrimary = Color.White,
    secondary = LoeKepoSecondary,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFFFE0D6),
    onSecondaryContainer = Color(0xFF3E1000),
    tertiary = LoeKepoTertiary,
    onTertiary = Color.Black,
    background = Color(0xFFF7F9FC),
    surface = Color.White
)

private val DarkColors = darkColorScheme(
    primary = LoeKepoPrimary,
    onPrimary = Color.White,
    secondary = LoeKepoSecondary,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF5C1D08),
    onSecondaryContainer = Color(0xFFFFDBCF),
    tertiary = LoeKepoTertiary,
    onTertiary = Color.Black,
    background = Color(0xFF101318),
    surface = Color(0xFF1A1E24)
)

/**
 * darkTheme is a required argument rather than read from the system, so the theme changes only
 * when the caller passes a new value.
 */
@Composable
fun LoeKepoTheme(
    darkTheme: Boolean,
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        content = content
    )
}
