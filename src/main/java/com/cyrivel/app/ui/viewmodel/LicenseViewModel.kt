/*
 * Exposes the stored preferences as a StateFlow and keeps a separate UI state for license actions.
 * activate and clearLicense each replace uiState as a whole, so any earlier message is dropped.
 * The companion functions are pure checks on a PreferencesState snapshot, and the current time can
 * be passed in as an argument.
 */
package com.cyrivel.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrivel.app.data.licensing.LicenseService
import com.cyrivel.app.data.preferences.PreferencesState
import com.cyrivel.app.data.preferences.UserPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Pilote l'écran Compte / Licence :
 * - expose l'état persistant des préférences (trial / licence / expiration) ;
 * - active la clé de licence via le [licenseService] ;
 * - permet d'effacer une licence locale.
 */
class LicenseViewModel(
    private val preferences: UserPreferences,
    private val licenseService: LicenseService,
) : ViewModel() {

    val preferencesState: StateFlow<PreferencesState> = preferences.state
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), PreferencesState())

    private val _uiState = MutableStateFlow(LicenseUiState())
    val uiState: StateFlow<LicenseUiState> = _uiState

    fun activate(email: String, licenseKey: String) = viewModelScope.launch {
        // Setting loading first clears any earlier message. The state is replaced again once the
        // service returns.
        _uiState.value = LicenseUiState(loading = true)
        val result = licenseService.activate(email, licenseKey)
        _uiState.value = LicenseUiState(message = result.message, success = result.success)
    }

    /** Efface la licence stockée localement. */
    fun clearLicense() = viewModelScope.launch {
        preferences.clearLicense()
        _uiState.value = LicenseUiState(message = "Licence locale effacée")
    }

    companion object {
        /** Nombre de jours d'essai restants (7 jours à partir du premier lancement). */
        fun trialRemainingDays(prefs: PreferencesState, now: Long = System.currentTimeMillis()): Int {
            // A firstLaunchAt of zero is treated as a trial that has not started, so the full 7
            // days are reported.
            if (prefs.firstLaunchAt == 0L) return 7
            // 604_800_000 ms is 7 days of 86_400_000 ms each.
            val endMs = prefs.firstLaunchAt + 604_800_000L
            val remaining = endMs - now
            // A past deadline clamps to 0 and partial days round up. For example, 129_600_000 ms
            // left (1.5 days) gives 2.
            return kotlin.math.ceil(remaining.coerceAtLeast(0) / 86_400_000.0).toInt()
        }

        fun isTrialExpired(prefs: PreferencesState, now: Long = System.currentTimeMillis()): Boolean {
            // An active license always overrides the trial clock, and a firstLaunchAt of zero
            // never counts as expired.
            if (isLicensed(prefs)) return false
            if (prefs.firstLaunchAt == 0L) return false
            return now >= prefs.firstLaunchAt + 604_800_000L
        }

        /**
         * Both conditions must hold: an "active" status alone with a blank key is not licensed.
         */
        fun isLicensed(prefs: PreferencesState): Boolean =
            prefs.licenseStatus == "active" && prefs.licenseKey.isNotBlank()
    }
}
