/*
 * Holds one immutable snapshot of the app's settings, with defaults that apply to any field left
 * out at construction.
 */
package com.cyrivel.app.data.preferences

import com.cyrivel.app.domain.model.ThemeMode

/**
 * Being a data class, it can change one setting with copy, as in copy(reminderHour = 20), while
 * all other fields keep their values.
 */
data class PreferencesState(
    val themeMode: ThemeMode = ThemeMode.SYSTEME,
    val firstLaunchAt: Long = 0L,
    val onboardingSeen: Boolean = false,
    val reminderHour: Int = 9,
    val notificationsEnabled: Boolean = true,
    val defaultSort: String = "RECENT",
    val localProtectionEnabled: Boolean = false,
    val passwordHash: String = "",
    val recoveryQuestion: String = "",
    val recoveryAnswerHash: String = "",
    val ocrEnabled: Boolean = false,
    val biometricEnabled: Boolean = false,
    val licenseEmail: String = "",
    val licenseKey: String = "",
    val licenseStatus: String = "",
    val licenseActivatedAt: Long = 0L,
    val lastLicenseCheckAt: Long = 0L,
)
