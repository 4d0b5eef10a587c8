/*
 * Shows the settings destination, where Back pops the current entry and the license action pushes
 * the license route on top; the extension at the bottom builds the wrapper and invokes it with
 * this scope and currentEntry().
 */
package com.cyrivel.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cyrivel.app.ui.screens.SettingsScreen
import com.cyrivel.app.ui.viewmodel.SettingsViewModel

internal class CyrivelNavHostSettings(
    private val settingsVm: SettingsViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
    ) {
        SettingsScreen(
            vm = settingsVm,
            onBack = remember(navController) { { navController.popBackStack() } },
            onLicense = remember(navController) { { navController.navigate(Route.License.path) } },
        )
    }
}

/** The content of its route in CyrivelNavHost. */
@Composable
internal fun AnimatedContentScope.settingsScreen(settingsVm: SettingsViewModel, navController: NavHostController) {
    CyrivelNavHostSettings(settingsVm, navController)(this, currentEntry())
}
