/*
 * Stores the app's settings in a preferences DataStore taken from the context and exposes them as
 * one PreferencesState flow. The state flow reads every key from the private Keys object and falls
 * back to a default for any key that is absent. Each suspend setter runs a single atomic edit on
 * the same store, using the same keys. After each edit the store's data flow emits again, so
 * collectors of state see the new values without reloading.
 */
package com.cyrivel.app.data.preferences

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.cyrivel.app.domain.model.ThemeMode
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

class UserPreferences(private val context: Context) {

    /**
     * An IOException while reading is replaced by empty preferences, so every field takes its
     * default instead of the flow failing. Any other exception is rethrown to the collector.
     */
    val state: Flow<PreferencesState> = context.dataStore.data
        .catch { exception ->
            if (exception is IOException) {
                emit(emptyPreferences())
            } else {
                throw exception
            }
        }
        .map { preferences ->
            PreferencesState(
                themeMode = runCatching {
                    // A stored name that matches no ThemeMode constant makes valueOf throw, and
                    // runCatching turns that into SYSTEME. For example, a stored "UNKNOWN" reads
                    // as SYSTEME instead of crashing the flow.
                    ThemeMode.valueOf(preferences[Keys.theme] ?: ThemeMode.SYSTEME.name)
                }.getOrDefault(ThemeMode.SYSTEME),
                firstLaunchAt = preferences[Keys.firstLaunchAt] ?: 0L,
                onboardingSeen = preferences[Keys.onboardingSeen] ?: false,
                reminderHour = preferences[Keys.reminderHour] ?: 9,
                notificationsEnabled = preferences[Keys.notificationsEnabled] ?: true,
                defaultSort = preferences[Keys.defaultSort] ?: "RECENT",
                localProtectionEnabled = preferences[Keys.localProtectionEnabled] ?: false,
                passwordHash = preferences[Keys.passwordHash] ?: "",
                recoveryQuestion = preferences[Keys.recoveryQuestion] ?: "",
                recoveryAnswerHash = preferences[Keys.recoveryAnswerHash] ?: "",
                ocrEnabled = preferences[Keys.ocrEnabled] ?: false,
                biometricEnabled = preferences[Keys.biometricEnabled] ?: false,
                licenseEmail = preferences[Keys.licenseEmail] ?: "",
                licenseKey = preferences[Keys.licenseKey] ?: "",
                licenseStatus = preferences[Keys.licenseStatus] ?: "",
                licenseActivatedAt = preferences[Keys.licenseActivatedAt] ?: 0L,
                lastLicenseCheckAt = preferences[Keys.lastLicenseCheckAt] ?: 0L
            )
        }

    /**
     * The check and the write happen inside one edit transaction, so only the first call's
     * timestamp is kept. For example, calls with 100 and then 200 leave first_launch_at at 100.
     */
    suspend fun markFirstLaunchIfNeeded(now: Long) {
        context.dataStore.edit { preferences ->
            if (!preferences.contains(Keys.firstLaunchAt)) {
                preferences[Keys.firstLaunchAt] = now
            }
        }
    }

    suspend fun setOnboardingSeen(seen: Boolean) = context.dataStore.edit { preferences ->
        preferences[Keys.onboardingSeen] = seen
    }

    suspend fun setTheme(mode: ThemeMode) = context.dataStore.edit { preferences ->
        preferences[Keys.theme] = mode.name
    }

    /**
     * The hour is clamped before it is stored, so 25 is saved as 23 and -1 as 0. The read side
     * defaults to 9 when nothing is stored.
     */
    suspend fun setReminderHour(hour: Int) = context.dataStore.edit { preferences ->
        preferences[Keys.reminderHour] = hour.coerceIn(0, 23)
    }

    suspend fun setNotificationsEnabled(enabled: Boolean) = context.dataStore.edit { preferences ->
        preferences[Keys.notificationsEnabled] = enabled
    }

    suspend fun setDefaultSort(sort: String) = context.dataStore.edit { preferences ->
        preferences[Keys.defaultSort] = sort
    }

    suspend fun setOcrEnabled(enabled: Boolean) = context.dataStore.edit { preferences ->
        preferences[Keys.ocrEnabled] = enabled
    }

    suspend fun setBiometricEnabled(enabled: Boolean) = context.dataStore.edit { preferences ->
        preferences[Keys.biometricEnabled] = enabled
    }

    suspend fun setLocalProtection(enabled: Boolean) = context.dataStore.edit { preferences ->
        preferences[Keys.localProtectionEnabled] = enabled
    }

    /**
     * Stores the two hashes exactly as the caller passes them. This method does not hash anything
     * itself.
     */
    suspend fun savePassword(passwordHash: String, question: String, answerHash: String) =
        context.dataStore.edit { preferences ->
            preferences[Keys.passwordHash] = passwordHash
            preferences[Keys.recoveryQuestion] = question
            preferences[Keys.recoveryAnswerHash] = answerHash
            // Storing a password also turns local protection on in the same transaction, so the
            // state never shows a new hash with the flag still off. setLocalProtection(false) can
            // later turn the flag off but leaves the hashes in place.
            preferences[Keys.localProtectionEnabled] = true
        }

    suspend fun saveLicense(email: String, licenseKey: String, status: String, now: Long) =
        context.dataStore.edit { preferences ->
            preferences[Keys.licenseEmail] = email
            preferences[Keys.licenseKey] = licenseKey
            preferences[Keys.licenseStatus] = status
            // The activation time is written only on the first save, while the last check time is
            // updated on every save. For example, saves at 100 and then 200 give an activation
            // time of 100 and a last check time of 200.
            if (!preferences.contains(Keys.licenseActivatedAt)) {
                preferences[Keys.licenseActivatedAt] = now
            }
            preferences[Keys.lastLicenseCheckAt] = now
        }

    /**
     * Removes all five license keys in one edit. The state then shows empty strings and 0L, and
     * the next saveLicense records a new activation time.
     */
    suspend fun clearLicense() = context.dataStore.edit { preferences ->
        preferences.remove(Keys.licenseEmail)
        preferences.remove(Keys.licenseKey)
        preferences.remove(Keys.licenseStatus)
        preferences.remove(Keys.licenseActivatedAt)
        preferences.remove(Keys.lastLicenseCheckAt)
    }

    /**
     * These name strings are the persisted identifiers, so renaming one makes previously stored
     * values unreachable. Each key's type must also match the type of the value stored under it.
     */
    private object Keys {
        val theme = stringPreferencesKey("theme")
        val firstLaunchAt = longPreferencesKey("first_launch_at")
        val onboardingSeen = booleanPreferencesKey("onboarding_seen")
        val reminderHour = intPreferencesKey("reminder_hour")
        val notificationsEnabled = booleanPreferencesKey("notifications_enabled")
        val defaultSort = stringPreferencesKey("default_sort")
        val localProtectionEnabled = booleanPreferencesKey("local_protection_enabled")
        val passwordHash = stringPreferencesKey("password_hash")
        val recoveryQuestion = stringPreferencesKey("recovery_question")
        val recoveryAnswerHash = stringPreferencesKey("recovery_answer_hash")
        val ocrEnabled = booleanPreferencesKey("ocr_enabled")
        val biometricEnabled = booleanPreferencesKey("biometric_enabled")
        val licenseEmail = stringPreferencesKey("license_email")
        val licenseKey = stringPreferencesKey("license_key")
        val licenseStatus = stringPreferencesKey("license_status")
        val licenseActivatedAt = longPreferencesKey("license_activated_at")
        val lastLicenseCheckAt = longPreferencesKey("last_license_check_at")
    }
}
