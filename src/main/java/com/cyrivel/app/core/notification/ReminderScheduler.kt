/*
 * Keeps at most one pending reminder per dossier by using a unique WorkManager job name built from
 * the dossier id. schedule always cancels first. If a trigger time is given, it then enqueues a
 * delayed ReminderWorker carrying the dossier id, so passing null only clears the reminder.
 */
package com.cyrivel.app.core.notification

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import java.util.concurrent.TimeUnit

class ReminderScheduler(private val context: Context) {
    private val workManager = WorkManager.getInstance(context)

    fun schedule(dossierId: Long, triggerAtMillis: Long?) {
        cancel(dossierId)
        triggerAtMillis ?: return

        // Past trigger times clamp to zero: a trigger 5 s in the past gives a delay of 0, and the
        // work runs as soon as WorkManager allows.
        val delay = (triggerAtMillis - System.currentTimeMillis()).coerceAtLeast(0L)
        val request = OneTimeWorkRequestBuilder<ReminderWorker>()
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .setInputData(workDataOf(ReminderWorker.KEY_DOSSIER_ID to dossierId))
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.NOT_REQUIRED).build())
            .build()

        // REPLACE also overrides any job queued under this name since the cancel above.
        workManager.enqueueUniqueWork(workName(dossierId), ExistingWorkPolicy.REPLACE, request)
    }

    fun cancel(dossierId: Long) {
        workManager.cancelUniqueWork(workName(dossierId))
    }

    private fun workName(dossierId: Long): String = "cyrivel-rappel-$dossierId"
}
