/*
 * Shows the dashboard destination and wires its menu actions to navigation. The wrapper class
 * keeps the view model and the nav controller, and its invoke passes both to DashboardScreen,
 * turning each of the eight callbacks into a navigate call to one fixed route path. The extension
 * at the bottom is the route content: it builds a new wrapper on each composition and calls it
 * with this scope and currentEntry().
 */
package com.cyrivel.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cyrivel.app.ui.screens.DashboardScreen
import com.cyrivel.app.ui.viewmodel.DashboardViewModel

internal class CyrivelNavHostDashboard(
    private val dashboardVm: DashboardViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
    ) {
        @Suppress("LongParameterList")
        DashboardScreen(
            vm = dashboardVm,
            onNewDossier = remember(navController) { { navController.navigate(Route.CreateDossier.path) } },
            onDossiers = remember(navController) { { navController.navigate(Route.Dossiers.path) } },
            onStats = remember(navController) { { navController.navigate(Route.Stats.path) } },
            onArchives = remember(navController) { { navController.navigate(Route.Archives.path) } },
            onAlerts = remember(navController) { { navController.navigate(Route.Alerts.path) } },
            onToday = remember(navController) { { navController.navigate(Route.Today.path) } },
            onHelp = remember(navController) { { navController.navigate(Route.Help.path) } },
            onSettings = remember(navController) { { navController.navigate(Route.Settings.path) } },
        )
    }
}

/** The content of its route in CyrivelNavHost. */
@Composable
internal fun AnimatedContentScope.dashboardScreen(dashboardVm: DashboardViewModel, navController: NavHostController) {
    CyrivelNavHostDashboard(dashboardVm, navController)(this, currentEntry())
}
