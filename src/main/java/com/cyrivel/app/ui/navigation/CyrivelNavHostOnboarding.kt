/*
 * Shows the onboarding destination with the app view model and leaves it for the dashboard once
 * onboarding finishes; the extension at the bottom wraps it and invokes it with this scope and
 * currentEntry().
 */
package com.cyrivel.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.cyrivel.app.ui.screens.OnboardingScreen
import com.cyrivel.app.ui.viewmodel.AppViewModel

internal class CyrivelNavHostOnboarding(
    private val appVm: AppViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
    ) {
        OnboardingScreen(
            vm = appVm,
            onFinish = remember(navController) {
                {
                    // Popping up to Onboarding inclusively drops the onboarding entry from the
                    // back stack, so Back from the dashboard cannot return to it.
                    navController.navigate(Route.Dashboard.path) {
                        popUpTo(Route.Onboarding.path) { inclusive = true }
                    }
                }
            },
        )
    }
}

/** The content of its route in CyrivelNavHost. */
@Composable
internal fun AnimatedContentScope.onboardingScreen(appVm: AppViewModel, navController: NavHostController) {
    CyrivelNavHostOnboarding(appVm, navController)(this, currentEntry())
}
