/*
 * Checks the licence screen reached from Settings, once against a local verification server and
 * once against stored licence data. The first test loads LicenseServerStub by reflection and
 * points the app at its verify address through a system property. Its finally block clears that
 * property and stops the server, so later tests keep the default address. The second test stores
 * an active licence directly, clears it through the screen and reads the purchase intent that
 * Robolectric recorded.
 */
package com.cyrivel.app

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.cyrivel.app.data.licensing.LicenseService
import com.cyrivel.app.ui.viewmodel.LicenseViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LicenseTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(ResetAppRule()).around(compose)

    private fun openLicense() {
        launchApp()
        compose.click("Commencer")
        compose.click("Paramètres")
        compose.click("Activer la licence")
    }

    @Test
    fun activationIsRefusedByTheServerAndBlankFieldsAreRejected() {
        // The class is found by name and called reflectively, with 0 as the argument to start, and
        // the returned object is then used for verifyUrl and stop.
        val stubClass = Class.forName("LicenseServerStub")
        val stub = stubClass.getMethod("start", Int::class.javaPrimitiveType).invoke(null, 0)
        System.setProperty("cyrivel.license.verifyUrl", stubClass.getMethod("verifyUrl").invoke(stub) as String)
        try {
            openLicense()
            compose.see("Essai gratuit : 7 jour(s) restant(s)")
            compose.click("Activer")
            compose.see("Email et licence obligatoires")
            compose.type("Email", "Marie@Example.fr")
            compose.type("Clé de licence", "cyr-1234-abcd")
            compose.click("Activer")
            // The refusal echoes the key in upper case, so the typed "cyr-1234-abcd" appears as
            // "CYR-1234-ABCD".
            compose.see("Clé de licence inconnue : CYR-1234-ABCD")
            assertFalse(LicenseViewModel.isLicensed(runBlocking { app.preferences.state.first() }))
        } finally {
            System.clearProperty("cyrivel.license.verifyUrl")
            stubClass.getMethod("stop").invoke(stub)
        }
    }

    @Test
    fun clearingRemovesTheLicenceAndPurchaseOpensTheShop() {
        runBlocking { app.preferences.saveLicense("marie@example.fr", "CYR-1", "active", System.currentTimeMillis()) }
        openLicense()
        compose.see("Licence active : marie@example.fr")
        compose.click("Effacer la licence locale")
        compose.see("Licence locale effacée")
        compose.see("Essai gratuit")
        assertFalse(LicenseViewModel.isLicensed(runBlocking { app.preferences.state.first() }))
        compose.click("Acheter une licence")
        // nextStartedActivity returns the latest intent the application started and removes it
        // from Robolectric's queue.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(LicenseService.PURCHASE_URL, intent.dataString)
    }
}
