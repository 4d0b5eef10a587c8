/*
 * Shows the help screen for its route, and its only callback pops the back stack. helpScreen
 * builds a HelpDestination and runs its scoped invoke. Unlike the other destinations, it takes no
 * view model.
 */
package com.cyrivel.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cyrivel.app.ui.screens.HelpScreen

class HelpDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        HelpScreen(
            onBack = { navController.popBackStack() },
        )
    }
}

/** The content of its route in CyrivelNavHost. */
@Composable
internal fun AnimatedContentScope.helpScreen(navController: NavHostController) {
    with(HelpDestination(navController)) { this@helpScreen(currentEntry()) }
}
