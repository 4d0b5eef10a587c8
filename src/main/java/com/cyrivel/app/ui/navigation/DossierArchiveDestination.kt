/*
 * Shows the dossier list in archived mode under the title Archives. It wires the back, add and
 * open callbacks to the NavHostController. archivesScreen builds a DossierArchiveDestination and
 * runs its scoped invoke.
 */
package com.cyrivel.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cyrivel.app.ui.screens.DossierListScreen
import com.cyrivel.app.ui.viewmodel.DossierListViewModel

class DossierArchiveDestination(
    private val listVm: DossierListViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        DossierListScreen(
            model = listVm,
            title = "Archives",
            showArchived = true,
            onBack = { navController.popBackStack() },
            onAddDossier = { navController.navigate(Route.CreateDossier.path) },
            onOpen = { id -> navController.navigate(Route.Detail.create(id)) },
        )
    }
}

/** The content of its route in CyrivelNavHost. */
@Composable
internal fun AnimatedContentScope.archivesScreen(listVm: DossierListViewModel, navController: NavHostController) {
    with(DossierArchiveDestination(listVm, navController)) { this@archivesScreen(currentEntry()) }
}
