/*
 * Shows the alerts screen for its route with the shared dashboard view model. It turns the
 * screen's back and open-dossier callbacks into calls on the NavHostController. alertsScreen
 * builds an AlertsDestination and runs its scoped invoke.
 */
package com.cyrivel.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cyrivel.app.ui.screens.AlertsScreen
import com.cyrivel.app.ui.viewmodel.DashboardViewModel

class AlertsDestination(
    private val model: DashboardViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        AlertsScreen(
            model = model,
            onBack = { navController.popBackStack() },
            onOpenDossier = { id -> navController.navigate(Route.Detail.create(id)) },
        )
    }
}

/** The content of its route in CyrivelNavHost. */
@Composable
internal fun AnimatedContentScope.alertsScreen(model: DashboardViewModel, navController: NavHostController) {
    // invoke is a member extension, so with supplies the destination and this@alertsScreen
    // supplies the scope; each call builds a new destination.
    with(AlertsDestination(model, navController)) { this@alertsScreen(currentEntry()) }
}
