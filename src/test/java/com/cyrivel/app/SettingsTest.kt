/*
 * Checks the settings screen end to end: theme, toggles, password, exports and the ZIP backup,
 * each reached through openSettings after onboarding. Preference writes land asynchronously, so
 * waitForPrefs drains the main looper and rereads the stored state until a check holds. The theme
 * test reads a real pixel, which needs native graphics and the fixed screen size set on the class.
 * The export and restore tests read files written under filesDir/exports and compare repository
 * snapshots taken with backupData.
 */
package com.cyrivel.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.cyrivel.app.data.preferences.PreferencesState
import com.cyrivel.app.domain.model.DossierDraft
import com.cyrivel.app.domain.model.StatutDossier
import com.cyrivel.app.domain.model.ThemeMode
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SettingsTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(ResetAppRule()).around(compose)

    /**
     * Reads one snapshot of the stored preferences, blocking the test thread.
     */
    private fun prefs() = runBlocking { app.preferences.state.first() }
    /** DataStore runs an edit's transform in the caller's context (here Main), so the main looper is drained while waiting. */
    private fun waitForPrefs(check: (PreferencesState) -> Boolean) =
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); check(prefs()) }

    /**
     * Returns the scenario so tests can close it or reach its activity.
     */
    private fun openSettings(): ActivityScenario<MainActivity> = launchApp().also {
        compose.click("Commencer")
        compose.click("Paramètres")
    }

    /** The colour of a pixel in the screen's right padding, halfway down. */
    private fun backgroundPixel(scenario: ActivityScenario<MainActivity>): Int {
        compose.waitForIdle()
        var pixel = 0
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // The whole decor view is drawn into an ARGB bitmap of its own size.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // A point four pixels from the right edge lies in padding, which shows the theme
            // background rather than content.
            pixel = bitmap.getPixel(view.width - 4, view.height / 2)
        }
        return pixel
    }

    @Test
    fun darkThemeIsStoredAndApplied() {
        val scenario = openSettings()
        // Before any choice, the default theme's background colour is drawn.
        assertEquals(0xFFF8FAF9.toInt(), backgroundPixel(scenario))
        compose.click("Sombre")
        waitForPrefs { it.themeMode == ThemeMode.SOMBRE }
        // The same pixel changes only after the stored theme becomes SOMBRE, which shows that the
        // choice is applied as well as saved.
        assertEquals(0xFF101413.toInt(), backgroundPixel(scenario))
    }

    @Test
    fun togglesAndChoicesReachStoredPreferences() {
        openSettings()
        // Each label is clicked once and its stored effect is awaited before the next click, and
        // each check expects the value after a single press, such as notifications turned off by
        // one toggle.
        listOf<Pair<String, (PreferencesState) -> Boolean>>(
            "+" to { it.reminderHour == 10 },
            "Notifications" to { !it.notificationsEnabled },
            "OCR des pièces" to { it.ocrEnabled },
            "Déverrouillage biométrique" to { it.biometricEnabled },
            "Protection locale" to { it.localProtectionEnabled },
            "Montant" to { it.defaultSort == "MONTANT" },
        ).forEach { (label, stored) ->
            compose.click(label)
            waitForPrefs(stored)
        }
    }

    @Test
    fun savedPasswordLocksTheNextStart() {
        val scenario = openSettings()
        compose.type("Nouveau mot de passe", "s3cret")
        compose.type("Question de secours", "Ville natale ?")
        compose.type("Réponse de secours", "Lyon")
        compose.click("Enregistrer le mot de passe")
        compose.see("Mot de passe enregistré.")
        // The stored hash must be non-blank and the question saved before the restart.
        waitForPrefs { it.passwordHash.isNotBlank() && it.recoveryQuestion == "Ville natale ?" }
        scenario.close()
        launchApp()
        compose.see("Cyrivel verrouillé")
    }

    @Test
    fun csvAndPdfExportsAreWritten() {
        runBlocking {
            app.repository.create(DossierDraft(titre = "Caution studio", organisme = "Agence Sud", montantEstimeCents = 80000))
            // Quotes and a semicolon in the title test CSV escaping.
            app.repository.create(DossierDraft(titre = "Colis \"XL\"; abîmé", organisme = "Poste", montantEstimeCents = 2000))
        }
        openSettings()
        val exports = File(app.filesDir, "exports")
        compose.click("Exporter CSV")
        compose.see("CSV créé")
        val csv = File(exports, "cyrivel-export.csv").readText()
        assertTrue(csv.contains("Caution studio"))
        // The field is wrapped in quotes with its inner quotes doubled, and fields are separated
        // by semicolons.
        assertTrue(csv, csv.lines().any { it.startsWith("\"Colis \"\"XL\"\"; abîmé\";Poste;") })
        compose.click("Exporter PDF")
        compose.see("PDF créé")
        // ISO-8859-1 maps each byte to one character, so the binary PDF can be read and searched
        // as text.
        val pdf = File(exports, "cyrivel-export.pdf").readText(Charsets.ISO_8859_1)
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Caution studio - Agence Sud"))
    }

    @Test
    fun restoringTheZipBringsBackTheSavedData() {
        val firstId = runBlocking { app.repository.create(DossierDraft(titre = "Retour SAV", organisme = "Boutique", montantEstimeCents = 12990)) }
        val scenario = openSettings()
        compose.click("Sauvegarde ZIP")
        compose.see("Sauvegarde ZIP créée")
        // The snapshot is taken right after the ZIP is written, as the state the restore must
        // bring back.
        val saved = runBlocking { app.repository.backupData() }
        val zip = File(app.filesDir, "exports").listFiles { f -> f.name.endsWith(".zip") }!!.single()
        // Adding, closing and soft-deleting after the backup leaves changes that the restore has
        // to undo.
        runBlocking {
            app.repository.create(DossierDraft(titre = "Prêt à Paul", organisme = "Paul", montantEstimeCents = 5000))
            app.repository.close(firstId, StatutDossier.RECUPERE, 12990, "")
            app.repository.softDelete(firstId)
        }
        compose.pick(scenario, "Restaurer ZIP", zip)
        compose.see("Sauvegarde restaurée.")
        assertEquals(saved, runBlocking { app.repository.backupData() })
    }
}
