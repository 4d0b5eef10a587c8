/*
 * Checks what a first launch leaves behind with no prior state: the onboarding button shows, the
 * first launch time is recorded, the relance templates are seeded and the notification channel
 * exists.
 */
package com.cyrivel.app

import android.app.NotificationManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.cyrivel.app.core.notification.NotificationHelper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(ResetAppRule()).around(compose)

    @Test
    fun firstLaunchRecordsSeedsAndOpensOnboarding() {
        launchApp()
        compose.see("Commencer")
        val prefs = runBlocking { app.preferences.state.first() }
        // A zero here would mean that no start time was stored.
        assertNotEquals(0L, prefs.firstLaunchAt)
        // Seeding runs at start, and exactly eight templates are expected after the first launch.
        assertEquals(8, runBlocking { app.repository.templates().first() }.size)
        val manager = app.getSystemService(NotificationManager::class.java)
        assertNotNull(manager.getNotificationChannel(NotificationHelper.CHANNEL_ID))
    }
}
