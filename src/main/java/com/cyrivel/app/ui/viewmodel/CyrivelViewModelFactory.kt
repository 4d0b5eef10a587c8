/*
 * Builds every ViewModel of the UI from one shared set of dependencies passed in at construction.
 * The lifecycle provider calls create with the requested class, the when matches it by exact class
 * identity, and a new instance is returned wired with only the dependencies that ViewModel needs.
 */
package com.cyrivel.app.ui.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyrivel.app.core.notification.ReminderScheduler
import com.cyrivel.app.core.util.FileStorage
import com.cyrivel.app.data.licensing.LicenseService
import com.cyrivel.app.data.preferences.UserPreferences
import com.cyrivel.app.data.repository.DossierRepository

/** Injecte les dépendances dans chaque ViewModel. */
class CyrivelViewModelFactory(
    private val context: Context,
    private val repository: DossierRepository,
    private val preferences: UserPreferences,
    private val scheduler: ReminderScheduler,
    private val fileStorage: FileStorage
) : ViewModelProvider.Factory {
    /**
     * The unchecked cast to T holds because each branch builds exactly the class it matched; any
     * unlisted class reaches error and throws IllegalStateException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        AppViewModel::class.java -> AppViewModel(preferences)
        DashboardViewModel::class.java -> DashboardViewModel(repository)
        DossierListViewModel::class.java -> DossierListViewModel(repository)
        DossierFormViewModel::class.java -> DossierFormViewModel(repository, scheduler, fileStorage)
        DossierDetailViewModel::class.java -> DossierDetailViewModel(repository, scheduler, fileStorage)
        RelanceViewModel::class.java -> RelanceViewModel(repository)
        SettingsViewModel::class.java -> SettingsViewModel(preferences, repository)
        // A fresh LicenseService is built for each LicenseViewModel, from the stored context and
        // preferences.
        LicenseViewModel::class.java -> LicenseViewModel(preferences, LicenseService(context, preferences))
        else -> error("ViewModel non gere : ${modelClass.name}")
    } as T
}
