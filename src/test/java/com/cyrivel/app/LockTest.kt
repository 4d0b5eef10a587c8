/*
 * Exercises the lock screen that appears when a password is stored and onboarding is marked seen.
 * Before launch, openLock writes the hashed password, a recovery question and the hashed answer,
 * so each test starts already locked. The expected values are built with the same
 * AppViewModel.hash that stores them.
 */
package com.cyrivel.app

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.cyrivel.app.ui.viewmodel.AppViewModel.Companion.hash
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBiometricPrompt

/** The lock screen opened by Splash when protection is on with a password saved. */
@RunWith(RobolectricTestRunner::class)
class LockTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(ResetAppRule()).around(compose)

    private fun openLock() {
        runBlocking {
            app.preferences.setOnboardingSeen(true)
            app.preferences.savePassword(hash("secret"), "Nom du chien ?", hash("rex"))
        }
        launchApp()
        compose.see("Cyrivel verrouillé")
    }

    @Test
    fun wrongPasswordIsRefusedAndRightOneOpensDashboard() {
        openLock()
        compose.type("Mot de passe", "autre")
        compose.click("Déverrouiller")
        compose.see("Mot de passe incorrect")
        compose.type("Mot de passe", "secret")
        compose.click("Déverrouiller")
        compose.see("Tableau de bord")
    }

    @Test
    fun recoveryAnswerSetsNewPassword() {
        openLock()
        compose.click("Mot de passe oublié ?")
        compose.see("Nom du chien ?")
        compose.type("Réponse", "médor")
        compose.type("Nouveau mot de passe", "nouveau")
        compose.click("Réinitialiser")
        compose.see("Réponse incorrecte")
        // The earlier wrong answer was refused, and this one passes despite its spaces and
        // capital, so the answer is matched against hash("rex") after trimming and case folding.
        compose.type("Réponse", "  Rex ")
        compose.click("Réinitialiser")
        compose.see("Tableau de bord")
        // The new hash is written asynchronously after the dashboard shows, so it is polled rather
        // than read once.
        compose.waitUntil(5_000) { runBlocking { app.preferences.state.first() }.passwordHash == hash("nouveau") }
        // Resetting the password leaves the recovery answer hash as it was.
        assertEquals(hash("rex"), runBlocking { app.preferences.state.first() }.recoveryAnswerHash)
    }

    @Test
    fun biometricUnlockOffersOnlyWhenEnabledAndSuccessOpensDashboard() {
        openLock()
        // With biometrics off the button is absent, and turning the preference on while the lock
        // screen is open then makes it appear.
        assertTrue(compose.onAllNodes(hasText("Déverrouiller par biométrie")).fetchSemanticsNodes().isEmpty())
        runBlocking { app.preferences.setBiometricEnabled(true) }
        compose.click("Déverrouiller par biométrie")
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        compose.see("Tableau de bord")
    }
}
