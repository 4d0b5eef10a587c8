/*
 * Holds the app's lock state and exposes stored preferences: passwords and recovery answers are
 * checked by comparing SHA-256 hex digests with hashes held in UserPreferences, and a match sets
 * the in-memory unlocked flag.
 */
package com.cyrivel.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrivel.app.data.preferences.PreferencesState
import com.cyrivel.app.data.preferences.UserPreferences
import java.security.MessageDigest
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AppViewModel(private val preferences: UserPreferences) : ViewModel() {
    val preferencesState = preferences.state.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), PreferencesState())
    private val _unlocked = MutableStateFlow(false)
    val unlocked: StateFlow<Boolean> = _unlocked

    fun completeOnboarding() = viewModelScope.launch { preferences.setOnboardingSeen(true) }

    fun unlock(password: String): Boolean {
        // Reads the current snapshot, which is the default PreferencesState() until the upstream
        // flow has emitted.
        val ok = hash(password) == preferencesState.value.passwordHash
        if (ok) _unlocked.value = true
        return ok
    }
    fun markUnlocked() { _unlocked.value = true }
    fun resetPassword(answer: String, newPassword: String): Boolean {
        // Trimming and lowercasing with Locale.ROOT makes " Paris " and "paris" hash alike.
        val ok = hash(answer.trim().lowercase(Locale.ROOT)) == preferencesState.value.recoveryAnswerHash
        if (ok) {
            viewModelScope.launch {
                // Only the password hash changes; the existing question and answer hash are
                // written back.
                preferences.savePassword(hash(newPassword), preferencesState.value.recoveryQuestion, preferencesState.value.recoveryAnswerHash)
            }
            _unlocked.value = true
        }
        return ok
    }

    companion object {
        /**
         * Hashes the UTF-8 bytes and writes each byte as two lowercase hex digits, giving a
         * 64-character string.
         */
        fun hash(value: String): String = MessageDigest.getInstance("SHA-256")
            .digest(value.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
