/*
 * Registers the dossier detail destination, whose route carries a Long "id" argument, and renders
 * it. The screen composable reads that id from the entry that currentEntry() returns. It hands the
 * id and the shared detail view model to the detail screen. The edit, relance and attachments
 * callbacks each push a route built from the same id, and back pops the stack.
 */
package com.cyrivel.app.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.cyrivel.app.ui.screens.DossierDetailScreen
import com.cyrivel.app.ui.viewmodel.DossierDetailViewModel

internal fun NavGraphBuilder.dossierDetailDestination(
    navController: NavHostController,
    detailVm: DossierDetailViewModel
) {
        // Enters by sliding up over 300 ms and leaves by fading out over 200 ms.
        composable(
            route = Route.Detail.path,
            arguments = listOf(navArgument("id") { type = NavType.LongType }),
            enterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Up, tween(300)) },
            exitTransition = { fadeOut(tween(200)) }
        ) {
            detailScreen(detailVm, navController)
        }
}

/** The detail of the dossier whose id the route carries. */
@Composable
internal fun detailScreen(detailVm: DossierDetailViewModel, navController: NavHostController) {
    val entry = currentEntry()
    // If the entry has no arguments, the id falls back to 0L, and every route the callbacks build
    // then carries 0.
    val dossierId = entry.arguments?.getLong("id") ?: 0L
    DossierDetailScreen(
        viewModel = detailVm,
        dossierId = dossierId,
        onBack = { navController.popBackStack() },
        onEdit = { navController.navigate(Route.Edit.create(dossierId)) },
        onRelance = { navController.navigate(Route.Relance.create(dossierId)) },
        onAttachments = { navController.navigate(Route.Attachments.create(dossierId)) }
    )
}
