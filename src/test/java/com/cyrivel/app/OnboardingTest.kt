/*
 * Runs the app twice on the same stored preferences: the first launch goes through onboarding and
 * awaits the stored flag, and the second must land straight on the dashboard.
 */
package com.cyrivel.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Finishing the onboarding stores it as seen, opens the dashboard and is skipped next time. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(ResetAppRule()).around(compose)

    @Test
    fun finishingOnboardingOpensDashboardAndIsSkippedOnNextStart() {
        val scenario = launchApp()
        compose.see("Bienvenue dans Cyrivel")
        compose.click("Commencer")
        compose.see("Tableau de bord")
        // The flag is stored asynchronously, so the test waits until it is true before the second
        // launch.
        compose.waitUntil(5_000) { runBlocking { app.preferences.state.first() }.onboardingSeen }

        // Closing the scenario ends the activity, while the stored preferences carry over to the
        // next launch.
        scenario.close()
        launchApp()
        compose.see("Tableau de bord")
    }
}
