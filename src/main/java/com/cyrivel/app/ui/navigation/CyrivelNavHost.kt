/*
 * Builds the app's navigation graph, starting at the splash route. The view models are created
 * once, above the NavHost, and handed to the screen functions, so several destinations read and
 * write the same state. The routes that carry a dossier id declare it as a Long argument. Screens
 * can reach their own back stack entry through currentEntry, which only works inside destination
 * content.
 */
package com.cyrivel.app.ui.navigation

import androidx.navigation.NavBackStackEntry
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.cyrivel.app.ui.viewmodel.AppViewModel
import com.cyrivel.app.ui.viewmodel.DashboardViewModel
import com.cyrivel.app.ui.viewmodel.DossierDetailViewModel
import com.cyrivel.app.ui.viewmodel.DossierListViewModel
import com.cyrivel.app.ui.viewmodel.LicenseViewModel
import com.cyrivel.app.ui.viewmodel.CyrivelViewModelFactory
import com.cyrivel.app.ui.viewmodel.RelanceViewModel
import com.cyrivel.app.ui.viewmodel.SettingsViewModel

@Composable
fun CyrivelNavHost(
    navController: NavHostController,
    factory: CyrivelViewModelFactory,
) {
    // ViewModels partagés entre les écrans.
    val appVm: AppViewModel = viewModel(factory = factory)
    // Because viewModel() runs before NavHost, each model is tied to the ViewModelStoreOwner in
    // scope at the caller, not to a back stack entry. So one instance survives navigation:
    // dashboardVm, for example, serves Dashboard, Today, Alerts and Stats.
    val dashboardVm: DashboardViewModel = viewModel(factory = factory)
    val listVm: DossierListViewModel = viewModel(factory = factory)
    val detailVm: DossierDetailViewModel = viewModel(factory = factory)
    val relanceVm: RelanceViewModel = viewModel(factory = factory)
    val settingsVm: SettingsViewModel = viewModel(factory = factory)
    val licenseVm: LicenseViewModel = viewModel(factory = factory)

    // Every destination below is reached only by navigate calls made from the screen functions,
    // which receive navController for that purpose.
    NavHost(navController = navController, startDestination = Route.Splash.path) {
        composable(Route.Splash.path) { splashScreen(appVm, navController) }
        composable(Route.Lock.path) { lockScreen(appVm, navController) }
        composable(Route.Onboarding.path) { onboardingScreen(appVm, navController) }
        composable(Route.Dashboard.path) { dashboardScreen(dashboardVm, navController) }
        composable(Route.Today.path) { todayScreen(dashboardVm, navController) }
        composable(Route.Help.path) { helpScreen(navController) }
        composable(Route.Alerts.path) { alertsScreen(dashboardVm, navController) }
        composable(Route.Dossiers.path) { dossiersScreen(listVm, navController) }
        composable(Route.Archives.path) { archivesScreen(listVm, navController) }
        // This destination receives the factory itself rather than one of the shared models above,
        // as does Edit.
        composable(Route.CreateDossier.path) { createDossierScreen(factory, navController) }

        // The "id" argument is typed LongType, so it is stored in the entry's arguments as a Long;
        // Detail, Edit, Attachments and Relance all share detailVm.
        composable(
            Route.Detail.path,
            arguments = listOf(navArgument("id") { type = NavType.LongType }),
        ) { detailScreen(detailVm, navController) }

        composable(
            Route.Edit.path,
            arguments = listOf(navArgument("id") { type = NavType.LongType }),
        ) { editScreen(factory, detailVm, navController) }

        composable(
            Route.Attachments.path,
            arguments = listOf(navArgument("id") { type = NavType.LongType }),
        ) { attachmentsScreen(detailVm, navController) }

        // Relance is the only destination given two view models: its own relanceVm plus the shared
        // detailVm.
        composable(
            Route.Relance.path,
            arguments = listOf(navArgument("id") { type = NavType.LongType }),
        ) { relanceScreen(relanceVm, detailVm, navController) }

        composable(Route.Stats.path) { statsScreen(dashboardVm, navController) }
        composable(Route.Settings.path) { settingsScreen(settingsVm, navController) }
        composable(Route.License.path) { licenseScreen(licenseVm, navController) }
    }
}

/**
 * The back stack entry whose content is being composed: navigation-compose provides it there as the
 * LocalViewModelStoreOwner.
 */
@Composable
internal fun currentEntry(): NavBackStackEntry = LocalViewModelStoreOwner.current as NavBackStackEntry
