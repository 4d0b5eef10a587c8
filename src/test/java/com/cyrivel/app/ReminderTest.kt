/*
 * Checks that a due reminder raises a notification and that a recurring reminder is rescheduled
 * while a one-off one is not. WorkManager is reinitialised with synchronous executors, so reminder
 * work runs as soon as it is enqueued. saveDossier goes through DossierFormViewModel with the
 * app's repository, scheduler and file storage, as the create screen does. Both dossiers get a
 * reminder one minute in the past: one repeats every three days and the other has 0. The test then
 * polls the notifications and the unique work named after each id.
 */
package com.cyrivel.app

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.cyrivel.app.ui.viewmodel.DossierFormViewModel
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

@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(ResetAppRule()).around(compose)

    private val day = 24L * 60 * 60 * 1000

    /** Saves a dossier through the form's view model, as the create screen does. */
    private fun saveDossier(titre: String, reminderAt: Long, everyDays: Int): Long {
        val vm = DossierFormViewModel(app.repository, app.reminderScheduler, app.fileStorage)
        vm.update { it.copy(titre = titre, organisme = "Agence", montantEstimeCents = 50000, prochainRappel = reminderAt, rappelRecurrentJours = everyDays) }
        vm.save()
        // The looper is drained on each poll so that work posted to the main thread can run until
        // savedId is set.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); vm.state.value.savedId != null }
        return vm.state.value.savedId!!
    }

    private fun works(id: Long) = WorkManager.getInstance(app).getWorkInfosForUniqueWork("cyrivel-rappel-$id").get()

    /**
     * A notification is matched by its big text containing the dossier title.
     */
    private fun notificationFor(titre: String) = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .firstOrNull { it.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)?.contains(titre) == true }

    @Test
    fun dueReminderNotifiesAndRecurrenceSchedulesTheNext() {
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(SynchronousExecutor()).setTaskExecutor(SynchronousExecutor()).build()
        )
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val past = System.currentTimeMillis() - 60_000
        val recurring = saveDossier("Caution appartement", past, 3)
        val once = saveDossier("Remboursement train", past, 0)
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            notificationFor("Caution appartement") != null && notificationFor("Remboursement train") != null &&
                works(recurring).any { it.state == WorkInfo.State.ENQUEUED } && works(once).all { it.state.isFinished }
        }
        assertEquals("Relance a faire", notificationFor("Caution appartement")!!.extras.getString(Notification.EXTRA_TITLE))
        val next = runBlocking { app.repository.dossier(recurring).first()!!.dossier.prochainRappel!! }
        // The next reminder is three days after a moment within the last minute, so it sits
        // between 3 days minus 60 000 ms and 3 days from now. For example, a run 2 s before this
        // check gives 3 days minus 2 000 ms.
        assertTrue(next - System.currentTimeMillis() in (3 * day - 60_000)..(3 * day))
        assertEquals(past, runBlocking { app.repository.dossier(once).first()!!.dossier.prochainRappel })
        // The one-off reminder leaves a single finished work item and no follow-up.
        assertEquals(listOf(WorkInfo.State.SUCCEEDED), works(once).map { it.state })
    }
}
