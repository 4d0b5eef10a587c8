/*
 * Shows the attachments screen for the dossier whose id is read from the back-stack entry's
 * arguments, and hands the screen the detail view model it was given. Going back pops the back
 * stack. The extension function builds a route object from its arguments and calls it at once with
 * its own scope and currentEntry().
 */
package com.cyrivel.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cyrivel.app.ui.screens.AttachmentsScreen
import com.cyrivel.app.ui.viewmodel.DossierDetailViewModel

private class AttachmentsRoute(
    private val detailVm: DossierDetailViewModel,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStack: NavBackStackEntry,
    ) {
        // A null argument bundle gives id 0, and Bundle.getLong also returns 0 when the key is
        // absent, so the screen always gets a number.
        val id = backStack.arguments?.getLong("id") ?: 0L
        AttachmentsScreen(
            viewModel = detailVm,
            dossierId = id,
            onBack = { navController.popBackStack() },
        )
    }
}

/** The content of its route in CyrivelNavHost. */
@Composable
internal fun AnimatedContentScope.attachmentsScreen(detailVm: DossierDetailViewModel, navController: NavHostController) {
    AttachmentsRoute(detailVm, navController)(this, currentEntry())
}
