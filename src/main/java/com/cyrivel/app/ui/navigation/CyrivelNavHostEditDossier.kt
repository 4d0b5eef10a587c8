/*
 * Registers the edit destination, which reuses the dossier form for an existing dossier whose Long
 * id the route carries. Once per id, it points the shared detail view model and this entry's own
 * form view model at that dossier. After a save it navigates to the detail route and drops the
 * edit entry.
 */
package com.cyrivel.app.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.cyrivel.app.ui.screens.DossierFormScreen
import com.cyrivel.app.ui.viewmodel.DossierDetailViewModel
import com.cyrivel.app.ui.viewmodel.DossierFormViewModel
import com.cyrivel.app.ui.viewmodel.CyrivelViewModelFactory

internal fun NavGraphBuilder.editDossierDestination(
    navController: NavHostController,
    factory: CyrivelViewModelFactory,
    detailVm: DossierDetailViewModel
) {
        composable(
            route = Route.Edit.path,
            arguments = listOf(navArgument("id") { type = NavType.LongType }),
            enterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300)) },
            exitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300)) }
        ) { entry ->
            val dossierId = entry.arguments?.getLong("id") ?: 0L
            // The view model is scoped to this back stack entry, so a new edit visit starts from
            // fresh form state that load then fills.
            val viewModel: DossierFormViewModel = viewModel(factory = factory)
            // Keyed on dossierId, so it runs when the entry first composes and again only if the
            // id changes, not on each recomposition; setDossier runs before load.
            LaunchedEffect(dossierId) {
                detailVm.setDossier(dossierId)
                viewModel.load(dossierId)
            }
            DossierFormScreen(
                viewModel = viewModel,
                dossierId = dossierId,
                onBack = { navController.popBackStack() },
                onSaved = { id ->
                    navController.navigate(Route.Detail.create(id)) {
                        // Removes the edit entry, including it, before pushing the detail, so back
                        // from the detail does not return to the form.
                        popUpTo(Route.Edit.path) { inclusive = true }
                    }
                }
            )
        }
}
