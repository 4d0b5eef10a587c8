/*
 * Shows the relance screen for the dossier whose id is read from the back-stack entry's arguments.
 * It hands the screen both the relance view model and the shared dossier detail view model. Going
 * back pops the back stack. The extension function builds the route object and calls it at once
 * with its own scope and currentEntry().
 */
package com.cyrivel.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cyrivel.app.ui.screens.RelanceScreen
import com.cyrivel.app.ui.viewmodel.DossierDetailViewModel
import com.cyrivel.app.ui.viewmodel.RelanceViewModel

private class RelanceRoute(
    private val relanceVm: RelanceViewModel,
    private val detailVm: DossierDetailViewModel,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStack: NavBackStackEntry,
    ) {
        // Missing arguments or a missing key give id 0, which is passed on to the screen
        // unchanged.
        val id = backStack.arguments?.getLong("id") ?: 0L
        RelanceScreen(
            relanceViewModel = relanceVm,
            dossierViewModel = detailVm,
            dossierId = id,
            onBack = { navController.popBackStack() },
        )
    }
}

/** The content of its route in CyrivelNavHost. */
@Composable
internal fun AnimatedContentScope.relanceScreen(
    relanceVm: RelanceViewModel,
    detailVm: DossierDetailViewModel,
    navController: NavHostController,
) {
    RelanceRoute(relanceVm, detailVm, navController)(this, currentEntry())
}
