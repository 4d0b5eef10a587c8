/*
 * Shows the dossier list without archived entries under the title Dossiers. It wires the back, add
 * and open callbacks to the NavHostController. dossiersScreen builds a DossierListDestination and
 * runs its scoped invoke.
 */
package com.cyrivel.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cyrivel.app.ui.screens.DossierListScreen
import com.cyrivel.app.ui.viewmodel.DossierListViewModel

class DossierListDestination(
    private val listVm: DossierListViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        DossierListScreen(
            model = listVm,
            title = "Dossiers",
            showArchived = false,
            onBack = { navController.popBackStack() },
            onAddDossier = { navController.navigate(Route.CreateDossier.path) },
            onOpen = { id -> navController.navigate(Route.Detail.create(id)) },
        )
    }
}

/** The content of its route in CyrivelNavHost. */
@Composable
internal fun AnimatedContentScope.dossiersScreen(listVm: DossierListViewModel, navController: NavHostController) {
    // with provides the destination as the dispatch receiver that the member extension invoke
    // needs, and this@dossiersScreen is the scope it extends.
    with(DossierListDestination(listVm, navController)) { this@dossiersScreen(currentEntry()) }
}
