/*
 * Builds one dark Material 3 colour scheme from the palette constants and wraps content in
 * MaterialTheme with it and the app typography.
 */
package com.example.florapulse.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * surfaceVariant reuses the background colour, so variant surfaces match the page rather than the
 * lighter card surface.
 */
private val DarkColorScheme = darkColorScheme(
    primary = PrimaryEmerald,
    onPrimary = DarkForestBg,
    secondary = SecondarySage,
    onSecondary = DarkForestBg,
    tertiary = AccentAmber,
    background = DarkForestBg,
    onBackground = TextMintyWhite,
    surface = DarkForestSurface,
    onSurface = TextMintyWhite,
    surfaceVariant = DarkForestBg,
    onSurfaceVariant = TextSlateGrey,
    error = AlertRed,
    onError = TextMintyWhite
)

/**
 * Applies the dark scheme unconditionally, with no light or dynamic scheme chosen from system
 * settings.
 */
@Composable
fun AppTheme(
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = DarkColorScheme,
        typography = Typography,
        content = content
    )
}
