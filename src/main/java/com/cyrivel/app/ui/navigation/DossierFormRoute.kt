/*
 * Shows the dossier form in edit mode when the back-stack entry carries a positive id, and in
 * create mode otherwise. The form view model comes from the passed factory. The dossier shown as
 * the existing one is read from the shared detail view model's state. A launched effect keyed on
 * the id picks the mode. After a save, the route navigates to the saved dossier's detail and takes
 * the form entry off the stack.
 */
package com.cyrivel.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cyrivel.app.ui.screens.DossierFormScreen
import com.cyrivel.app.ui.viewmodel.DossierDetailViewModel
import com.cyrivel.app.ui.viewmodel.DossierFormViewModel
import com.cyrivel.app.ui.viewmodel.CyrivelViewModelFactory

private class DossierFormRoute(
    private val factory: CyrivelViewModelFactory,
    private val detailVm: DossierDetailViewModel,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStack: NavBackStackEntry,
    ) {
        val id = backStack.arguments?.getLong("id") ?: 0L
        val formVm: DossierFormViewModel = viewModel(factory = factory)

        // Runs when the route enters composition and again only if id changes, not on every
        // recomposition. For example, id 5 loads dossier 5 through the detail view model, while id
        // 0 or any negative id starts an empty form.
        LaunchedEffect(id) {
            if (id > 0) {
                formVm.loadExisting(detailVm, id)
            } else {
                formVm.startCreate()
            }
        }

        val relations by detailVm.state.collectAsState()
        // Remembered so that recompositions reuse one lambda unless navController changes.
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        // Keyed on id as well, because the lambda captures id to choose which entry to pop.
        val onSave = remember(navController, id) {
            { savedId: Long ->
                // Replace the edit entry, or the create entry for id 0, with the detail of the saved dossier
                navController.navigate(Route.Detail.create(savedId)) {
                    // For example, editing id 7 pops up to and including Route.Edit.create(7).
                    // Because inclusive is true, pressing back on the detail does not return to
                    // the form.
                    popUpTo(if (id > 0) Route.Edit.create(id) else Route.CreateDossier.path) { inclusive = true }
                }
            }
        }
        DossierFormScreen(
            formViewModel = formVm,
            existing = relations?.dossier,
            onBack = onBack,
            onSaved = onSave,
        )
    }
}

/** The content of its route in CyrivelNavHost. */
@Composable
internal fun AnimatedContentScope.editScreen(
    factory: CyrivelViewModelFactory,
    detailVm: DossierDetailViewModel,
    navController: NavHostController,
) {
    DossierFormRoute(factory, detailVm, navController)(this, currentEntry())
}
