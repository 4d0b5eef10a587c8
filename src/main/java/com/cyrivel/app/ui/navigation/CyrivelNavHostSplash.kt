/*
 * Builds the app's navigation graph, which starts at the splash, and decides where the splash
 * leads. The app view model and the shared detail view model come from the caller and are passed
 * into each destination that uses them. The licence and dashboard destinations instead get view
 * models from the factory. Both splash callbacks navigate away and pop the splash, so it shows
 * only once per graph.
 */
package com.cyrivel.app.ui.navigation

import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable

import com.cyrivel.app.ui.screens.SplashScreen
import com.cyrivel.app.ui.viewmodel.AppViewModel
import com.cyrivel.app.ui.viewmodel.DossierDetailViewModel
import com.cyrivel.app.ui.viewmodel.LicenseViewModel
import com.cyrivel.app.ui.viewmodel.CyrivelViewModelFactory

@Composable
fun CyrivelNavHost(
    navController: NavHostController,
    appVm: AppViewModel,
    factory: CyrivelViewModelFactory,
    detailVm: DossierDetailViewModel
) {
    NavHost(navController = navController, startDestination = Route.Splash.path) {
        composable(
            route = Route.Splash.path,
            enterTransition = { fadeIn(tween(400)) },
            exitTransition = { fadeOut(tween(300)) }
        ) {
            splashScreen(appVm, navController)
        }
        // Where the splash leads, so that its navigate calls find their routes in this graph.
        composable(Route.Onboarding.path) { onboardingScreen(appVm, navController) }
        // Calling viewModel inside the composable scopes the licence view model to this back stack
        // entry, and the dashboard on the next line works the same way.
        composable(Route.License.path) { licenseScreen(viewModel(factory = factory), navController) }
        composable(Route.Lock.path) { lockScreen(appVm, navController) }
        composable(Route.Dashboard.path) { dashboardScreen(viewModel(factory = factory), navController) }
        // The three dossier destinations are added by the extension functions, and each of them
        // gets the same navController.
        dossierFormDestination(navController, factory)
        dossierDetailDestination(navController, detailVm)
        editDossierDestination(navController, factory, detailVm)
    }
}

/**
 * Splash and where it leads: onboarding on a first launch, else licence, lock or dashboard.
 */
@Composable
internal fun splashScreen(appVm: AppViewModel, navController: NavHostController) {
    SplashScreen(
        appVm,
        onContinue = {
            navController.navigate(Route.Onboarding.path) {
                // Pops the splash, inclusive, so back from onboarding does not show the splash
                // again.
                popUpTo(Route.Splash.path) { inclusive = true }
            }
        },
        onFinish = {
            val prefs = appVm.preferencesState.value
            // Expired trial goes to the licence screen, a set password to the lock screen.
            val dest = when {
                // The order of checks matters: an expired trial goes to the licence screen even
                // when a password is set. Lock needs both the flag and a non-blank hash, so a
                // profile with protection enabled but a blank hash lands on the dashboard.
                LicenseViewModel.isTrialExpired(prefs) -> Route.License.path
                prefs.localProtectionEnabled && prefs.passwordHash.isNotBlank() -> Route.Lock.path
                else -> Route.Dashboard.path
            }
            navController.navigate(dest) {
                // Whichever route is chosen, the splash is popped, so the chosen screen becomes
                // the root of the stack.
                popUpTo(Route.Splash.path) { inclusive = true }
            }
        }
    )
}
