/*
 * Holds the process-wide objects, each built lazily on first access: the database, the repository
 * built from its four DAOs, user preferences, the reminder scheduler and file storage. At startup
 * it registers the notification channel on the main thread, then, on a background IO scope,
 * records the first launch time and makes sure reminder templates exist.
 */
package com.cyrivel.app

import android.app.Application
import com.cyrivel.app.core.notification.NotificationHelper
import com.cyrivel.app.core.notification.ReminderScheduler
import com.cyrivel.app.core.util.FileStorage
import com.cyrivel.app.data.local.AppDatabase
import com.cyrivel.app.data.preferences.UserPreferences
import com.cyrivel.app.data.repository.DossierRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class CyrivelApplication : Application() {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the whole scope, which lives
     * as long as the process.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val database by lazy { AppDatabase.get(this) }
    val repository by lazy {
        val db = database
        DossierRepository(db.dossierDao(), db.pieceJointeDao(), db.historiqueDao(), db.modeleRelanceDao())
    }
    val preferences by lazy { UserPreferences(this) }
    val reminderScheduler by lazy { ReminderScheduler(this) }
    val fileStorage by lazy { FileStorage(this) }

    override fun onCreate() {
        super.onCreate()
        // Runs before any worker can post a reminder, so the channel already exists.
        NotificationHelper.ensureChannel(this)
        appScope.launch {
            preferences.markFirstLaunchIfNeeded(System.currentTimeMillis())
            repository.ensureTemplates()
        }
    }
}
