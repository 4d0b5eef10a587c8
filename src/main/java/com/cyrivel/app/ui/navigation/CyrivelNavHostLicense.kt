/*
 * Shows the license destination by passing its view model to LicenseScreen with two navigation
 * callbacks; the extension at the bottom builds the wrapper and invokes it with this scope and
 * currentEntry().
 */
package com.cyrivel.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cyrivel.app.ui.screens.LicenseScreen
import com.cyrivel.app.ui.viewmodel.LicenseViewModel

internal class CyrivelNavHostLicense(
    private val licenseVm: LicenseViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
    ) {
        LicenseScreen(
            vm = licenseVm,
            onBack = remember(navController) { { navController.popBackStack() } },
            onActivated = remember(navController) {
                {
                    // After activation the dashboard opens, and popUpTo with inclusive removes the
                    // license entry and everything above it, so Back from the dashboard does not
                    // return to the license screen.
                    navController.navigate(Route.Dashboard.path) {
                        popUpTo(Route.License.path) { inclusive = true }
                    }
                }
            },
        )
    }
}

/** The content of its route in CyrivelNavHost. */
@Composable
internal fun AnimatedContentScope.licenseScreen(licenseVm: LicenseViewModel, navController: NavHostController) {
    CyrivelNavHostLicense(licenseVm, navController)(this, currentEntry())
}
