/*
 * Defines the app's fixed palette as ARGB colour constants, which Theme.kt maps onto Material
 * roles such as background, surface, primary and error.
 */
package com.example.florapulse.ui.theme

import androidx.compose.ui.graphics.Color

val DarkForestBg = Color(0xFF0F1B15)
val DarkForestSurface = Color(0xFF1B2F25)
val PrimaryEmerald = Color(0xFF10B981)
val SecondarySage = Color(0xFF34D399)
val AccentAmber = Color(0xFFF59E0B)
val TextMintyWhite = Color(0xFFE6F4EA)   // Natural text white
val TextSlateGrey = Color(0xFF94A3B8)    // Understated secondary labels
val AlertRed = Color(0xFFEF4444)         // Danger/fails
val WaterBlue = Color(0xFF3B82F6)
