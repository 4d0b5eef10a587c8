/*
 * Runs when a scheduled reminder fires. It loads every due dossier and notifies for the targeted
 * one, or for all of them when no id was passed. For each notified dossier with a recurrence in
 * days, it stores the next reminder time and schedules it. The application context must be
 * CyrivelApplication to reach the shared repository and scheduler.
 */
package com.cyrivel.app.core.notification

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.cyrivel.app.CyrivelApplication

class ReminderWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        val application = applicationContext as CyrivelApplication
        // -1 marks a missing id, and any id <= 0 makes every due dossier notify.
        val targetedId = inputData.getLong(KEY_DOSSIER_ID, -1L)
        val now = System.currentTimeMillis()
        val dueDossiers = application.repository.dueReminders(now)

        dueDossiers.forEach { dossier ->
            if (targetedId <= 0L || dossier.id == targetedId) {
                NotificationHelper.showReminder(applicationContext, dossier)
                if (dossier.rappelRecurrentJours > 0) {
                    // Counts from now, not from the old due time: a 3-day recurrence adds
                    // 259,200,000 ms.
                    val nextReminder = now + dossier.rappelRecurrentJours * 24L * 60L * 60L * 1000L
                    application.repository.updateNextReminder(dossier.id, nextReminder)
                    application.reminderScheduler.schedule(dossier.id, nextReminder)
                }
            }
        }

        // Reports success even when nothing was due, so WorkManager never retries.
        return Result.success()
    }

    companion object {
        const val KEY_DOSSIER_ID = "dossier_id"
    }
}
