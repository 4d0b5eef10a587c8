/*
 * Picks one of two fixed Material 3 palettes from the user's ThemeMode and wraps the content in
 * MaterialTheme with default typography. The success and warning extension colours return the same
 * value whichever palette is active.
 */
package com.cyrivel.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.cyrivel.app.domain.model.ThemeMode

/**
 * Only six colour roles are set here; every other role keeps the lightColorScheme default.
 */
private val LightColors = lightColorScheme(
    primary = Color(0xFF1F5F5B),
    secondary = Color(0xFFD98E3F),
    tertiary = Color(0xFF526A8B),
    background = Color(0xFFF8FAF9),
    surface = Color(0xFFFFFFFF),
    error = Color(0xFFB3261E),
)

/**
 * Only these six roles override the darkColorScheme defaults.
 */
private val DarkColors = darkColorScheme(
    primary = Color(0xFF7AD1C8),
    secondary = Color(0xFFFFB978),
    tertiary = Color(0xFFBAC7E6),
    background = Color(0xFF101413),
    surface = Color(0xFF171D1C),
    error = Color(0xFFFFB4AB),
)

@Composable
fun CyrivelTheme(
    themeMode: ThemeMode,
    content: @Composable () -> Unit,
) {
    // The when is used as a value with no else branch, so adding a ThemeMode entry will not
    // compile until it is handled here.
    val dark = when (themeMode) {
        ThemeMode.CLAIR -> false
        ThemeMode.SOMBRE -> true
        ThemeMode.SYSTEME -> isSystemInDarkTheme()
    }
    MaterialTheme(
        colorScheme = if (dark) DarkColors else LightColors,
        typography = Typography(),
        content = content,
    )
}

/** Couleur fixe des états de réussite, identique en clair et en sombre. */
val ColorScheme.success: Color
    get() = Color(0xFF2E7D32)

/** Couleur fixe des avertissements, identique en clair et en sombre. */
val ColorScheme.warning: Color
    get() = Color(0xFFE0952D)
