/*
 * Shows the today destination, which gets the same DashboardViewModel type as the dashboard
 * destination and routes a tapped dossier to its detail page; the extension at the bottom builds
 * the wrapper and invokes it with this scope and currentEntry().
 */
package com.cyrivel.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cyrivel.app.ui.screens.TodayScreen
import com.cyrivel.app.ui.viewmodel.DashboardViewModel

internal class CyrivelNavHostToday(
    private val dashboardVm: DashboardViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
    ) {
        TodayScreen(
            vm = dashboardVm,
            onBack = remember(navController) { { navController.popBackStack() } },
            onOpenDossier = remember(navController) {
                { dossierId: Long -> navController.navigate(Route.Detail.create(dossierId)) }
            },
        )
    }
}

/** The content of its route in CyrivelNavHost. */
@Composable
internal fun AnimatedContentScope.todayScreen(dashboardVm: DashboardViewModel, navController: NavHostController) {
    CyrivelNavHostToday(dashboardVm, navController)(this, currentEntry())
}
