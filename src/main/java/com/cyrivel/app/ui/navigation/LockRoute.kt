/*
 * Shows the lock screen with the shared app view model, and navigates to the dashboard once the
 * screen reports an unlock. The extension function builds the route object and calls it with its
 * own scope and currentEntry(). The back-stack entry it receives is never read.
 */
package com.cyrivel.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cyrivel.app.ui.screens.LockScreen
import com.cyrivel.app.ui.viewmodel.AppViewModel

private class LockRoute(
    private val appVm: AppViewModel,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        LockScreen(
            viewModel = appVm,
            onUnlocked = {
                navController.navigate(Route.Dashboard.path) {
                    // Because inclusive is true, the lock entry itself is removed, so pressing
                    // back on the dashboard does not lead back to the lock screen.
                    popUpTo(Route.Lock.path) { inclusive = true }
                }
            },
        )
    }
}

/** The content of its route in CyrivelNavHost. */
@Composable
internal fun AnimatedContentScope.lockScreen(appVm: AppViewModel, navController: NavHostController) {
    LockRoute(appVm, navController)(this, currentEntry())
}
