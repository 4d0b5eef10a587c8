/*
 * Shows the stats screen backed by the dashboard view model, and pops the back stack when the
 * screen asks to go back. The extension function builds the route object and calls it with its own
 * scope and currentEntry(). Neither the scope nor the entry is read.
 */
package com.cyrivel.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cyrivel.app.ui.screens.StatsScreen
import com.cyrivel.app.ui.viewmodel.DashboardViewModel

private class StatsRoute(
    private val dashboardVm: DashboardViewModel,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        StatsScreen(
            viewModel = dashboardVm,
            onBack = { navController.popBackStack() },
        )
    }
}

/** The content of its route in CyrivelNavHost. */
@Composable
internal fun AnimatedContentScope.statsScreen(dashboardVm: DashboardViewModel, navController: NavHostController) {
    StatsRoute(dashboardVm, navController)(this, currentEntry())
}
