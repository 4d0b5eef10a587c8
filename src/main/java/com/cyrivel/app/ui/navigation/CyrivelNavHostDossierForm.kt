/*
 * Registers the create-dossier destination and renders the dossier form with no dossier id. When
 * saving succeeds, the form's entry is replaced by the detail route for the id that the save
 * reports.
 */
package com.cyrivel.app.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

import com.cyrivel.app.ui.screens.DossierFormScreen
import com.cyrivel.app.ui.viewmodel.DossierFormViewModel
import com.cyrivel.app.ui.viewmodel.CyrivelViewModelFactory

internal fun NavGraphBuilder.dossierFormDestination(
    navController: NavHostController,
    factory: CyrivelViewModelFactory
) {
        composable(
            route = Route.CreateDossier.path,
            enterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300)) },
            exitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300)) }
        ) {
            createDossierScreen(factory, navController)
        }
}

/** The create form: a form view model of the entry's own, and the saved dossier's detail after. */
@Composable
internal fun createDossierScreen(factory: CyrivelViewModelFactory, navController: NavHostController) {
    // The view model comes from the factory and is scoped to the owner in the composition, which
    // is this back stack entry under NavHost, so each visit to the create route gets its own form
    // state.
    val viewModel: DossierFormViewModel = viewModel(factory = factory)
    DossierFormScreen(
        viewModel = viewModel,
        dossierId = null,
        onBack = { navController.popBackStack() },
        onSaved = { id ->
            navController.navigate(Route.Detail.create(id)) {
                // Pops up to and including the create entry before pushing the detail, so a stack
                // of Dashboard, CreateDossier becomes Dashboard, Detail(id), and back from the
                // detail skips the filled form.
                popUpTo(Route.CreateDossier.path) { inclusive = true }
            }
        }
    )
}
